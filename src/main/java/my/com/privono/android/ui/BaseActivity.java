/*
 * onCreate loads the shared preferences and checks Google Play services, and onStart checks Play
 * services again on every start. The database is opened only after enableDatabase is called and is
 * closed in onDestroy. setLogged writes the session keys that isLogin, getUserId_2 and
 * getSessionId read, and logout clears them. setUserProfile stores the profile fields, which
 * getUserProfile rebuilds, and caches the decoded picture as the file "profile_picture" under
 * Util.getAppDir()/profile.
 */
package my.com.privono.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.com.privono.android.R;
import my.com.privono.android.model.UserProfile;
import my.com.privono.android.util.Debug;
import my.com.privono.android.util.ImageUtil;
import my.com.privono.android.util.Util;

/**
 * Common base for the app's screens. It holds the shared preferences file "privono_pref"
 * (session, profile and FTP settings), an optional SQLite handle, and the wait dialog and message
 * dialogs.
 */
public class BaseActivity extends Activity {
	/**
	 * Stays null until openDatabase succeeds, and getDatabase dereferences it without a null
	 * check.
	 */
	protected SQLiteDatabase mSqLite; // SQLite Database

	protected SharedPreferences mSharedPref;

	private boolean mIsDbOpen = false; // true if database is open

	/**
	 * Starts false and is set only by enableDatabase. The open branch in onCreate therefore runs
	 * only if enableDatabase was called before this onCreate.
	 */
	private boolean mEnableDb = false; // true to enable database

	private ProgressDialog dialogwait;

