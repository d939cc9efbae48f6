/*
 * Edits an existing communication record chosen by the "id" intent extra. The form is filled with
 * several things: text fields from the record, a map marker and a resolved address from its
 * coordinates, and an image gallery from its asset rows. A category spinner and a grid of access
 * checkboxes are filled later by two asynchronous tasks. New images come back through
 * onActivityResult from the gallery picker or the camera; each is copied into the cache directory
 * and added to the adapter, then overwritten with a watermarked copy once it has been decoded. On
 * save, onClick checks the sections, the title and the email. PostData then rewrites the record,
 * deletes all of its asset rows, reinserts the adapter's list, updates the record and finishes.
 * Saving reads listCheckbox, which stays empty until LoadMatrix has run, so a save before the matrix
 * task has succeeded asks for a section.
 */
package my.com.privono.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidexample.lazyimagedownload.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.model.Operations_Media;
import my.com.privono.android.model.Posts;
import my.com.privono.android.task.GetAddressByLocationTask;
import my.com.privono.android.task.GetAddressByLocationTask.onFinish;
import my.com.privono.android.task.GetCategoryTask;
import my.com.privono.android.task.GetMaxtrixTask;
import my.com.privono.android.ui.adapter.CommunicationMediaAdapter;
import my.com.privono.android.ui.adapter.ComunicationCategoryAdapter;
import my.com.privono.android.util.GPSTracker;
import my.com.privono.android.util.ImageUtil;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

/**
 * Registered as the click listener of the take-photo, pick-from-gallery and save buttons; onClick
 * dispatches on the view id.
 */
public class Communications_Edit extends BaseActivity implements OnClickListener {
	private Spinner cbCategory;
	private LinearLayout linDetail;
	/**
	 * Starts as a bare table helper and is then replaced by the row found for the intent id;
	 * PostData mutates this same object and writes it back with updateTblopscomm.
	 */
	private Tblopscomm mPost;
	private EditText mTxtEmail;
	private EditText mTxtName;
	private Button btnSave;
	private EditText mTxtPhoneNo;
	private TextView txtTotalSize;
	private ComunicationCategoryAdapter mCateAdapter;
	private CommunicationMediaAdapter mMediaAdapter;
	private Gallery mGallery;
	private double mDecLat;
	private double mDecLng;
	private ArrayList<Operations_Media> mArrayBitmap;
	private EditText txtContent;
	private TextView txtLocation;
	private EditText txtTitle;
	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
	 * camera capture from a gallery pick.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	static final int PICK_IMAGE = 0;
	private String nearestLocation;
	/**
	 * Holds the comment dialog currently open; its button callbacks read strDes and dismiss
	 * through this field, so they act on whichever dialog was opened last.
	 */
	private CommentDialog newFragment;
	private GPSTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableDatabase();
		setContentView(R.layout.activity_communications_edit);
		this.context = this;

