/*
 * Screen for filing a new HSSE report: the user picks category, hazard category, responsible
 * party, location type and place, fills contact and free-text fields, marks a point on a map and
 * attaches up to three photos. The category and location-type spinners each start a background
 * task, and its callback fills the dependent hazard spinner or the place autocomplete list. The
 * map point comes either from GPS and network fixes, registered in onResume and removed in
 * onPause, or from a tap on the map, and both write mLatLng and the address text. Photos are
 * loaded off the UI thread, stamped with two captions, saved to the cache directory and added to
 * the gallery adapter. Save validates the form, inserts one post row and then one media row per
 * photo, and closes the screen.
 */
package my.com.privono.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.TblHSSEMedia;
import my.com.privono.android.database.TblHSSEPost;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.model.HHSEHazardCategory;
import my.com.privono.android.model.HSSEResponsibleParties;
import my.com.privono.android.model.POIModels;
import my.com.privono.android.task.GetHseHazardCategoryTask;
import my.com.privono.android.task.HSSEGetCategoryTask;
import my.com.privono.android.ui.adapter.CommunicationMediaAdapter;
import my.com.privono.android.ui.adapter.HSSECategoryAdapter;
import my.com.privono.android.ui.adapter.HSSEHazardCategoryAdapter;
import my.com.privono.android.ui.adapter.HSSELocationTypeAdapter;
import my.com.privono.android.ui.adapter.HSSEPOITypeAdapter;
import my.com.privono.android.ui.adapter.HSSEResponsiblePartiesAdapter;
import my.com.privono.android.ui.fragments.HSSEFragment;
import my.com.privono.android.util.GPSTracker;
import my.com.privono.android.util.ImageUtil;
import my.com.privono.android.util.ResizeAnimation;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;
import my.com.privono.android.widget.WorkaroundMapFragment;

/**
 * Keeps all form state in fields; mLatLng, mIntCurrentCategory and mMediaAdapter are what PostData
 * checks or reads when saving.
 */