	 /**
	  * Request code passed to the Play services error dialog; the resolution result returns to
	  * onActivityResult with this code.
	  */
	 private final static int  PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Produces a 19-character local-time timestamp, formatted with the device's default time zone
	 * and locale.
	 */
	public String getNow() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String currentTimeString = dateFormatter.format(calendar.getTime());
		return currentTimeString;
	}

	public boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
			isValid = true;
		return isValid;
	}

	protected ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPref = getSharedPreferences("privono_pref", Context.MODE_PRIVATE);
		mActionBar = getActionBar();
		mSharedPref = getSharedPreferences("privono_pref", Context.MODE_PRIVATE);
		if (mEnableDb && !mIsDbOpen) {
			openDatabase();
		}
		// The return value is ignored. On an unrecoverable error checkPlayServices itself leaves
		// the screen with onBackPressed.
		checkPlayServices();
	}

	@Override
	protected void onStart() {

		// Repeating the check on each start re-tests availability after the user comes back from
		// the Play services error dialog.
		checkPlayServices();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEnableDb && mIsDbOpen) {
			closeDatabase();
		}
	}

	public void SetActionBarTitle(String strTitle) {
		mActionBar.setTitle(Html
				.fromHtml("<font color='#5aabe2'><b>" + strTitle + "</b></font>"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void back() {
		// RESULT_OK is set before going back, so a caller waiting in onActivityResult receives OK.
		setResult(Activity.RESULT_OK);
		onBackPressed();
	}

	public void gotoLoginPage() {
		// CLEAR_TOP together with NEW_TASK removes the screens above the login screen in the task.
		startActivity(new Intent(getActivity(), LoginActivity.class), true);
	}

	public void showToast(final String text, final boolean islong) {
		// Posting to the UI thread lets background threads call this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text,
						islong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showToast(String text) {
		showToast(text, true);
	}

	public void ShowDialogWait() {
		try {
			// A single ProgressDialog instance is reused. Once hidden, it is shown again with the
			// default message.
			if (dialogwait == null) {
				dialogwait = new ProgressDialog(getActivity());

				dialogwait.setMessage("Please wait");
				dialogwait.setCancelable(false);
				dialogwait.show();
			}

			if (dialogwait.isShowing() == false) {
				dialogwait.setMessage("Please wait");
				dialogwait.setCancelable(false);
				dialogwait.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void ShowDialogWait(String Mess) {
		try {
			// A fresh dialog replaces the stored one whenever none is showing. If one is already
			// visible, Mess is ignored and its text stays the same.
			if (dialogwait == null || dialogwait.isShowing() == false) {
				dialogwait = new ProgressDialog(getActivity());
				dialogwait.setMessage(Mess);
				dialogwait.setCancelable(false);
				dialogwait.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void HideDialogWait() {
		try {
			if (dialogwait != null)
				if (dialogwait.isShowing()) {
					// hide() keeps the instance, which ShowDialogWait() reuses and shows again.
					dialogwait.hide();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog(String title, String message, final boolean back) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// An empty title means no title bar. title must not be null, because equals is called on
		// it.
		if (!title.equals(""))
			builder.setTitle(title);
		builder.setMessage(message).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (back)
							back();
					}
				});

		builder.create().show();
	}

	public void showDialogWithExit(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (!title.equals(""))
			builder.setTitle(title);
		builder.setMessage(message).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The session and profile keys are cleared before the screen is closed.
						logout();
						onBackPressed();
					}
				});
		builder.create().show();
	}

	public void showInfo(String message) {
		showDialog("", message, false);
	}

	public void showInfo(String message, boolean back) {
		showDialog("", message, back);
	}

	public void showError(String message) {
		showDialog("Error", message, false);
	}

	public void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Exit application?")
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
						// Ends the whole process after the back navigation is queued.
						System.exit(0);
					}
				});
		builder.create().show();
	}

	public SQLiteDatabase getDatabase() {
		// Requires that mSqLite was assigned by an earlier successful open. It reopens only when
		// that handle exists but reports closed.
		if (!mSqLite.isOpen()) {
			openDatabase();
		}
		return mSqLite;
	}

	public SharedPreferences getSharedPreferences() {
		// Lazy fallback for calls made before onCreate has assigned mSharedPref.
		if (mSharedPref == null)
			mSharedPref = getSharedPreferences("privono_pref",
					Context.MODE_PRIVATE);
		return mSharedPref;
	}

	public boolean showTerms() {
		return mSharedPref.getBoolean("showterms", true);
	}

	public boolean isLogin() {
		// The user counts as logged in exactly when "lgid" holds a non-empty string.
		return mSharedPref.getString("lgid", "").equals(
				"") == false;
	}

	public boolean isRegisteredGCM() {
		return mSharedPref.getString("gcm_registered_id", "").equals(
				"") == false;
	}

	public String getUserId_2() {
		return mSharedPref.getString("lgid", "").trim();
	}

	public Boolean getAlowPush() {
		return mSharedPref.getInt("alow_push_noti", 0) == 1;
	}

	public String getSessionId() {
		return mSharedPref
				.getString("sessionid", "");
	}

	public String getUniqueId() {
		String uid = mSharedPref
				.getString("uid", "");
		if (uid.equals("")) {
			// ANDROID_ID is read only while "uid" is empty, then committed. Later calls return the
			// stored value.
			uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			SharedPreferences.Editor e = mSharedPref.edit();
			e.putString("uid", uid);
			e.commit();
		}
		return uid;
	}

	public int getDeviceType() {
		// Returns 3 when Util.isHoneycombTablet is true and 2 otherwise.
		return Util.isHoneycombTablet(this) ? 3 : 2;
	}

	public String getOS() {
		return Build.VERSION.RELEASE;
	}

	public BaseActivity getActivity() {
		return this;
	}

	public String getGCMID() {
		return "";
	}

	public void enableDatabase() {
		mEnableDb = true;
		openDatabase();
	}

	public void logout() {

		// Clears the login and profile keys. "uid", the FTP settings, "alow_push_noti" and the
		// cached picture file are kept.
		SharedPreferences.Editor e = mSharedPref.edit();

		e.putBoolean("klm", false);
		e.putString("lgid", "");
		e.putString("pmp", "");
		e.putString("sessionid", "");

		e.putString("po_name", "");
		e.putString("po_email", "");
		e.putString("po_mobile", "");
		e.putString("po_department", "");

		e.commit();

	}
	public void setLogged(String id, String pm, String sessonid,
			boolean keepMeLogin) {

		SharedPreferences.Editor e = mSharedPref.edit();

		// Only the session keys are written. The profile keys are set separately by
		// setUserProfile.
		e.putBoolean("klm", keepMeLogin);
		e.putString("lgid", id);
		e.putString("pmp", pm);
		e.putString("sessionid", sessonid);
		e.commit();

	}
	public void setSetting(my.com.privono.android.model.Settings settings)
	{
		SharedPreferences.Editor e = mSharedPref.edit();

		// FTP settings are stored under keys with the "settings." prefix.
		e.putString("settings.ftpHost", settings.ftpHost);
		e.putString("settings.ftpPassword", settings.ftpPassword);
		e.putString("settings.ftpRootPath", settings.ftpRootPath);
		e.putString("settings.ftpUser", settings.ftpUser);
		e.putString("settings.imagePath", settings.imagePath);
		e.commit();
	}
	public void setUserProfile(UserProfile profile) {
		SharedPreferences.Editor e = mSharedPref.edit();
		e.putString("po_name", profile.name);
		e.putString("po_email", profile.email);
		e.putString("po_mobile", profile.mobile);
		e.putString("po_department", profile.department);
		// Stored as an int, 1 when push is allowed; getAlowPush() reads it the same way.
		e.putInt("alow_push_noti", profile.intPushNotifyFlag);
		e.commit();
		if (profile.strPicture != null && !profile.strPicture.equals(null))
		{
			try
			{
				// The Base64 picture is decoded and center-cropped, kept on profile.avatarImage,
				// and cached as a 640x640 copy. Any decode or scaling failure is swallowed, and
				// the text fields are already committed by then.
				byte[] imageAsBytes = Base64.decode(profile.strPicture, Base64.DEFAULT);
				Bitmap cropedImage = ImageUtil.cropCenterBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
				profile.avatarImage = cropedImage;
				cropedImage = Bitmap.createScaledBitmap(cropedImage, 640, 640, true);
				this.getActivity().setCacheUserPicture(cropedImage);
			} catch(Exception ex)
			{

			}
		}
	}

	public UserProfile getUserProfile() {
		UserProfile profile = null;
		// Returns null when no name is stored, so callers must handle a missing profile.
		if (mSharedPref.getString("po_name", "").equals("") == false)
		{
			profile = new UserProfile();
			profile.name = mSharedPref.getString(
					"po_name", "");
			profile.email = mSharedPref.getString(
					"po_email", "");
			profile.mobile = mSharedPref.getString(
					"po_mobile", "");
			profile.department = mSharedPref.getString(
					"po_department", "");
			profile.intPushNotifyFlag = mSharedPref.getInt("alow_push_noti", 0);
		}
		return profile;
	}

	private void openDatabase() {
		if (mIsDbOpen) {
			Debug.i("PRIVONO", "Database already open");
		} else {
			// The path is fixed and opened read-write without CREATE_IF_NECESSARY, so a missing
			// file fails and ends up in the catch below.
			String db = "/data/data/my.com.privono.android/"
					+ "privono.db";
			try {
				mSqLite = SQLiteDatabase.openDatabase(db, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				mIsDbOpen = mSqLite.isOpen();
				Debug.i("PRIVONO", "Database open");
			} catch (SQLiteException e) {
				// On failure mIsDbOpen stays false and mSqLite keeps its previous value.
				Debug.e("PRIVONO", "Can not open database " + db, e);
			}
		}
	}

	private void closeDatabase() {
		if (mIsDbOpen) {
			mSqLite.close();
			mIsDbOpen = false;
			Debug.i("PRIVONO", "Database closed");
		}
	}

	public String getDeviceId_2() {
		// The device id is the same value as getUniqueId.
		return getUniqueId();
	}

	public String getPhoneNumber() {
		TelephonyManager tMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = tMgr.getLine1Number();
		// getLine1Number may return null or blank, so the text_unavailable resource is used then.
		if (mPhoneNumber == null || mPhoneNumber.trim().equals(""))
			mPhoneNumber = getString(R.string.text_unavailable);
		return mPhoneNumber;
	}

	public String getAppId() {
		return getResources().getString(R.string.app_id);
	}

	public String getAppKey() {
		return getResources().getString(R.string.app_key);
	}

	public String getAppVersion() {
		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The resource version is the fallback. It is replaced by the installed package's
		// versionName when the lookup succeeds.
		String version = this.getActivity()
				.getString(R.string.app_version);
		if (pInfo != null) {
			version = pInfo.versionName;
		}
		return version;
	}

	public void setCacheStringKey(String Key, String Value) {
		if (Key != "" && Value != "") {
			SharedPreferences.Editor e = mSharedPref.edit();
			e.putString(Key, Value);
			e.commit();
		}
	}

	public String getCacheStringKey(String Key) {
		return mSharedPref.getString(Key, "");
	}

	public int getCacheIntKey(String Key) {
		// A missing key returns -1, which tells absence apart from a stored 0.
		return mSharedPref.getInt(Key, -1);
	}

	public void setCacheIntKey(String Key, int Value) {
		if (Key != "") {
			SharedPreferences.Editor e = mSharedPref.edit();
			e.putInt(Key, Value);
			e.commit();
		}
	}

	public boolean getCacheBooleanKey(String Key) {
		return mSharedPref.getBoolean(Key, false);
	}

	public void setCacheBooleanKey(String Key, boolean Value) {
		if (Key != "") {
			SharedPreferences.Editor e = mSharedPref.edit();
			e.putBoolean(Key, Value);
			e.commit();
		}
	}

	public void startActivity(Intent intent, boolean flagNewTask) {
		// Without the flag, the intent is started unchanged.
		if (flagNewTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	public String getExternalIPAddress() {
		// Always returns the loopback literal.
		String ipAddress = "127.0.0.1";

		return ipAddress;
	}


	public Bitmap getCacheUserPicture() {
		try {

			String cacheImg = "profile_picture";
			String imgPath = Util.getAppDir() + "/profile/" + cacheImg;
			Bitmap photo = ImageUtil.getBitmapFromFile(imgPath);

			// When no cached file exists, the default drawable is decoded and written to the cache
			// so that later calls load it from the file.
			if (photo == null)
			{
				photo = BitmapFactory.decodeResource(this.getActivity().getResources(),
						R.drawable.my_profile_default);
				setCacheUserPicture(photo);
			}
			return photo;

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}

	public void setCacheUserPicture(Bitmap bitmap) {

		try {
			String cacheImg = "profile_picture";
			String imgPath = Util.getAppDir() + "/profile/" + cacheImg;
			if (bitmap != null) {
				try {
					File image = new File(imgPath);

					// The old file is deleted first and any deletion error is ignored.
					if (image.exists()) {
						image.delete();
					}
				} catch (Exception e) {

				}
				// Either side above 640 scales the bitmap to exactly 640x640 without keeping
				// proportions, so 1280x960 becomes 640x640. Smaller bitmaps are saved as they are.
				if (bitmap.getWidth() > 640 || bitmap.getHeight() > 640) {
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, 640, 640, true);
					ImageUtil.saveBitmapToFile(imgPath, resized);
				} else {
					ImageUtil.saveBitmapToFile(imgPath, bitmap);
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public void removeCacheUserPicture() {

		String cacheImg = "profile_picture";
		String imgPath = Util.getAppDir() + "/profile/" + cacheImg;

		try {
			File image = new File(imgPath);

			if (image.exists()) {
				image.delete();
			}
		} catch (Exception e) {

		}
	}

	public void showMainActivity() {
		startActivity(new Intent(getActivity(), MenuActivity.class), true);
	}

	private boolean checkPlayServices() {
		  int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		  if (resultCode != ConnectionResult.SUCCESS) {
		    // A recoverable error shows Google's resolution dialog. Anything else logs the problem
		    // and leaves the screen.
		    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		        GooglePlayServicesUtil.getErrorDialog(resultCode, this,
		                PLAY_SERVICES_RESOLUTION_REQUEST).show();
		    } else {
		        Log.i("PRIVONO", "This device is not supported.");
		        onBackPressed();

		    }
		    return false;
		  }
		  return true;
		}

}