		// getExtras() is dereferenced directly, so the starting intent must carry extras that
		// include an "id" string.
		String id = getIntent().getExtras().getString("id");
		mPost = new Tblopscomm(getDatabase());
		// The id is quoted with sqlEscapeString before it goes into the where clause; the returned
		// row's fields fill the form below.
		mPost = mPost.findTblopscomm("id="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id)));
		mDecLat = mPost.getDECLAT();
		mDecLng = mPost.getDECLNG();

		int width = this.getResources().getDisplayMetrics().widthPixels;

		Button btnTakePhoto = ((Button) findViewById(R.id.btn_take_photo));
		Button btnPickPhoto = ((Button) findViewById(R.id.btn_pick_from_gallery));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnTakePhoto
				.getLayoutParams();
		// Both photo buttons are sized to one fifth of the screen width, e.g. 1080 px wide gives
		// 216 px tall buttons.
		params.height = width / 5;
		btnTakePhoto.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) btnPickPhoto.getLayoutParams();
		params.height = width / 5;
		btnPickPhoto.setLayoutParams(params);

		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_from_gallery)
				.setOnClickListener(this);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setClickable(false);
		btnSave.setOnClickListener(this);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		SetActionBarTitle("Add Comunication");

		llmartrix = (LinearLayout) findViewById(R.id.llmartrix);
		mTxtName = (EditText) findViewById(R.id.txtName);
		mTxtEmail = (EditText) findViewById(R.id.txtEmail);
		mTxtPhoneNo = (EditText) findViewById(R.id.txtPhoneNumber);
		txtTotalSize = (TextView) findViewById(R.id.txtTotalSize);

		cbCategory = (Spinner) findViewById(R.id.spnCategory);
		linDetail = (LinearLayout) findViewById(R.id.linDetail);
		txtLocation = (TextView) findViewById(R.id.txtlocation);
		txtTitle = (EditText) findViewById(R.id.txtTitle);
		txtTitle.setText(mPost.getSTRTITLE());
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setText(mPost.getSTRDESCRIPTION());
		mGallery = (Gallery) findViewById(R.id.gallery1);
		mGallery.setVisibility(View.GONE);

		mTxtEmail.setText(mPost.getSTRCONTRACTEMAIL());
		mTxtName.setText(mPost.getSTRCUSTOMERNAME());
		mTxtPhoneNo.setText(mPost.getSTRCONTRACTNO());

		// Existing asset rows of this record seed the media adapter, so the gallery starts with
		// what is already stored.
		Tblopscommasset dbMedia = new Tblopscommasset(getDatabase());
		List<Tblopscommasset> lstMedia = dbMedia
				.findAllTblopscommasset("idopscomm = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(mPost.getID())));

		mMediaAdapter = new CommunicationMediaAdapter(getActivity(), lstMedia,
				true, true);
		mGallery.setAdapter(mMediaAdapter);

		linDetail.setVisibility(View.GONE);

		// The gallery is shown only when the record already has at least one stored asset.
		if (lstMedia.size() > 0) {
			mGallery.setVisibility(View.VISIBLE);
		} else {
			mGallery.setVisibility(View.GONE);
		}

		// Map setup and address lookup sit in a catch that swallows every exception, so any
		// failure here leaves the map and location text unset while the rest of onCreate still
		// runs.
		try {
			MapFragment mapFragment = (MapFragment) getActivity()
					.getFragmentManager().findFragmentById(
							R.id.fragment_traffic_update_map);
			GoogleMap mMap = mapFragment.getMap();
			mMap.clear();

			// The camera centres on the stored coordinates at zoom level 15, with a single marker
			// there.
			LatLng latLng = new LatLng(mPost.getDECLAT(), mPost.getDECLNG());
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			mMap.addMarker(new MarkerOptions().position(latLng));
			// The address lookup runs as a task; its OnFinish callback writes the resolved text
			// into txtLocation.
			GetAddressByLocationTask task = new GetAddressByLocationTask();
			task.setOnFinish(new onFinish() {

				@Override
				public void OnFinish(String address, Address add) {
					txtLocation.setText(address);

				}
			});

			Object[] objData = new Object[] { getActivity(), latLng };
			task.execute(objData);
		} catch (Exception ex) {

		}

		mGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The last adapter position opens the image source chooser instead of a comment
				// dialog; the image totals elsewhere subtract one for that slot.
				if (mMediaAdapter.getCount() - 1 == position) {
					try {

						dispatchTakePictureIntent();
						alignGalleryToLeft(mGallery);
					} catch (Exception e) {
					}
				} else {
					// Any other position opens a CommentDialog seeded with that item's current
					// comment.
					newFragment = new CommentDialog(mMediaAdapter.getItem(
							position).getSTRCOMMENT());
					getActivity().getFragmentManager()
							.beginTransaction();

					newFragment.show(getActivity().getFragmentManager(), "");
					newFragment.setOnUpdateClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Update copies the dialog's edited text into the adapter item only;
							// the database sees it when PostData reinserts the adapter list.
							mMediaAdapter.getItem(position).setSTRCOMMENT(
									newFragment.strDes);
							newFragment.dismiss();

						}
					});
					newFragment.setOnCancelClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							newFragment.dismiss();
						}
					});
					newFragment.setOnDeleteClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Delete removes the item from the adapter alone. Once the count minus
							// the last slot reaches zero, the gallery and the detail area are
							// hidden.
							mMediaAdapter.RemoveMedia(position);
							txtTotalSize
									.setText("Total images: "
											+ (mMediaAdapter.getCount() - 1));

							newFragment.dismiss();
							if (mMediaAdapter.getCount() - 1 <= 0) {
								mGallery.setVisibility(View.GONE);

								linDetail.setVisibility(View.GONE);
							}
						}
					});

				}

			}
		});
		alignGalleryToLeft(mGallery);

		// load matrix
		GetMaxtrixTask task = new GetMaxtrixTask();
		// The matrix result is stored in strMatrix before LoadMatrix reads it. The record's
		// STRALLOWACCESS value then decides which boxes start checked.
		task.setOnSuccess(new GetMaxtrixTask.OnSuccess() {

			@Override
			public void onSuccess(String result) {
				strMatrix = result;
				LoadMatrix(mPost.getSTRALLOWACCESS());

			}
		});

		Object[] objsMatrix = new Object[] { getActivity() };
		task.execute(objsMatrix);

		// load category
		GetCategoryTask taskGetCate = new GetCategoryTask();
		// The spinner gets its adapter only when the categories arrive, and then selects the
		// record's own category. Until then PostData keeps the record's category.
		taskGetCate.setOnSuccess(new GetCategoryTask.OnSuccess() {

			@Override
			public void onSuccess(List<Tbloperationscategory> result) {
				mCateAdapter = new ComunicationCategoryAdapter(getActivity(),
						result);
				cbCategory.setAdapter(mCateAdapter);
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).getID().equals(mPost.getIDCATEGORY())) {
						cbCategory.setSelection(i);
					}
				}

			}
		});
		Object[] getCateObjs = new Object[] { getActivity(), true };
		taskGetCate.execute(getCateObjs);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics start here is paired with activityStop in onStop, so each visible period
		// of the activity is reported once.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Holds the comma-separated section names from the matrix task. While it is empty, split gives
	 * one empty entry, which LoadMatrix skips, so no checkboxes exist.
	 */
	private String strMatrix = "";

	/**
	 * Clears and rebuilds the checkbox grid from strMatrix. A box is checked when its name appears
	 * in the given comma list; a null list leaves every box unchecked.
	 */
	private void LoadMatrix(String selectedSections) {
		llmartrix.removeAllViews();
		listCheckbox = new ArrayList<CheckBox>();
		// Empty entries, e.g. from ",A,,B", are skipped and do not advance iCount, so row breaks
		// count only real names.
		String[] split = strMatrix.split(",");
		String[] arrSelectedSections = selectedSections != null ? selectedSections
				.split(",") : new String[0];
		int i;
		int iCount = 0;
		int width = this.getResources().getDisplayMetrics().widthPixels;
		Log.d("dbg split.length:", "" + split.length);
		if (split.length > 0) {
			LinearLayout llcol = null;
			LinearLayout llTemp = (LinearLayout) findViewById(R.id.ll_tempt);
			int widthTemp = llTemp.getWidth();
			// Rows hold five boxes, or six when the screen is wider than 480 px.
			int numOfCheckboxPerRow = 5;
			if (width > 480)
				numOfCheckboxPerRow = 6;
			for (i = 0; i < split.length; i++) {
				Log.d("dbg", "split[i]:" + split[i]);
				if (!split[i].equals("")) {

					// start a new row every numOfCheckboxPerRow checkboxes
					if (iCount % numOfCheckboxPerRow == 0) {
						// With six per row, the seventh real name (iCount 6) opens the second
						// horizontal row; llcol keeps pointing at the newest row.
						llcol = new LinearLayout(this);
						llcol.setOrientation(LinearLayout.HORIZONTAL);

						llmartrix.addView(llcol);

					}
					CheckBox cb = new CheckBox(this);
					if (selectedSections != null) {
						Log.d("dbg", "nearestLocation" + selectedSections);
						// Matching uses exact string equality on the split pieces, so "A, B" will
						// not check a box named "B" because of the leading space.
						if (Arrays.asList(arrSelectedSections).contains(
								split[i])) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}
					} else {
						cb.setChecked(false);
					}
					cb.setText(split[i]);
					// Ids start at 10 and follow the index in split, skipped empty entries
					// included, so they can have gaps.
					cb.setId(i + 10);
					llcol.addView(cb);

					// listCheckbox keeps on-screen order; onClick and PostData read it to validate
					// and to build the access string.
					listCheckbox.add(cb);
					iCount++;
				}

			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		ImageLoader imageLoader = new ImageLoader(context);
		imageLoader.clearCache();
		inflater.inflate(R.menu.communications_addnew, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rs = false;
		switch (item.getItemId()) {

		// Home goes back and reports the event as handled; every other item returns false without
		// reaching super.
		case android.R.id.home:
			back();
			rs = true;

		}
		return rs;
	}

	/**
	 * On RESULT_OK, the chosen image is copied into a fresh temp file in the cache directory, and
	 * only that file's name is stored on a new asset. The copy is later overwritten with a
	 * watermarked version when Picasso delivers the decoded bitmap.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			String path = "";
			File outputFile;
			try {
				// createTempFile gives each result a unique name, so repeated picks never
				// overwrite one another in the cache.
				outputFile = File.createTempFile("OPERA", ".tmp", getCacheDir());

				if (requestCode == PICK_IMAGE) {
					// Gallery results depend on data carrying a content URI; getPath turns it into
					// a file path through the media provider.
					Uri selectedImageUri = data.getData();
					path = getPath(selectedImageUri, getActivity());
				} else if (requestCode == REQUEST_IMAGE_CAPTURE) {
					// The camera intent was told to write a fixed file name in the external
					// storage root; this loop finds that file by name.
					File f = new File(Environment.getExternalStorageDirectory()
							.toString());
					for (File temp : f.listFiles()) {
						if (temp.getName().equals("privono_camera_temp.jg")) {
							f = temp;
							break;
						}
					}
					path = f.getAbsolutePath();
				}
				File input = new File(path);

				Util.copyFileUsingFileStreams(input, outputFile);
				// From here on, path is the temp file's bare name without its directory, and that
				// is what goes into STRFILEPATH.
				path = outputFile.getName();

				Tblopscommasset media = new Tblopscommasset(getDatabase());
				// The asset joins the adapter at once, before watermarking finishes. Its record id
				// is set only at save time in PostData.
				media.setINTPOST(1L);
				media.setSTRFILEPATH(path);
				mMediaAdapter.AddMedia(media);

				// Picasso decodes the copy with a target height of 600 px; the Target callbacks
				// receive the result, and failures are ignored.
				Picasso.with(getActivity())
						.load("file://" + outputFile.getPath()).resize(0, 600)
						.into(new Target() {

							@Override
							public void onPrepareLoad(Drawable arg0) {

							}

							@Override
							public void onBitmapLoaded(Bitmap arg0,
									LoadedFrom arg1) {
								SimpleDateFormat dateFormatter = new SimpleDateFormat(
										"dd-MMM-yyyy HH:mm:ss");
								Calendar calendar = Calendar.getInstance();
								String currentTimeString = dateFormatter
										.format(calendar.getTime());

								// Two black boxes, each 200 by 25, are drawn first. One starts at
								// x=5 and the other at width minus 190 (x=610 on an 800 px image),
								// both ending 5 px above the bottom, so the white text drawn next
								// sits on them.
								Bitmap bitmap = backgroundWateMark(arg0, 5,
										arg0.getHeight() - 5, 200, 25);

								bitmap = backgroundWateMark(bitmap,
										bitmap.getWidth() - 190,
										bitmap.getHeight() - 5, 200, 25);

								// The left label ends with the user id, and its baseline is 10 px
								// above the bottom edge. The timestamp starts 170 px from the
								// right edge; both use 15 px opaque white text.
								bitmap = waterMark(bitmap, "PrivoNo - "
										+ getUserId_2(), 15,
										bitmap.getHeight() - 10, Color.WHITE,
										255, 15, true);

								bitmap = waterMark(bitmap, currentTimeString,
										bitmap.getWidth() - 170,
										bitmap.getHeight() - 10, Color.WHITE,
										255, 15, true);

								// The watermarked bitmap replaces the temp file the adapter entry
								// already names, so what PostData stores is the file name, not the
								// image.
								ImageUtil.saveBitmapToFile(outputFile.getPath(),
										bitmap);
							}

							@Override
							public void onBitmapFailed(Drawable arg0) {

							}
						});

			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		// This runs even for a cancelled result, so the gallery visibility and the "Total images"
		// label always follow the adapter count minus its last slot.
		if (mMediaAdapter.getCount() <= 0) {
			mGallery.setVisibility(View.GONE);
			linDetail.setVisibility(View.GONE);
		} else {
			mGallery.setVisibility(View.VISIBLE);
			linDetail.setVisibility(View.VISIBLE);
			txtTotalSize.setText("Total images: "
					+ (mMediaAdapter.getCount() - 1));
		}

	}

	/**
	 * Queries the provider for the DATA column and returns the first row's value. managedQuery
	 * leaves the cursor's lifecycle to the activity, so it is not closed here. A provider that
	 * gives no cursor, no DATA column, no row or no value throws FileNotFoundException, so
	 * onActivityResult skips the image as it does a failed copy.
	 */
	public String getPath(Uri uri, Activity activity) throws FileNotFoundException {
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = activity
				.managedQuery(uri, projection, null, null, null);
		int column_index = cursor != null ? cursor
				.getColumnIndex(MediaColumns.DATA) : -1;
		String path = column_index >= 0 && cursor.moveToFirst() ? cursor
				.getString(column_index) : null;
		if (path == null) {
			throw new FileNotFoundException("No file path for " + uri);
		}
		return path;
	}

	private void PostData() {
		// The leading comma is stripped later. For example, with A and C checked the string grows
		// to ",A,C,", loses its trailing comma and then its leading one, giving "A,C". With none
		// checked it ends as "".
		String strAccess = ",";
		// With no checkboxes built, nothing is saved and the activity stays open.
		if (listCheckbox.size() > 0) {
			for (int i = 0; i < listCheckbox.size(); i++) {
				if (listCheckbox.get(i).isChecked()) {
					strAccess += listCheckbox.get(i).getText().toString() + ",";
				}
			}
			try {
				if (strAccess.endsWith(",")) {
					strAccess = strAccess.substring(0, strAccess.length() - 1);
				}
				if (strAccess.startsWith(","))
					strAccess = strAccess.substring(1);

			} catch (Exception ex) {
			}

			String strTitle = txtTitle.getText().toString();
			String strContent = txtContent.getText().toString();
			String txtName = mTxtName.getText().toString();
			String txtEmail = mTxtEmail.getText().toString();
			String txtPhoneNo = mTxtPhoneNo.getText().toString();
			// The selected category's id becomes IDCATEGORY; before the category task has
			// delivered there is no spinner item, and the record keeps its category.
			String mCategory = cbCategory.getSelectedItem() != null
					? ((Tbloperationscategory) cbCategory.getSelectedItem()).getID()
					: mPost.getIDCATEGORY();

			mPost.setDECLAT(mDecLat);
			mPost.setDECLNG(mDecLng);
			mPost.setDTLASTUPDATE(getNow());
			mPost.setIDCATEGORY(mCategory);
			mPost.setINTPOST(1L);
			mPost.setINTSOURCE(1L);
			mPost.setINTSTATUS(1L);
			mPost.setSTRALLOWACCESS(strAccess);
			mPost.setSTRCONTRACTEMAIL(txtEmail);
			mPost.setSTRCONTRACTNO(txtPhoneNo);
			mPost.setSTRCUSTOMERNAME(txtName);
			mPost.setSTRDESCRIPTION(strContent);
			mPost.setSTRTITLE(strTitle);

			// Get all old file first
			Tblopscommasset dbMedia = new Tblopscommasset(getDatabase());
			// Assets are replaced, not merged. Every stored row for this record is deleted, then
			// each adapter entry is inserted with this record's id, so deletions and edited
			// comments from the dialog are persisted.
			List<Tblopscommasset> lstOldMedia = dbMedia
					.findAllTblopscommasset("idopscomm="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(mPost.getID())));
			// loop to delete old file
			for (Tblopscommasset item : lstOldMedia) {
				item.deleteTblopscommasset(item);
			}

			// save new file
			List<Tblopscommasset> lstMedia = mMediaAdapter.GetList();
			for (Tblopscommasset media : lstMedia) {
				media.setIDOPSCOMM(mPost.getID());
				media.setINTPOST(1L);
				media.insertTblopscommasset(media);
			}

			// The record itself is updated after its assets, and finish() closes the screen
			// without returning a result.
			mPost.updateTblopscomm(mPost);

			finish();
		}

	}

	private ArrayList<Posts> templistPost = new ArrayList<Posts>();
	private ArrayList<CheckBox> listCheckbox = new ArrayList<CheckBox>();
	private LinearLayout llmartrix;
	private Context context;
	final String TAG = "HelloWorld";

	// Image Resize
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Each axis is scaled on its own, so the output is exactly newWidth by newHeight and may
		// be distorted; e.g. 400x300 to width 200, height 100 gives factors 0.5 and 0.333. Height
		// is passed before width.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	// add mask to background
	public Bitmap backgroundWateMark(Bitmap src, int x, int y, int iWidth,
			int iHeight) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0);

		int w = src.getWidth();
		int h = src.getHeight();

		// src is copied into a new bitmap of the same size and config, and the black rectangle is
		// painted on that copy, so the caller's bitmap is never drawn on.
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		// The rectangle spans x to x+iWidth horizontally and, vertically, lies between y-iHeight
		// and y, so callers pass y as the lower edge.
		canvas.drawRect(x, y, iWidth + x, y - iHeight, paint);

		return result;

	}

	// add text watermark
	public Bitmap waterMark(Bitmap src, String watermark, int x, int y,
			int color, int alpha, int size, boolean underline) {
		int w = src.getWidth();
		int h = src.getHeight();
		// Same copy-then-draw pattern as backgroundWateMark; the text is drawn with its baseline
		// at y, and alpha 255 from the callers keeps it fully opaque.
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		paint.setUnderlineText(underline);
		canvas.drawText(watermark, x, y, paint);
		return result;
	}

	/**
	 * Dialog for editing one gallery item's comment. It keeps the edited text in strDes and
	 * forwards its update, cancel and delete buttons to listeners the activity sets after show().
	 * It is static with an empty constructor so that Android can restore it, e.g. after a
	 * rotation; a restored dialog has no listeners.
	 */
	public static class CommentDialog extends DialogFragment {
		public String strDes = "";
		private CommentDialog dialog;
		public OnClickListener mUpdateButtonClick;
		public OnClickListener mCancelButtonClick;

		public OnClickListener mDeletelButtonClick;

		/**
		 * The initial comment is kept in strDes and copied into the edit box when the dialog view
		 * is built.
		 */
		public CommentDialog(String strDes) {
			this.strDes = strDes;
		}

		public CommentDialog() {
		}

		public CommentDialog newInstance(int title) {
			CommentDialog frag = new CommentDialog(strDes);
			Bundle args = new Bundle();
			frag.setArguments(args);
			dialog = this;
			return frag;
		}

		public void setOnDeleteClickListener(final OnClickListener listener) {
			this.mDeletelButtonClick = listener;
		}

		public void setOnUpdateClickListener(final OnClickListener listener) {
			this.mUpdateButtonClick = listener;
		}

		public void setOnCancelClickListener(final OnClickListener listener) {
			this.mCancelButtonClick = listener;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Listener fields are read at click time, not when the view is built, so the activity
			// can set them after calling show().
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_comment_picture, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(view);
			builder.setTitle("Add picture comment");

			final EditText etDes = (EditText) view.findViewById(R.id.etDes);
			etDes.setText(strDes);
			final Button btnUpdate = (Button) view.findViewById(R.id.btnSave);
			final Button btncancel = (Button) view
					.findViewById(R.id.btnCancel);
			final Button btnDelete = (Button) view
					.findViewById(R.id.btnDelete);
			btnUpdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// strDes is refreshed before the update callback runs, so that callback reads
					// the newly typed text.
					strDes = etDes.getText().toString();
					if (mUpdateButtonClick != null) {
						mUpdateButtonClick
								.onClick(v);
					}
				}
			});
			
			btncancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel and delete only forward the click; dismissing is left to the
					// activity's listener, and with no listener set the dialog stays open.
					if (mCancelButtonClick != null) {
						mCancelButtonClick
								.onClick(v);
					}
				}
			});
			
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDeletelButtonClick != null) {
						mDeletelButtonClick
								.onClick(v);
					}
				}
			});
			return builder.create();
		}

	}

	/**
	 * AsyncTask that builds an HTML message from the constructor fields and sends it on a
	 * background thread. Fields left unset by the shorter constructors are null and print as
	 * "null" in the body.
	 */
	public class SendEmail extends AsyncTask<String, String, String> {

		String postDate;
		String description;
		String longtitude;
		String latitude;
		String subject;

		Bitmap[] images;
		Mail m;

		public SendEmail(String postDate, String description, String longtitude,
				String latitude, String subject) {
			this.postDate = postDate;
			this.description = description;
			this.longtitude = longtitude;
			this.latitude = latitude;
			this.subject = subject;
		}

		public SendEmail(String postDate, String description, String longtitude,
				String latitude, String subject, Bitmap[] images) {
			this.postDate = postDate;
			this.description = description;
			this.longtitude = longtitude;
			this.latitude = latitude;
			this.subject = subject;
			this.images = images;
		}

		public SendEmail(Mail m) {
			this.m = m;
		}

		public SendEmail() {

		}

		@Override
		protected String doInBackground(String... params) {
			// The activity is fetched only to put the user id into the message body.
			BaseActivity context = getActivity();

			String sender = "sender@mail.example";
			String pass = "YOUR_SMTP_PASSWORD";
			String host = "smtp.gmail.com";
			String port = "465";
			Log.d("dbg", "check mail info" + sender + "-" + host
					+ "-" + port);

			// A new Mail object is built here every time, so one passed to the Mail constructor is
			// replaced.
			m = new Mail(sender, pass);

			String[] toArr = { "recipient@mail.example", "support@mail.example" };
			m.set_to(toArr);
			m.set_host(host);
			m.set_port(port);
			// The same port value is given to both port settings.
			m.set_sport(port);

			m.set_from(sender); // Who is sending the email
			m.set_subject(" OPERA -" + subject); // The email's subject

			String body = "<html>Post By:"
					+ context.getUserId_2()
					+ "<br>Post Date : "
					+ postDate
					+ "<br>Description: "
					+ description
					+ "<br>Picture Taken at:<br>"
					+ latitude
					+ ","
					+ longtitude
					+ "<br>For map of location, <a href=http://maps.example/index.php/location/"
					+ latitude + "/" + longtitude + ">click here<a></html>";

			m.set_body(body);

			try {
				if (images != null) {
					// Attachments are named by index, e.g. "0.jpeg", "1.jpeg", in array order.
					for (int i = 0; i < images.length; i++) {
						Log.d("dbg i", "ttt" + i + "--" + images[i]);
						m.addAttachmenttmt(i + ".jpeg", images[i]);

					}

				}
				// The outcome is only logged: any exception is caught, and the task always returns
				// null, so callers cannot tell success from failure.
				if (m.send()) {
					Log.d("MailApp", "Already Send email");
				} else {
					Log.d("MailApp", "Cannot Send email");
				}
			} catch (Exception e) {
				Log.e("MailApp", "Could not send email", e);
			}

			return null;
		}

	}

	/**
	 * Moves the gallery left with a negative left margin that leaves one item plus two spacings
	 * visible. For example, 1080 px at density 3: item 315, spacing 30, extra 1080-315-60=705, so
	 * the margin is -705. When the screen is no wider than one item, extra becomes half the screen
	 * minus half the item minus one spacing.
	 */
	public void alignGalleryToLeft(Gallery ImageGallery) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		int picwidth = 105;

		int picWidthPx = getsize(picwidth);
		int spacing = getsize(10);
		int extra = w - picWidthPx - spacing * 2;
		if (w <= picWidthPx)
			extra = w / 2 - picWidthPx / 2 - spacing;

		MarginLayoutParams mlp = (MarginLayoutParams) ImageGallery
				.getLayoutParams();
		// The new left margin is set on the gallery's existing layout params object; top, right
		// and bottom keep their current values.
		mlp.setMargins(-extra, mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);

	}

	public int getsize(int size) {

		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getResources().getDisplayMetrics();
		// Converts dp to pixels by multiplying by the display density and adding 0.5 before
		// truncation, so 10 dp at density 1.5 gives 15.5, then 15.
		int pixels = (int) (size * metrics.density + 0.5);

		return pixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_from_gallery:
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Select File"),
					PICK_IMAGE);
			break;
		case R.id.btn_take_photo:
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera is told to write a fixed file name in external storage, which
			// onActivityResult then looks for by name.
			cameraIntent
					.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"privono_camera_temp.jg")));

			startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
			break;
		case R.id.btn_save:
			// All three checks always run, and each failing one shows its own alert, so up to
			// three dialogs can stack; PostData runs only when none failed.
			Boolean post = true;
			Boolean haveChecked = false;
			// listCheckbox is empty until LoadMatrix has built it, so a save pressed before the
			// matrix task succeeds finds no section checked.
			for (int i = 0; i < listCheckbox.size(); i++) {
				if (listCheckbox.get(i).isChecked()) {
					haveChecked = true;
				}
			}
			if (!haveChecked) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getActivity());
				alertDialog.setMessage("Please select at least one section");
				alertDialog.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
				post = false;

			}
			if (StringUtil.isNullOrEmpty(txtTitle.getText().toString())) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getActivity());
				alertDialog.setMessage("Please input title.");
				alertDialog.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
				post = false;

			}
			String email = mTxtEmail.getText().toString();
			if (!isEmailValid(email)) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getActivity());
				alertDialog.setMessage("Email is incorrect format.");
				alertDialog.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
				post = false;

			}
			if (post) {
				PostData();
			}

			break;
		}
	}

	/**
	 * Offers the two image sources in a list dialog: index 0 mirrors the gallery button and index
	 * 1 the camera button, with the same intents and request codes, so onActivityResult handles
	 * both paths the same way.
	 */
	private void dispatchTakePictureIntent() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.text_my_profile_change_picture)
				.setItems(
						new String[] { "Pick from Gallery", "Take a photo" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intent = new Intent(
											Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									intent.setType("image/*");
									startActivityForResult(Intent
											.createChooser(intent,
													"Select File"), PICK_IMAGE);
									break;
								case 1:
									Intent cameraIntent = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

									cameraIntent
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															Environment
																	.getExternalStorageDirectory(),
															"privono_camera_temp.jg")));

									startActivityForResult(cameraIntent,
											REQUEST_IMAGE_CAPTURE);
									break;

								default:
									break;
								}
							}
						});
		builder.show();

	}

}
