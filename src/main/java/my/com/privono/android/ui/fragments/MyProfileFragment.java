/*
 * Shows and edits the signed-in user's profile: the form is filled first from the profile and
 * picture cached on the host activity, then from a server fetch in GetUserProfileTask, whose
 * success is what enables the update and change-password buttons. A new picture comes from the
 * gallery or the camera, goes through a crop activity, and the result (request code 10) is scaled,
 * cached on the activity and shown. Pressing update runs UserProfileUpdateTask, which uploads the
 * form fields plus the cached picture and, on success, writes the same values back into the cached
 * profile. Password changes use the nested ChangePassDialog, which checks the new password locally
 * and hands both passwords to UpdateTask through the shared newFragment field.
 */
package my.com.privono.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.com.privono.android.R;
import my.com.privono.android.http.UserConnection;
import my.com.privono.android.model.ForgotPassword;
import my.com.privono.android.model.User;
import my.com.privono.android.model.UserProfile;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.util.ImageUtil;

/**
 * Its own onClick has no cases; each button and the picture register anonymous listeners in
 * onCreateView instead.
 */
public class MyProfileFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Holds the profile fetch started at the end of onCreateView.
	 */
	private GetUserProfileTask mLoadTask;
	private ProgressBar mLoadingPb;

	private RelativeLayout vPicture;
	private RelativeLayout vProfileInfo;
	private ImageView ivPicture;
	private EditText txtName;
	private EditText txtEmail;
	private EditText txtMobile;
	private EditText txtDepartment;
	private EditText txtPassword;
	private Button btnChangePassword;
	private Button btnUpdate;
	private Switch SwReceiveNotification;

	private boolean mPictureShowFull = false;

	private int formHeight;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Layout params of the picture container, whose height onCreateView sets to a third of the
	 * screen height.
	 */
	private ViewGroup.LayoutParams params;
	/**
	 * The change-password dialog from the latest click; its update listener reads NewPass and
	 * OldPass from it, and UpdateTask's success dialog dismisses it.
	 */
	private ChangePassDialog newFragment;

	/**
	 * Non-cancelable wait dialog shared by UserProfileUpdateTask and UpdateTask; created in
	 * onCreateView before either task can run.
	 */
	private ProgressDialog dialogwait;

	/**
	 * Request codes for startActivityForResult; the crop step uses the literal 10, so 0, 1 and 10
	 * must stay distinct for onActivityResult to tell the results apart.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int PICK_IMAGE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_my_profile, container,
				false);
		SetActionBarTitle("Profile");
		dialogwait = new ProgressDialog(getActivity());
		dialogwait.setMessage("Loading....");
		dialogwait.setCancelable(false);

		this.vPicture = (RelativeLayout) root
				.findViewById(R.id.layout_profile_picture);
		this.ivPicture = (ImageView) root.findViewById(R.id.iv_profile_picture);
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.my_profile_default);
		// The placeholder goes through ImageUtil.DrawAvatar with the same argument as the other
		// display paths, so it matches a loaded picture.
		ivPicture.setImageBitmap(ImageUtil.DrawAvatar(bitmap, 2));

		this.vProfileInfo = (RelativeLayout) root
				.findViewById(R.id.layout_profile_info);
		this.txtName = (EditText) root.findViewById(R.id.et_name);
		this.txtEmail = (EditText) root.findViewById(R.id.et_email);
		this.txtMobile = (EditText) root.findViewById(R.id.et_mobile);
		this.txtDepartment = (EditText) root.findViewById(R.id.et_department);
		this.txtPassword = (EditText) root.findViewById(R.id.et_password);
		this.btnChangePassword = (Button) root
				.findViewById(R.id.btn_change_password);
		this.btnUpdate = (Button) root.findViewById(R.id.btn_update);
		this.mLoadingPb = (ProgressBar) root.findViewById(R.id.pb_loading);
		// Both buttons stay disabled until GetUserProfileTask.onPostExecute receives a profile, so
		// nothing can be sent before a fetch succeeds.
		this.btnChangePassword.setEnabled(false);
		this.btnUpdate.setEnabled(false);
		this.SwReceiveNotification = (Switch) root
				.findViewById(R.id.sw_receive_notification);

		Rect rect = new Rect();
		Window win = getActivity().getWindow(); // Get the Window
		// Get the visible display frame of the window
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;

		this.params = this.vPicture.getLayoutParams();
		// Integer arithmetic, for example a 1920 pixel tall display gives a 640 pixel tall picture
		// area.
		this.params.height = 1 * this.screenHeight / 3;
		this.vPicture.setLayoutParams(params);

		btnChangePassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// A new dialog is made per click and its listeners are attached after show(); that
				// works because the dialog reads them only when one of its buttons is pressed.
				newFragment = new ChangePassDialog();
				getActivity().getFragmentManager().beginTransaction();
				newFragment.show(getActivity().getFragmentManager(),
						"timePicker");
				newFragment
						.setOnUpdateClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// The dialog fills these just before calling this listener, and
								// only after its own checks pass; the new password goes first
								// because UpdateTask reads params[0] as new and params[1] as old.
								String newPass = newFragment.NewPass;
								String oldPass = newFragment.OldPass;
								new UpdateTask().execute(newPass, oldPass);

							}
						});
				newFragment
						.setOnCancelClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								newFragment.dismiss();
							}
						});

			}
		});

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Values are read at click time and only the email is validated; empty name,
				// mobile or department are sent as they are.
				String name = txtName.getText().toString();
				String email = txtEmail.getText().toString();
				String mobile = txtMobile.getText().toString();
				String department = txtDepartment.getText().toString();
				boolean allowPush = SwReceiveNotification.isChecked();
				// On a valid email the wait dialog is shown here and hidden again in
				// UserProfileUpdateTask.onPostExecute.
				if (isValidEmail(email)) {
					dialogwait.show();
					mUpdateTask = new UserProfileUpdateTask(name, email,
							mobile, department, allowPush);
					mUpdateTask.execute();
				} else {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							newFragment.dismiss();
						}
					};
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							getActivity());
					alertDialog.setMessage(getResources().getString(
							R.string.text_validate_email_message));
					alertDialog.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = alertDialog.show();
					// The message view exists only after show(), which is why the gravity is set
					// on the shown dialog rather than on the builder.
					TextView tv = (TextView) alert
							.findViewById(android.R.id.message);
					tv.setGravity(Gravity.CENTER);
				}
			}
		});
		// Cached values appear at once; the fetch started below overwrites them when it succeeds.
		loadExistingData();

		// Tapping the picture offers gallery, camera or the default picture
		this.ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.text_my_profile_change_picture)
						.setItems(R.array.ProfilePicture,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Indices follow the order of the entries in
										// R.array.ProfilePicture, so reordering that array changes
										// which action runs.
										switch (which) {
										case 0:
											// Picture
											Intent i = new Intent(
													Intent.ACTION_PICK,
													android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											i.setType("image/*");
											startActivityForResult(
													Intent.createChooser(i,
															"Select File"),
													PICK_IMAGE);
											break;
										case 1:
											// Camera
											Intent cameraIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);

											// The camera writes its full-size image to this fixed
											// file in the external storage root; the
											// CAMERA_REQUEST branch of onActivityResult looks it
											// up by the same name, so the two names must match.
											cameraIntent
													.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	Environment
																			.getExternalStorageDirectory(),
																	"privono_camera_temp.jg")));

											startActivityForResult(
													cameraIntent,
													CAMERA_REQUEST);

											break;
										case 2:
											// Reset to the default picture
											removeCacheUserPicture();
											Bitmap bitmap = BitmapFactory
													.decodeResource(
															getActivity()
																	.getResources(),
															R.drawable.my_profile_default);
											ivPicture
													.setImageBitmap(ImageUtil
															.DrawAvatar(
																	bitmap,
																	2));
											break;
										}

									}
								});
				builder.show();

			}

		});

		// Opens the same chooser as a tap; returning false marks the long press as not consumed,
		// so the view's regular click handling can still run when the finger lifts.
		this.ivPicture.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.text_my_profile_change_picture)
						.setItems(R.array.ProfilePicture,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											// Picture
											Intent i = new Intent(
													Intent.ACTION_PICK,
													android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											i.setType("image/*");
											startActivityForResult(
													Intent.createChooser(i,
															"Select File"),
													PICK_IMAGE);
											break;
										case 1:
											// Camera
											Intent cameraIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);

											cameraIntent
													.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	Environment
																			.getExternalStorageDirectory(),
																	"privono_camera_temp.jg")));

											startActivityForResult(
													cameraIntent,
													CAMERA_REQUEST);

											break;
										case 2:
											// Reset to the default picture
											removeCacheUserPicture();
											Bitmap bitmap = BitmapFactory
													.decodeResource(
															getActivity()
																	.getResources(),
															R.drawable.my_profile_default);
											ivPicture
													.setImageBitmap(ImageUtil
															.DrawAvatar(
																	bitmap,
																	2));
											break;
										}

									}
								});
				builder.show();

				return false;
			}
		});

		// Started after the views and cached data are in place, because onPostExecute writes
		// straight into those views.
		mLoadTask = new GetUserProfileTask();
		mLoadTask.execute();
		createTracker("MyProfile");
		return root;
	}

	/**
	 * Hands the file to an activity answering the crop action; it asks for a square of 256 by 256
	 * pixels returned in the result extras under "data", which the request code 10 branch of
	 * onActivityResult reads.
	 */
	private void docrop(File f) {

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		Uri mImageCaptureUri = Uri.fromFile(f);
		cropIntent.setDataAndType(mImageCaptureUri, "image/*");
		// set crop properties
		cropIntent.putExtra("crop", "true");
		// set square
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		// set size of the output image
		cropIntent.putExtra("outputX", 256);
		cropIntent.putExtra("outputY", 256);
		// return the cropped bitmap in the result extras
		cropIntent.putExtra("return-data", true);
		// the result arrives with request code 10
		startActivityForResult(cropIntent, 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three request codes are checked in separate ifs, so each result is handled by
		// exactly one branch before super is called.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

			// Finds the file the camera wrote by listing the storage root and matching the fixed
			// name.
			File f = new File(Environment.getExternalStorageDirectory()
					.toString());
			for (File temp : f.listFiles()) {
				if (temp.getName().equals("privono_camera_temp.jg")) {
					f = temp;
					break;
				}
			}
			String path = f.getAbsolutePath();
			Bitmap bitmap = ImageUtil.getBitmapFromFile(path);

			if (bitmap != null) {
				try {
					ExifInterface ei = new ExifInterface(path);
					int orientation = ei.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

					// Some cameras store unrotated pixels plus an EXIF orientation tag; rotating
					// by the tagged angle, for example 90 degrees for ORIENTATION_ROTATE_90, gives
					// upright pixels, and any EXIF read error is ignored, leaving the bitmap as
					// decoded.
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						bitmap = ImageUtil.rotateImage(bitmap, 90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						bitmap = ImageUtil.rotateImage(bitmap, 180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						bitmap = ImageUtil.rotateImage(bitmap, 270);
						break;
					}
				} catch (Exception e) {
				}
			}

			// Writes the rotated bitmap back over the same file so the crop activity, which gets
			// only the file, sees upright pixels.
			ImageUtil.saveBitmapToFile(path, bitmap);

			f = new File(path);
			docrop(f);
		}

		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {

			// The gallery returns a content Uri; getPath turns it into a file path because docrop
			// works from a File.
			Uri selectedImageUri = data.getData();
			String tempPath = getPath(selectedImageUri, getActivity());
			File f = new File(tempPath);
			docrop(f);

		}

		if (requestCode == 10) {
			// A cancelled crop returns no data; returning here also skips the super call at the
			// end.
			if (data == null)
				return;
			try {
				// retrieve the returned image
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				// Scaled to 640 by 640 whatever size the crop returned, so a 256 pixel crop is
				// enlarged 2.5 times.
				photo = Bitmap.createScaledBitmap(photo, 640, 640, true);

				((BaseActivity) getActivity()).setCacheUserPicture(photo);
				ivPicture.setImageBitmap(photo);
			} catch (Exception e) {
				Log.i("test", e.getMessage());
			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Queries the media provider for the Uri's DATA column and returns the first row's value;
	 * managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Validates the passwords in its own dialog and, on success, stores them in public fields and
	 * calls the listener the host set; the host dismisses it on cancel.
	 */
	public static class ChangePassDialog extends DialogFragment {

		private ChangePassDialog dialog;
		public View.OnClickListener mCancelButtonClick, mUpdateButtonClick;
		public String NewPass = "";
		public String OldPass = "";

		public ChangePassDialog newInstance(int title) {
			ChangePassDialog frag = new ChangePassDialog();
			Bundle args = new Bundle();
			args.putInt("title", title);
			frag.setArguments(args);
			dialog = this;
			return frag;
		}

		public void setOnUpdateClickListener(View.OnClickListener listener) {
			mUpdateButtonClick = listener;
		}

		public void setOnCancelClickListener(View.OnClickListener listener) {
			mCancelButtonClick = listener;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Inflated without a parent because the AlertDialog supplies the container.
			final View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_changepass, null);
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setView(view);
			builder.setTitle("Change password");

			final EditText oldPass = (EditText) view
					.findViewById(R.id.et_oldpass);
			final EditText newPass = (EditText) view
					.findViewById(R.id.et_newpass);
			final EditText conPass = (EditText) view
					.findViewById(R.id.et_conpass);

			Button btnUpdate = (Button) view.findViewById(R.id.btn_update);
			Button btncancel = (Button) view.findViewById(R.id.btn_cancel);
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strOldPass = oldPass.getText().toString();
					String strNewPass = newPass.getText().toString();
					String strConPass = conPass.getText().toString();
					// Whole-string match of 6 to 20 characters with at least one digit, one
					// lowercase letter, one uppercase letter and one of @ # $ %; for example
					// "Abc1@x" passes, while "abc1@x" (no uppercase) and "Abcdef1" (no special
					// character) fail.
					Pattern p = Pattern
							.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{6,20})");
					Matcher m = p.matcher(strNewPass);
					if (m.matches() == false) {
						Toast.makeText(
								getActivity(),
								"The password must be more than 5 characters including uppercase, alphanumeric and special character.",
								Toast.LENGTH_LONG).show();
					} else if (!strNewPass.equals(strConPass)) {
						Toast.makeText(getActivity(),
								"Confirm password don't match",
								Toast.LENGTH_LONG).show();
					} else {
						// Stored before the callback because the host's listener reads them back
						// from this instance.
						NewPass = strNewPass;
						OldPass = strOldPass;
						if (mUpdateButtonClick != null) {
							mUpdateButtonClick.onClick(v);
						}
					}
				}
			});
			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCancelButtonClick != null) {
						mCancelButtonClick.onClick(v);
					}
				}
			});

			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Fetches the profile on a background thread using the identifiers held by BaseActivity; the
	 * returned Long stays -1 on every path, so onPostExecute judges success only by whether user
	 * and its profile are set.
	 */
	public class GetUserProfileTask extends AsyncTask<String, String, Long> {
		User user;

		@Override
		protected void onCancelled() {
			mLoadingPb.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			mLoadingPb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;

			try {
				BaseActivity context = (BaseActivity) getActivity();
				// The fragment may be detached by the time the background work runs, in which case
				// no request is made and user stays null.
				if (context == null)
					return result;

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strUserId = context.getUserId_2();
				String strSessionId = context.getSessionId();
				UserConnection conn = new UserConnection();
				user = conn.getUserProfile(strAppId, strAppKey, strDeviceId,
						intDevicetype, strUserId, strSessionId);
			} catch (org.apache.http.conn.ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(
						R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(Long result) {
			mLoadingPb.setVisibility(View.GONE);

			// A null user covers both a caught exception in doInBackground and a response without
			// a profile.
			if (user == null || user.profile == null) {
				showToast(getResources().getString(
						R.string.text_my_profile_get_failed));
				return;
			}

			BaseActivity context = (BaseActivity) getActivity();
			if (context != null) {
				// Caching the fetched profile on the activity lets loadExistingData show it at
				// once the next time this screen opens.
				context.setUserProfile(user.profile);
			}

			txtName.setText(user.profile.name);
			txtEmail.setText(user.profile.email);
			txtMobile.setText(user.profile.mobile);
			txtDepartment.setText(user.profile.department);

			// show the loaded image
			if (user.profile.strPicture != null
					&& !user.profile.strPicture.equals(null)) {

				try {
					// The picture arrives Base64 encoded; it is decoded, center cropped, kept
					// unscaled in avatarImage, then scaled to 640 pixels for display, and any
					// decoding failure leaves the current picture.
					byte[] imageAsBytes = Base64.decode(
							user.profile.strPicture.getBytes(), Base64.DEFAULT);

					Bitmap photo = ImageUtil.cropCenterBitmap(BitmapFactory
							.decodeByteArray(imageAsBytes, 0,
									imageAsBytes.length));
					user.profile.avatarImage = photo;
					photo = Bitmap.createScaledBitmap(photo, 640, 640, true);

					ivPicture.setImageBitmap(ImageUtil.DrawAvatar(photo, 2));
				} catch (Exception e) {
				}
			}

			// The only place the buttons are enabled, reached only after a profile was received.
			btnChangePassword.setEnabled(true);
			btnUpdate.setEnabled(true);
			// The server flag is 1 for push on; any other value leaves the switch off.
			SwReceiveNotification
					.setChecked(user.profile.intPushNotifyFlag == 1);
		}
	}

	/**
	 * Fills the picture and form from the activity's cache through BaseFragment getters; with no
	 * cached profile the fields keep their layout defaults.
	 */
	private void loadExistingData() {

		Bitmap photo = this.getCacheUserPicture();
		if (photo != null) {
			ivPicture.setImageBitmap(ImageUtil.DrawAvatar(photo, 2));
		}

		UserProfile profile = this.getUserProfile();
		if (profile != null) {
			txtName.setText(profile.name);
			txtEmail.setText(profile.email);
			txtMobile.setText(profile.mobile);
			txtDepartment.setText(profile.department);
			SwReceiveNotification
					.setChecked(profile.intPushNotifyFlag == 1);
		}

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Moves the host to menu item 0 and rebuilds its options menu; the cast needs the host
	 * activity to be a MenuActivity.
	 */
	@Override
	public boolean onBackPress() {
		((MenuActivity) getActivity()).SelectItem(0);
		((MenuActivity) getActivity()).invalidateOptionsMenu();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Set by the update button each time it passes email validation.
	 */
	private UserProfileUpdateTask mUpdateTask;

	/**
	 * Null or empty text returns false before the pattern runs; otherwise the whole text must
	 * match the platform's email pattern, so text without an @ fails.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public class UserProfileUpdateTask extends AsyncTask<String, String, Long> {
		/**
		 * Only mPhone gets the empty-string initializer; no constructor sets it, so an empty phone
		 * is sent and cached on every update.
		 */
		String mName, mEmail, mDepartment, mMobile, mPhone = "";
		boolean allowPush;

		String strBase64;

		/**
		 * Leaves allowPush false; the update button uses the five-argument constructor.
		 */
		public UserProfileUpdateTask(String name, String email, String mobile,
				String department) {
			mName = name;
			mEmail = email;
			mMobile = mobile;
			mDepartment = department;
		}

		public UserProfileUpdateTask(String name, String email, String mobile,
				String department, boolean allowPush) {
			mName = name;
			mEmail = email;
			mMobile = mobile;
			mDepartment = department;
			this.allowPush = allowPush;
		}

		@Override
		protected void onCancelled() {
			mLoadingPb.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			mLoadingPb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;

			try {
				BaseActivity context = (BaseActivity) getActivity();
				if (context == null)
					return result;

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strUserId = context.getUserId_2();
				String strSessionId = context.getSessionId();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The cached picture is encoded as PNG, for which the quality argument has no
				// effect, then Base64, the same form GetUserProfileTask decodes from strPicture.
				context.getCacheUserPicture().compress(
						Bitmap.CompressFormat.PNG, 100, baos);
				strBase64 = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);

				UserConnection conn = new UserConnection();
				boolean bResult = conn.postUserProfileUpdate(strAppId,
						strAppKey, strDeviceId, intDevicetype, strUserId,
						strSessionId, mName, mEmail, mDepartment, mPhone,
						mMobile, strBase64, allowPush ? 1 : 0);

				// The result becomes 1 only when the server call reports success, which is the
				// value onPostExecute checks.
				if (bResult) {
					result = 1;
				}

			} catch (org.apache.http.conn.ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(
						R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(Long result) {
			mLoadingPb.setVisibility(View.GONE);
			if (dialogwait.isShowing()) {
				// Hidden rather than dismissed, so the same dialog instance can be shown again on
				// the next update.
				dialogwait.hide();
			}

			if (result == 1) {
				// update the cached profile
				showToast(getResources().getString(
						R.string.text_my_profile_update_success));

				// The cached profile is updated in place with exactly what was sent, so the screen
				// and cache agree without another fetch.
				UserProfile profile = getUserProfile();
				profile.name = mName;
				profile.department = mDepartment;
				profile.email = mEmail;
				profile.intPushNotifyFlag = allowPush ? 1 : 0;
				profile.mobile = mMobile;
				profile.phone = mPhone;
				profile.strPicture = strBase64;
				setUserProfile(profile);

			} else
				showToast(getResources().getString(
						R.string.text_my_profile_update_failed));
		}

	}

	/**
	 * Sends a password change with the new password as params[0] and the old as params[1]; success
	 * means the response's status is 1.
	 */
	public class UpdateTask extends AsyncTask<String, String, Long> {
		String mNewPass;
		String mOldPass;
		ForgotPassword data;

		@Override
		protected void onCancelled() {
			if (dialogwait.isShowing()) {
				dialogwait.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialogwait.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;
			// Kept in fields as well as passed on, because the parameters are otherwise only
			// visible inside doInBackground.
			mNewPass = params[0];
			mOldPass = params[1];
			try {
				BaseActivity context = (BaseActivity) getActivity();
				if (context == null)
					return result;

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				String strUserID = context.getUserId_2().toString();

				UserConnection conn = new UserConnection();
				data = conn.PostChangePassword(strAppId, strAppKey, strUserID,
						mNewPass, mOldPass);

			} catch (org.apache.http.conn.ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(
						R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (dialogwait.isShowing()) {
				dialogwait.dismiss();
			}

			// A null response from a caught exception falls to the failure branch, which leaves
			// the change-password dialog open so the user can retry.
			if (data != null && data.status == 1) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closes the change-password dialog as well, since the change has
						// succeeded.
						newFragment.dismiss();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(R.string.text_success))
						.setMessage(
								getResources().getString(
										R.string.text_success_changepassword));
				builder.setNegativeButton("OK", dialogClickListener);
				builder.show();
			} else {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(R.string.text_fail))
						.setMessage(
								getResources().getString(
										R.string.text_fail_changepassword));
				builder.setNegativeButton("OK", dialogClickListener);
				builder.show();
			}
		}
	}
}