public class HSSEAdd extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery pick from a camera capture.
	 */
	static final int PICK_IMAGE = 0;
	static final int REQUEST_IMAGE_CAPTURE = 1;

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking for this screen starts here and is paired with activityStop in
		// onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onPause() {
		// Remove the listener you previously added
		super.onPause();
		// GPS and network updates stop while the screen is not in front; onResume registers the
		// same listener again unless the point was chosen on the map.
		mLocationManager.removeUpdates(mLocationListener);
	}

	private GoogleMap mMap;

	private LocationManager mLocationManager;
	private LocationListener mLocationListener;

	private Gallery mGallery;

	private ImageView mImgMarker;
	private TextView mTxtAddress;
	private AutoCompleteTextView mSpnLocation;
	private EditText mTxtEmail;
	private EditText mTxtImmediate;
	private EditText mTxtRecommended;
	private EditText mTxtDesciption;
	private EditText mTxtPhoneNo;

	/**
	 * Latest device fix, written only by onLocationChanged.
	 */
	private double mDecLat;
	private double mDecLng;
	/**
	 * The point that will be saved: set by a map tap or a location fix, whichever came last.
	 * PostData refuses to save while it is null.
	 */
	private LatLng mLatLng;
	/**
	 * Row id of the selected top-level category; 0 makes PostData reject the form, and the
	 * hazard-category callback filters against it.
	 */
	private long mIntCurrentCategory = 0;
	private String mCurrentAdress = "";

	private CommunicationMediaAdapter mMediaAdapter;

	/**
	 * Read from the launching intent's extras in onCreate.
	 */
	private int mCategory = 0;
	/**
	 * Set by a tap on the map: the chosen point is kept, so onResume asks for no more fixes.
	 */
	private boolean mIsPointChosen = false;
	/**
	 * Starts true, so the first tap on the marker icon expands the map panel.
	 */
	private boolean mIsHideMaps = true;
	/**
	 * Places returned for the current location type; PostData searches it by name to find the POI
	 * id.
	 */
	private List<POIModels> mLstPOI;

	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Screen height in pixels; half of it becomes the expanded height of the map panel.
		final int deviceHeight = this.getResources().getDisplayMetrics().heightPixels;

		setTitle("HSSE");

		enableDatabase();
		setContentView(R.layout.activity_hsse_add);

		context = this;

		spnCategory = (Spinner) findViewById(R.id.spnCategory);
		spnCategory.setAdapter(new HSSECategoryAdapter(this));
		spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// Stored before the task runs because the success callback compares against this
				// field, not against a captured copy of the id.
				mIntCurrentCategory = id;

				GetHseHazardCategoryTask taskHSSEHazardCategory = new GetHseHazardCategoryTask();
				taskHSSEHazardCategory
						.setOnSuccess(new GetHseHazardCategoryTask.OnSuccess() {

							@Override
							public void onSuccess(
									List<HHSEHazardCategory> result) {

								// Only the returned hazard categories whose idCategory equals the
								// selected category id reach the hazard spinner; for example, with
								// id 3 selected, items with idCategory 1 or 2 are dropped.
								ArrayList<HHSEHazardCategory> lstFilter = new ArrayList<HHSEHazardCategory>();

								for (HHSEHazardCategory item : result) {
									if (item.idCategory == mIntCurrentCategory) {
										lstFilter.add(item);
									}
								}

								HSSEHazardCategoryAdapter hazardAdapter = new HSSEHazardCategoryAdapter(
										mContext, lstFilter);
								spnHazardCategory.setAdapter(hazardAdapter);
							}
						});

				Object[] objData = { getActivity() };
				taskHSSEHazardCategory.execute(objData);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnResponsibleParties = (Spinner) findViewById(R.id.spnResponsibleParties);
		spnResponsibleParties
				.setAdapter(new HSSEResponsiblePartiesAdapter(this));
		spnHazardCategory = (Spinner) findViewById(R.id.spnHazardCategory);

		mlnlMaps = (LinearLayout) findViewById(R.id.lnlMaps);

		mGallery = (Gallery) findViewById(R.id.Gallery01);
		mGallery.setVisibility(View.GONE);
		mImgMarker = (ImageView) findViewById(R.id.imgMarker);

		mImgMarker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the map panel: hiding animates its height to 0 and showing animates it
				// to half the screen height, e.g. 960 px on a 1920-pixel-high screen. Both pass a
				// duration argument of 150, and setFillAfter keeps the final size.
				mIsHideMaps = !mIsHideMaps;
				if (mIsHideMaps) {
					ResizeAnimation an = new ResizeAnimation(mlnlMaps,
							mlnlMaps.getWidth(), mlnlMaps.getHeight(),
							mlnlMaps.getWidth(), 0, 150);
					an.setFillAfter(true);
					mlnlMaps.startAnimation(an);
				} else {
					ResizeAnimation an = new ResizeAnimation(mlnlMaps,
							mlnlMaps.getWidth(), mlnlMaps.getHeight(),
							mlnlMaps.getWidth(), deviceHeight / 2, 150);
					an.setFillAfter(true);
					mlnlMaps.startAnimation(an);
				}
			}
		});

		// The gallery starts empty and hidden; onActivityResult adds items and shows it, and
		// deleting the last item hides it again.
		List<Tblopscommasset> lstItem = new ArrayList<Tblopscommasset>();
		mMediaAdapter = new CommunicationMediaAdapter(getActivity(), lstItem,
				false, false);
		mGallery.setAdapter(mMediaAdapter);

		mSpnLocation = (AutoCompleteTextView) findViewById(R.id.spnLocation);
		// Suggestions appear after a single typed character.
		mSpnLocation.setThreshold(1);

		mTxtLocation = (EditText) findViewById(R.id.txtLocation);
		spnLocationType = (Spinner) findViewById(R.id.spnLocationType);

		final HSSELocationTypeAdapter adapterLocationType = new HSSELocationTypeAdapter(
				this);
		// When the adapter reports an update, the spinner goes back to its first location type.
		adapterLocationType.setUpdate(new HSSELocationTypeAdapter.Update() {
			@Override
			public void UpdateInternet() {
				spnLocationType.setSelection(0);
			}
		});

		spnLocationType.setAdapter(adapterLocationType);
		spnLocationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				int Value = adapterLocationType.getItem(position).Value;
				mSpnLocation.setHint(adapterLocationType.getItem(position).Name);

				// For location types 5 and 6 no place list is fetched, and the autocomplete gets
				// an empty list. For any other Value a task fetches places for that Value, and its
				// callback replaces both mLstPOI and the adapter.
				if (Value != 5 && Value != 6) {
					mSpnLocation.setVisibility(View.VISIBLE);
					mTxtLocation.setVisibility(View.GONE);

					HSSEGetCategoryTask task = new HSSEGetCategoryTask();
					task.setOnSuccess(new HSSEGetCategoryTask.OnSuccess() {

						@Override
						public void onSuccess(List<POIModels> result,
								Context activity) {
							// Kept so that PostData can map the typed name back to a POI id.
							mLstPOI = result;
							HSSEPOITypeAdapter adapter = new HSSEPOITypeAdapter(
									activity, result);
							mSpnLocation.setAdapter(adapter);
						}
					});

					Object[] getCateObjs = { getActivity(), Value };
					task.execute(getCateObjs);
				} else {

					mSpnLocation.setVisibility(View.VISIBLE);
					mTxtLocation.setVisibility(View.GONE);

					mLstPOI = new ArrayList<POIModels>();

					HSSEPOITypeAdapter adapter = new HSSEPOITypeAdapter(
							mContext, mLstPOI);
					mSpnLocation.setAdapter(adapter);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Map listeners are attached only when getMap returned a map.
		mMap = ((MapFragment) getActivity().getFragmentManager()
				.findFragmentById(R.id.fragment_traffic_update_map))
				.getMap();

		if (mMap != null) {
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng point) {
					try {
						// A tap replaces any earlier marker, centers the camera on the point at
						// zoom 15 and makes the point the one that will be saved.
						mMap.clear();
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								point, 15));
						mMap.addMarker(new MarkerOptions().position(point));

						mLatLng = point;
						mIsPointChosen = true;

						// The address is looked up from the tapped coordinates, and the text view
						// update goes through runOnUiThread.
						final String strAdd = Util.GetAdress(point.latitude,
								point.longitude, getActivity());

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								mCurrentAdress = strAdd;
								mTxtAddress.setText(strAdd);
							}
						});

						// After a manual choice no more fixes arrive, also after the screen
						// resumes, so the marker stays put.
						mLocationManager.removeUpdates(mLocationListener);
					} catch (Exception ex) {

					}
				}
			});
		}

		final ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_traffic_update_map);

		// Keep the scroll view from stealing touch events while the map is dragged
		mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
			@Override
			public void onTouch() {

				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});

		Bundle extras = getIntent().getExtras();

		// getExtras is used directly, so the launching intent must carry extras; CATEGORY defaults
		// to 0 when absent.
		mCategory = extras.getInt(HSSEFragment.CATEGORY, 0);

		mTxtAddress = (TextView) findViewById(R.id.txtAddress);

		ImageView takePhoto = (ImageView) findViewById(R.id.imgCamera);
		ImageView picPhoto = (ImageView) findViewById(R.id.imgGallery);

		takePhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The limit is three photos. The check reads the adapter count, so deleting a
				// photo frees a slot.
				if (mMediaAdapter.getCount() == 3) {
					Toast.makeText(context, "Maximum image allowed is 3",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera app is told to write the full-size photo to this fixed file in
					// external storage, and onActivityResult finds it again by the same name.
					Uri output = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"privono_camera_temp.jg"));
					cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							output);
					startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
				}

				// Returning false leaves the touch unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

		picPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mMediaAdapter.getCount() == 3) {
					Toast.makeText(context, "Maximum image allowed is 3",
							Toast.LENGTH_SHORT).show();
				} else {
					// Opens a chooser over apps that can pick an image; the result returns under
					// PICK_IMAGE with the image URI in the data intent.
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "Select File"),
							PICK_IMAGE);
				}

				return false;
			}
		});

		Button button = (Button) findViewById(R.id.btnSave);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostData();
			}
		});

		// Define a listener that responds to location updates
		mLocationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				// Each fix moves the marker and replaces mLatLng, so until the user taps the map
				// the saved point follows the device.
				mDecLng = location.getLongitude();
				mDecLat = location.getLatitude();
				try {
					mMap.clear();
					LatLng latLng = new LatLng(mDecLat, mDecLng);
					mMap.moveCamera(CameraUpdateFactory
							.newLatLngZoom(latLng, 15));
					mMap.addMarker(new MarkerOptions().position(latLng));
					mLatLng = latLng;

					final String strAdd = Util.GetAdress(
							location.getLatitude(), location.getLongitude(),
							getActivity());

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							mCurrentAdress = strAdd;
							mTxtAddress.setText(strAdd);
						}
					});
				} catch (Exception ex) {

				}

			}
		};

		// Updates are first requested in onResume, which runs after onCreate, so the manager and
		// the listener already exist by then.
		mLocationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);

		// Contact fields prefer cached values and fall back to the user profile when a cached
		// value is null or empty.
		String strName = getCacheStringKey("OpsCom_Name");
		String strEmail = getCacheStringKey("OpsCom_Email");
		String strPhoneNo = getCacheStringKey("OpsCom_Phone");

		if (StringUtil.isNullOrEmpty(strName)) {
			strName = getUserProfile().name;
		}

		if (StringUtil.isNullOrEmpty(strEmail)) {
			strEmail = getUserProfile().email;
		}

		if (StringUtil.isNullOrEmpty(strPhoneNo)) {
			strPhoneNo = getUserProfile().mobile;
		}

		mTxtEmail = (EditText) findViewById(R.id.txtEmail);
		mTxtPhoneNo = (EditText) findViewById(R.id.txtMobile);

		mTxtEmail.setText(strEmail);
		mTxtPhoneNo.setText(strPhoneNo);
		mTxtDesciption = (EditText) findViewById(R.id.txtDesciption);
		mTxtRecommended = (EditText) findViewById(R.id.txtRecommended);
		mTxtImmediate = (EditText) findViewById(R.id.txtImmediate);

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The dialog starts with the photo's current comment, and all three of its
				// callbacks act on the item at this position.
				final CommentDialog newFragment = new CommentDialog(
						(mMediaAdapter.getItem(position).getSTRCOMMENT()));

				newFragment.show(getActivity().getFragmentManager(), "");
				newFragment.setOnUpdateClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// strDes is read here only after the dialog's Save handler has copied the
						// edited text into it.
						mMediaAdapter.getItem(position).setSTRCOMMENT(
								newFragment.strDes);
						newFragment.dismiss();
					}
				});
				newFragment.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						newFragment.dismiss();
					}
				});
				newFragment.setOnDeleteClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The item is removed by position; when the last photo goes, the gallery
						// is hidden.
						mMediaAdapter.RemoveMedia(position);
						newFragment.dismiss();

						if (mMediaAdapter.getCount() <= 0) {
							mGallery.setVisibility(View.GONE);
						}
					}
				});

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Register the listener with the Location Manager to receive location
		// updates, unless the user chose the point on the map
		if (mLocationManager != null && !mIsPointChosen) {
			try {
				// Both providers report to the same listener at most every 10000 ms and after 30 m
				// of movement, so the last fix to arrive wins. Exceptions are swallowed, which
				// leaves map taps as the only way to set the point.
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 10000L, 30,
						mLocationListener);

				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 10000L, 30,
						mLocationListener);
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.communications_addnew, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled; every other item returns false without calling super.
		boolean flag = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			back();
			flag = true;
			break;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {

	}

	private EditText mTxtLocation;
	private Spinner spnLocationType;
	private Context context;

	private Spinner spnCategory;
	private Spinner spnResponsibleParties;
	private Spinner spnHazardCategory;

	private LinearLayout mlnlMaps;

	private GPSTracker tracker;
	private TextView txtLocation;
	private TextView txtTotalSize;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {

				String path = "";
				// A fresh file in the app cache directory is created for each result. The stamped
				// photo is written to it, and only its name is kept in the gallery item.
				final File outputFile = File.createTempFile("OPERA", ".tmp",
						getCacheDir());

				if (requestCode == PICK_IMAGE) {
					Uri selectedImageUri = data.getData();
					// The picked URI is kept as a string; the loader below treats strings starting
					// with content as URIs and anything else as a file path.
					path = selectedImageUri.toString();
				} else if (requestCode == REQUEST_IMAGE_CAPTURE) {

					// The captured photo is found by listing external storage for the fixed name
					// the camera was told to use; if no entry matches, f remains the directory
					// itself.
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

				final String imgPath = path;

				// Picasso's get() blocks, so loading and stamping run on a worker thread, and only
				// the adapter change is posted back to the UI thread.
				final Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						Bitmap bitmap = null;
						try {
							if (!imgPath.startsWith("content")) {
								bitmap = Picasso.with(getActivity())
										.load("file://" + imgPath)
										.resize(0, 800).get();
							} else {
								bitmap = Picasso.with(getActivity())
										.load(Uri.parse(imgPath)).resize(0, 800)
										.get();
							}
						} catch (Exception ex) {

							// Retry without resizing
							try {
								if (!imgPath.startsWith("content")) {
									bitmap = Picasso.with(getActivity())
											.load("file://" + imgPath).get();
								} else {
									bitmap = Picasso.with(getActivity())
											.load(Uri.parse(imgPath)).get();
								}
							} catch (Exception ex1) {
								return;
							}
						}

						try {
							if (bitmap == null) {
								Toast.makeText(context, "Cannot load image",
										Toast.LENGTH_SHORT).show();
							} else {
								SimpleDateFormat dateFormatter = new SimpleDateFormat(
										"dd-MMM-yyyy HH:mm:ss");
								Calendar calendar = Calendar.getInstance();
								String currentTimeString = dateFormatter
										.format(calendar.getTime());

								// Two black bands go behind the captions, each 200 wide and 25
								// tall and ending 5 px above the bottom: one starts 5 px from the
								// left, the other 190 px from the right. An 800-high, 1000-wide
								// image gets bands over x 5 to 205 and 810 to 1010, both between y
								// 770 and 795.
								bitmap = backgroundWateMark(bitmap, 5,
										bitmap.getHeight() - 5, 200, 25);
								bitmap = backgroundWateMark(bitmap,
										bitmap.getWidth() - 190,
										bitmap.getHeight() - 5, 200, 25);

								// Captions are drawn over the bands in white, size 15 and
								// underlined: the user id on the left at x 15 and the dd-MMM-yyyy
								// HH:mm:ss timestamp 170 px from the right, both with their
								// baseline 10 px above the bottom.
								bitmap = waterMark(bitmap,
										"PrivoNo - " + getUserId_2(), 15,
										bitmap.getHeight() - 10, Color.WHITE,
										255, 15, true);
								bitmap = waterMark(bitmap, currentTimeString,
										bitmap.getWidth() - 170,
										bitmap.getHeight() - 10, Color.WHITE,
										255, 15, true);

								// Each drawing step returned a new bitmap, so the last stamped
								// copy is the one written to the cache file.
								ImageUtil.saveBitmapToFile(outputFile.getPath(),
										bitmap);

								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										Tblopscommasset media = new Tblopscommasset(
												getDatabase());

										// Gallery items carry INTPOST 1; PostData copies only
										// their comment and file name into TblHSSEMedia rows with
										// INTPOST 0.
										media.setINTPOST(1L);
										media.setSTRFILEPATH(outputFile.getName());

										mMediaAdapter.AddMedia(media);

										if (mMediaAdapter.getCount() <= 0) {
											mGallery.setVisibility(View.GONE);
										} else {
											mGallery.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						} catch (Exception ex) {
						}
					}
				});

				thread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a URI to a file path by querying its DATA column and reading the first row of the
	 * activity-managed cursor.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { android.provider.MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Validation stops at the first failure with a toast, in this order: map point, category,
	 * email format, then location text and description. Nothing is written to the database until
	 * every check passes.
	 */
	private void PostData() {
		if (mLatLng == null) {
			Toast.makeText(this, "Please choose your location on Maps",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mIntCurrentCategory == 0) {
			Toast.makeText(this, "Please choose category", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		final String Address = mTxtAddress.getText().toString();
		String Email = mTxtEmail.getText().toString();

		// Uses the platform email pattern, so an empty field also fails here.
		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(Email).matches()) {
			Toast.makeText(this, "Your email is incorrect format",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String Phone = mTxtPhoneNo.getText().toString();
		String strDesciption = mTxtDesciption.getText().toString();
		String strRecommended = mTxtRecommended.getText().toString();
		String strImmediate = mTxtImmediate.getText().toString();
		String strLocation = "";
		int POILocation = 0;

		List<TblHSSEMedia> lstMedia = new ArrayList<TblHSSEMedia>();

		// Location types 5 and 6 keep POILocation at 0. For other types, a POI id is taken when a
		// place's upper-cased name equals the typed text, and the last match wins; while the places
		// have not come (or their fetch failed) it stays 0. Both branches save the typed text as the
		// location.
		if (spnLocationType.getSelectedItemId() != 5
				&& spnLocationType.getSelectedItemId() != 6) {

			for (int i = 0; mLstPOI != null && i < mLstPOI.size(); i++) {
				if (mLstPOI.get(i).Name.toUpperCase().equals(
						mSpnLocation.getText().toString())) {
					POILocation = mLstPOI.get(i).ID;
				}
			}
			strLocation = mSpnLocation.getText().toString();
		} else {
			strLocation = mSpnLocation.getText().toString();
		}

		// Media rows are built before the remaining checks, but they are inserted only after the
		// post.
		for (int i = 0; i < mMediaAdapter.getCount(); i++) {
			Tblopscommasset item = mMediaAdapter.getItem(i);

			TblHSSEMedia media = new TblHSSEMedia(getDatabase());
			media.setINTPOST(0L);
			media.setSTRCOMMENT(item.getSTRCOMMENT());
			media.setSTRFILEPATH(item.getSTRFILEPATH());
			lstMedia.add(media);
		}

		if (StringUtil.isNullOrEmpty(strLocation)) {
			Toast.makeText(this, "Location is required", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (StringUtil.isNullOrEmpty(strDesciption)) {
			Toast.makeText(this, "Description is required", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		TblHSSEPost post = new TblHSSEPost(getDatabase());
		// Coordinates are narrowed to float for the post setters.
		post.setDBLAT((float) mLatLng.latitude);
		post.setDBLNG((float) mLatLng.longitude);

		post.setIDCATEGORY(mIntCurrentCategory);
		post.setSTRADDRESS(Address);

		post.setSTRDESCIPTION(strDesciption);
		post.setSTREMAIL(Email);
		post.setSTRIMMEDIATE(strImmediate);
		post.setSTRLOCATION(strLocation);
		post.setSTRPHONE(Phone);
		post.setSTRRECOMMENDED(strRecommended);

		// The location type is stored as the spinner's selected item id.
		post.setINTLOCATIONTYPE(spnLocationType.getSelectedItemId());
		post.setIDLOCATION((long) POILocation);

		post.setSTRCREATEBY(getUserId_2());

		// Hazard category and responsible party are set only when their spinners have a selection;
		// the hazard spinner, for instance, stays empty until its task returns.
		if (spnHazardCategory.getSelectedItem() != null) {
			post.setidhazardcategory(((HHSEHazardCategory) spnHazardCategory
					.getSelectedItem()).idHazardCategory);
		}

		if (spnResponsibleParties.getSelectedItem() != null) {
			post.setResponsibleParties(((HSSEResponsibleParties) spnResponsibleParties
					.getSelectedItem()).id);
		}

		// The post is inserted first, and post.getID() is read afterwards for each media row's
		// IDPOST.
		post.insertTblHSSEPost(post);

		for (int i = 0; i < lstMedia.size(); i++) {
			lstMedia.get(i).setIDPOST(post.getID());

			lstMedia.get(i).insertTblHSSEMedia(lstMedia.get(i));
		}

		finish();
	}

	/**
	 * Copies src into a new bitmap of the same size and config, then draws a black rectangle whose
	 * vertical span runs between y - iHeight and y. src itself is not drawn on.
	 */
	public Bitmap backgroundWateMark(Bitmap src, int x, int y, int iWidth,
			int iHeight) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0);// Rectangle

		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawRect(x, y, x + iWidth, y - iHeight, paint);
		return result;

	}

	/**
	 * Uses the same copy-then-draw approach as backgroundWateMark; y is the text baseline, so the
	 * text sits above it.
	 */
	public Bitmap waterMark(Bitmap src, String watermark, int x, int y,
			int color, int alpha, int size, boolean underline) {
		int w = src.getWidth();
		int h = src.getHeight();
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
	 * Shifts the gallery left by setting a negative left margin. On a 1080-pixel screen at density
	 * 2.0 the thumb is 210 px and the spacing 20 px, so the offset is 1080 - 210 - 40 = 830 and
	 * the margin becomes -830. Only screens no wider than one thumb use the half-screen formula.
	 */
	public void alignGalleryToLeft(Gallery gallery) {
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		int screenWidth = d.getWidth();

		int thumbWidth = getsize(105);
		int gallerySpacing = getsize(10);
		int offset = 0;

		if (screenWidth <= thumbWidth) {
			offset = (screenWidth / 2) - (thumbWidth / 2) - gallerySpacing;
		} else {
			offset = screenWidth - thumbWidth - (gallerySpacing * 2);
		}

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	/**
	 * Converts dip to pixels with rounding: 105 dip at density 1.5 gives 157.5 + 0.5, which
	 * truncates to 158 px.
	 */
	public int getsize(int sizeInDip) {
		int pixels = 0;

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		pixels = (int) ((sizeInDip * metrics.density) + .5);

		return pixels;
	}

	/**
	 * Dialog for editing or deleting a photo's comment. It holds the text in strDes and only
	 * forwards button clicks to listeners the host sets; Save updates strDes before calling its
	 * listener, so the host can read the new text there.
	 */
	public static class CommentDialog extends DialogFragment {

		public String strDes = "";

		/**
		 * Used when the system re-creates the dialog, e.g. after a rotation.
		 */
		public CommentDialog() {
		}

		public CommentDialog(String strDes) {

			this.strDes = strDes;
		}

		/**
		 * Builds another dialog carrying this one's text with an empty argument bundle, and
		 * records this instance in the dialog field.
		 */
		public CommentDialog newInstance(int title) {
			CommentDialog frag = new CommentDialog(strDes);
			Bundle args = new Bundle();

			frag.setArguments(args);

			dialog = this;
			return frag;
		}

		public View.OnClickListener mDeletelButtonClick;

		public void setOnDeleteClickListener(View.OnClickListener listener) {
			mDeletelButtonClick = listener;
		}

		public View.OnClickListener mUpdateButtonClick;

		public void setOnUpdateClickListener(View.OnClickListener listener) {
			mUpdateButtonClick = listener;
		}

		public View.OnClickListener mCancelButtonClick;

		public void setOnCancelClickListener(View.OnClickListener listener) {
			mCancelButtonClick = listener;
		}

		private CommentDialog dialog;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Inflated without a parent because AlertDialog.Builder attaches the view itself.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_comment_picture, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(view);
			builder.setTitle("Add picture comment");

			final EditText etDes = (EditText) view.findViewById(R.id.etDes);
			etDes.setText(strDes);

			Button btnUpdate = (Button) view.findViewById(R.id.btnSave);
			Button btncancel = (Button) view.findViewById(R.id.btnCancel);
			Button btnDelete = (Button) view.findViewById(R.id.btnDelete);

			btnUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					strDes = etDes.getText().toString();

					// Each button calls its listener only when one was set, so an unwired button
					// does nothing; dismissing the dialog is left to the listeners.
					if (mUpdateButtonClick != null)
						mUpdateButtonClick.onClick(v);
				}
			});

			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mCancelButtonClick != null)
						mCancelButtonClick.onClick(v);

				}
			});

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mDeletelButtonClick != null)
						mDeletelButtonClick.onClick(v);
				}
			});

			return builder.create();
		}

	}
}
