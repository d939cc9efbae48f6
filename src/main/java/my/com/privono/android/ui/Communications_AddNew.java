/*
 * Screen for composing a new communication record: the user picks a category, fills in a title, a
 * description and contact details, attaches photos from the gallery or camera, and ticks one or
 * more section checkboxes. Location fixes fill in the coordinates, the map marker and the address;
 * while no section list is shown they also start a background lookup that loads it with the
 * nearest section pre-ticked. onCreate wires the views and location listeners and builds an empty
 * checkbox grid; onDestroy stops the location updates. The first onResume loads the categories,
 * prefills the contact fields and creates the media adapter.
 * onActivityResult copies each chosen image into the cache directory and stamps it. onClick
 * validates the form, and PostData stores the record and its images in the local database before
 * closing the screen.
 */
package my.com.privono.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.http.UserConnection;
import my.com.privono.android.task.GetCategoryTask;
import my.com.privono.android.task.GetMaxtrixTask;
import my.com.privono.android.ui.adapter.CommunicationMediaAdapter;
import my.com.privono.android.ui.adapter.ComunicationCategoryAdapter;
import my.com.privono.android.util.GPSTracker;
import my.com.privono.android.util.ImageUtil;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because CommentDialog keeps a non-default constructor, which the
 * ValidFragment check otherwise reports.
 */
@SuppressLint("ValidFragment")

public class Communications_AddNew extends BaseActivity implements View.OnClickListener{
	private Context context;

	/**
	 * Request code for gallery picks, used both by the gallery button and by the chooser dialog,
	 * and matched in onActivityResult.
	 */
	static final int PICK_IMAGE = 0;
	/**
	 * Request code for camera captures, matched in onActivityResult to find the fixed camera
	 * output file.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	private EditText txtTitle;
	private EditText txtContent;

	private GPSTracker tracker;
	final String TAG = "HelloWorld";
	private CommentDialog newFragment;
	private Spinner cbCategory;
	private ComunicationCategoryAdapter mCateAdapter;
	private int mIntCurrentCategory =0;
	private Gallery mGallery ;
	private TextView txtTotalSize;
	private LinearLayout linDetail;
	private TextView txtLocation;
	private String mCurrentAdress = "";
	/**
	 * Both coordinates start at 0 and are set only by location fixes; the save button refuses to
	 * post while either is still exactly 0.
	 */
	private double mDecLng;
	private double mDecLat;
	private CommunicationMediaAdapter mMediaAdapter;
	/**
	 * Comma-separated section names from GetMaxtrixTask. It starts empty, and "".split(",") yields
	 * one empty entry that LoadMatrix skips, so no checkboxes exist until the task succeeds.
	 */
	private String strMatrix = "";
	/**
	 * The pre-ticked section is kept in GetNearestLocation.nearestStation and passed straight to
	 * LoadMatrix; the LoadMatrix parameter shadows this field.
	 */
	private String nearestLocation;
	private EditText mTxtName;
	private EditText mTxtEmail;
	private EditText mTxtPhoneNo;
	/**
	 * Spinner index taken from the launching intent's "Position" extra (default 0), applied once
	 * the category list has loaded.
	 */
	private int mSpnPosition = 0;

	/**
	 * Rebuilt from scratch by every LoadMatrix call; the save validation and PostData both read
	 * the ticked state from this list.
	 */
	private ArrayList<CheckBox> listCheckbox;
	private LinearLayout llmartrix;
	private LocationListener mLocationListener;
	@Override
	public void onStart()
	{
		super.onStart();
		// Analytics session start, paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(Communications_AddNew.this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(Communications_AddNew.this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The updates requested in onCreate end with the screen.
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			enableDatabase();
			setContentView(R.layout.activity_communications_add);
		this.context = this;
		final Bundle extras = getIntent().getExtras();
		// Only the "Position" extra is read from the launching intent; it chooses the category
		// shown first.
		mSpnPosition = extras.getInt("Position", 0);
		/*
		 *  UI
		 */
		int deviceWidth = getResources().getDisplayMetrics().widthPixels;

		Button takePhoto = (Button)findViewById(R.id.btn_take_photo);
		Button picPhoto = (Button)findViewById(R.id.btn_pick_from_gallery);

		RelativeLayout.LayoutParams paramsTakePhoto = (RelativeLayout.LayoutParams) takePhoto.getLayoutParams();
		// Both photo buttons are sized to a fifth of the screen width, so a 1080 px wide screen
		// gives 216 px tall buttons.
		paramsTakePhoto.height =  deviceWidth/5;
		takePhoto.setLayoutParams(paramsTakePhoto); //causes layout update

		RelativeLayout.LayoutParams paramsPicPhoto = (RelativeLayout.LayoutParams) picPhoto.getLayoutParams();
		paramsPicPhoto.height =  deviceWidth/5;
		picPhoto.setLayoutParams(paramsPicPhoto); //causes layout update

		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_from_gallery).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		
		// mActionBar comes from BaseActivity; the up arrow is handled by the android.R.id.home
		// case in onOptionsItemSelected.
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		
		SetActionBarTitle("Add Comunication");
			
		llmartrix = (LinearLayout)findViewById(R.id.llmartrix);
		txtTotalSize = (TextView)findViewById(R.id.txtTotalSize);
		cbCategory = (Spinner)findViewById(R.id.spnCategory);
		linDetail = (LinearLayout)findViewById(R.id.linDetail);
		txtLocation = (TextView) findViewById(R.id.txtlocation);

		mTxtName = (EditText)findViewById(R.id.txtName);
		mTxtEmail = (EditText)findViewById(R.id.txtEmail);
		mTxtPhoneNo = (EditText)findViewById(R.id.txtPhoneNumber);
		txtTitle = (EditText)findViewById(R.id.txtTitle);
		txtContent = (EditText)findViewById(R.id.txtContent);
		mGallery = (Gallery)findViewById(R.id.gallery1);
		
		// The gallery and detail panel stay hidden until an image is added; onActivityResult and
		// the delete handler toggle them afterwards.
		mGallery.setVisibility(View.GONE);
		linDetail.setVisibility(View.GONE);
	    
	    mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The last adapter position is handled as the add entry: tapping it opens the
				// gallery/camera chooser, while any other position opens the comment dialog for
				// that image.
				if(mMediaAdapter.getCount() - 1 == position)
				{
					try
					{
						dispatchTakePictureIntent();
						// remove left padding if gallery
						// have one item
						alignGalleryToLeft(mGallery);
					}catch(Exception ex)
					{
						
					}
				}else
				{
				// The dialog starts with the image's existing comment; the update callback copies
				// the dialog's strDes back into the asset at the position captured when the item
				// was tapped.
				newFragment = new CommentDialog(mMediaAdapter.getItem(position).getSTRCOMMENT());
			    getActivity().getFragmentManager().beginTransaction();
			    newFragment.show(getActivity().getFragmentManager(), "");
				newFragment.setOnUpdateClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						mMediaAdapter.getItem(position).setSTRCOMMENT(newFragment.strDes);
						newFragment.dismiss();
					}});
				newFragment.setOnCancelClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						newFragment.dismiss();
					}});
				newFragment.setOnDeleteClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Removal shifts later items down, so the position captured for this
						// dialog is only valid until the delete runs.
						mMediaAdapter.RemoveMedia(position);
						txtTotalSize.setText("Total images: " + (mMediaAdapter.getCount() - 1));
						newFragment.dismiss();
						
						// Hides the gallery and detail panel again once the last image has been
						// removed; the count includes the add entry.
						if(mMediaAdapter.getCount() - 1 <= 0)
						{
							mGallery.setVisibility(View.GONE);
							linDetail.setVisibility(View.GONE);
						}
					}});
				}
			}
			
		});

		// remove left padding if gallery
		// have one item
		alignGalleryToLeft(mGallery);
			
	    
			// One listener serves both the GPS and network providers. Each fix stores the
			// coordinates, recentres the map at zoom 15 with a single marker, starts a
			// nearest-section lookup while no section list is shown and resolves a street address.
			mLocationListener  = new LocationListener()
	        {	
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}

				@Override
				public void onProviderEnabled(String provider) {}

				@Override
				public void onProviderDisabled(String provider) {}

				@Override
				public void onLocationChanged(Location location) {
						// Coordinates are stored before the try block, so a fix still counts for
						// save validation even if the map or address work throws.
						mDecLng = location.getLongitude();
						mDecLat = location.getLatitude();
						try
						{
							MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map);
				               final GoogleMap mMap = mapFragment.getMap();
				               // Clearing first leaves only the marker for the latest fix on the
				               // map.
				               mMap.clear();
				               LatLng latLng = new LatLng(mDecLat, mDecLng);
				               mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
				               mMap.addMarker(new MarkerOptions().position(latLng));

				               // A fix starts a lookup only while no section list is shown; it
				               // ends by fetching the list and building the checkbox grid, so
				               // later fixes keep the user's ticks.
				               if (listCheckbox.isEmpty())
				            	   new GetNearestLocation(mDecLat +"", mDecLng+"").execute("run");

				   			// The address is resolved on the listener's thread, and the label and
				   			// mCurrentAdress are then updated through runOnUiThread.
				   			final String strAdd = Util.GetAdress(location.getLatitude(), location.getLongitude(), getActivity());
				               
				               Communications_AddNew.this.runOnUiThread(new Runnable()
				               {
									@Override
									public void run()
									{
										txtLocation.setText(strAdd);
										mCurrentAdress = strAdd;
									}
				            	   
				               });
						}catch(Exception ex)
						{
							
						}
				}
	        };
        	// Get the location manager
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Updates are requested with a minimum interval of 10,000 ms and a minimum movement of
            // 30 m per provider.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000 /* update every n seconds */,  30 /* tolerance meters */, mLocationListener);

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 1000 /* update every n seconds */,  30 /* tolerance meters */, mLocationListener);
            
            // With strMatrix still empty this call only clears llmartrix and resets listCheckbox
            // to an empty list, so the save check finds nothing ticked until the matrix arrives.
            LoadMatrix(null);

	}	
        

	@Override
	public void onResume()
	{
		super.onResume();
		


		 // Categories are fetched only while mCateAdapter is null, so later resumes of the same
		 // instance reuse the loaded list.
		 if(mCateAdapter == null)
		 {
			 GetCategoryTask taskGetCate = new GetCategoryTask();
				taskGetCate.setOnSuccess(new GetCategoryTask.OnSuccess()
				{

					@Override
					public void onSuccess(List<Tbloperationscategory> result) {
						mCateAdapter = new ComunicationCategoryAdapter(getActivity(), result);
				    	cbCategory.setAdapter(mCateAdapter);
				    	// The selection is applied only after the adapter is attached, because the
				    	// spinner has no items before that.
				    	cbCategory.setSelection(mSpnPosition, true);
					}
					
				});
				
				Object[] getCateObjs = {getActivity(), true};
				taskGetCate.execute(getCateObjs);
		 }
		
        // Cached values win over the profile. Each field falls back to the matching profile value
        // on its own when its cached value is null or empty.
        String strName = getCacheStringKey("OpsCom_Name");
        String strEmail = getCacheStringKey("OpsCom_Email");
        String strPhoneNo = getCacheStringKey("OpsCom_Phone");

        if(StringUtil.isNullOrEmpty(strName))
		{
			strName = getUserProfile().name;
		}
		if(StringUtil.isNullOrEmpty(strEmail))
		{
			strEmail = getUserProfile().email;
		}

		if(StringUtil.isNullOrEmpty(strPhoneNo))
		{
			strPhoneNo = getUserProfile().mobile;
		}
        // The fields are filled on the first resume only (the media adapter is made just below),
        // so text typed before the activity was paused, e.g. for a photo, is kept.
        if(mMediaAdapter == null)
		{
			mTxtName.setText(strName);
			mTxtEmail.setText(strEmail);
			mTxtPhoneNo.setText(strPhoneNo);
		}

        // The media adapter is created once with an empty list; onActivityResult appends to it and
        // PostData reads its list.
        if(mMediaAdapter == null)
		{
			List<Tblopscommasset> lstItem = new ArrayList<Tblopscommasset>();
			mMediaAdapter = new CommunicationMediaAdapter(getActivity(), lstItem, true, true);
			mGallery.setAdapter(mMediaAdapter);
		}

        
	}

	/**
	 * Rebuilds the section checkbox grid from strMatrix. When nearestLocation is non-null, the
	 * entry equal to it starts ticked and all others start unticked.
	 */
	private void LoadMatrix(String nearestLocation)
	{
		llmartrix.removeAllViews();
		listCheckbox = new ArrayList<CheckBox>();
		// For example, "A,,B,C" splits into A, an empty entry, B and C; the empty entry is skipped
		// and iCount counts only real names, so rows are filled without gaps.
		String[] split =  strMatrix.split(",");
		int iCount = 0;



		int deviceWidth = getResources().getDisplayMetrics().widthPixels;
		Log.d("tmtai","deviceWidth:"+deviceWidth);
		if(split.length >0)
		{
			LinearLayout llcol = new LinearLayout(this);
			LinearLayout llTemp = (LinearLayout)findViewById(R.id.ll_tempt);
			int llTempWidth = llTemp.getWidth();
			int numOfCheckboxPerRow = 5;
			// Six boxes per row when the screen is wider than 480 px, otherwise five; with 720 px
			// and 13 sections the rows hold 6, 6 and 1.
			if(deviceWidth>480){	numOfCheckboxPerRow = 6;}
			else{numOfCheckboxPerRow = 5;}


			for(int i = 0; i < split.length; i++) {
				Log.d("tmtai","split[i]:"+split[i]);
				if (split[i].equals(""))
					continue;
				// A new horizontal row is started whenever iCount reaches a multiple of the row
				// size, including the very first box.
				if(iCount%numOfCheckboxPerRow==0){
					llcol = new LinearLayout(this);
					llcol.setOrientation(LinearLayout.HORIZONTAL);
					llmartrix.addView(llcol);
				}
				CheckBox cb = new CheckBox(this);
				if(nearestLocation!=null){
					Log.d("tmtai", "nearestLocation" + nearestLocation);
					// The match is exact and case-sensitive, so at most the entries equal to the
					// returned section are ticked.
					if (split[i].equals(nearestLocation)) {
						cb.setChecked(true);
					} else {
						cb.setChecked(false);
					}
				}
				else{
					cb.setChecked(false);

				}

				cb.setText(split[i]);
				// The id uses the raw split index, skipped empty entries included, offset by 10.
				cb.setId(i + 10);
				llcol.addView(cb);
				listCheckbox.add(cb);

				iCount++;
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
		// Only the up arrow is handled here; every other item returns false without reaching the
		// superclass.
		boolean bReturn = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			this.back();
			bReturn = true;
			break;

		default:
			bReturn = false;
			break;
		}

		return bReturn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip the import, but the visibility refresh below still
		// runs.
		if (resultCode == RESULT_OK) {
			try {
				// A fresh temp file is created in the cache directory and the chosen image is
				// copied into it. Only its bare file name is stored on the asset, so readers must
				// resolve it against the cache directory.
				final File outputFile = File.createTempFile("OPERA", ".tmp", getCacheDir());
				String path = "";
				if (requestCode == PICK_IMAGE) {
					// Gallery results arrive as a content URI, which getPath turns into a file
					// path through MediaStore.
					Uri selectedImageUri = data.getData();
					path = getPath(selectedImageUri, getActivity());

				} else if (requestCode == REQUEST_IMAGE_CAPTURE) {
					// Camera results are found by scanning the root of external storage for the
					// same fixed name given in EXTRA_OUTPUT. If no file has that name, f remains
					// the storage root directory.
					File f = new File(Environment.getExternalStorageDirectory().toString());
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
				path = outputFile.getName();

				Tblopscommasset media = new Tblopscommasset(getDatabase());
				media.setINTPOST(1L);

						media.setSTRFILEPATH(path);

						mMediaAdapter.AddMedia(media);
						// Picasso loads the copy asynchronously at 600 px tall (width 0 keeps the
						// aspect ratio); the stamped bitmap then overwrites the same cache file
						// after the adapter already holds the entry.
						Picasso.with(getActivity()).load("file://"+outputFile.getPath()).resize(0,600).into(new Target() {
							@Override
							public void onPrepareLoad(Drawable arg0) {

							}

							@Override
							public void onBitmapLoaded(final Bitmap arg0, Picasso.LoadedFrom arg1) {
								// The timestamp has the form day-month-year with 24-hour time,
								// taken when the bitmap finishes loading.
								SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
								Calendar calendar = Calendar.getInstance();
								String currentTimeString = dateFormatter.format(calendar.getTime());
								// Draws two black 200x25 px bars whose bottom edge sits at
								// height-5, one from x=5 and one from width-190. For a 600 px tall
								// image both bars span y 570 to 595, and the white text baselines
								// at y 590 fall inside them.
								Bitmap bitmap = backgroundWateMark(arg0, 5, arg0.getHeight() - 5, 200, 25);
								bitmap = backgroundWateMark(bitmap, bitmap.getWidth() - 190, bitmap.getHeight() - 5, 200, 25);
								bitmap = waterMark(bitmap, "PrivoNo - " + getUserId_2(), 15, bitmap.getHeight() - 10, Color.WHITE, 255, 15, true);
								bitmap = waterMark(bitmap, currentTimeString, bitmap.getWidth() - 170, bitmap.getHeight() - 10, Color.WHITE, 255, 15, true);
								ImageUtil.saveBitmapToFile(outputFile.getPath(), bitmap);
							}

							@Override
							public void onBitmapFailed(Drawable arg0) {

							}
						});
					} catch(IOException e1){
						e1.printStackTrace();
					}


		}
		if(mMediaAdapter.getCount() <= 0)
		{
			mGallery.setVisibility(View.GONE);
			linDetail.setVisibility(View.GONE);
		}else
		{
			mGallery.setVisibility(View.VISIBLE);
			linDetail.setVisibility(View.VISIBLE);
			// This label counts every adapter entry except the last, which the gallery click
			// handler treats as the add entry.
			txtTotalSize.setText("Total images: " + (mMediaAdapter.getCount() - 1));
		}
	}
	
	/**
	 * Queries the DATA column for the URI through an activity-managed cursor and returns the file
	 * path from the first row. A provider that gives no cursor, no DATA column, no row or no value
	 * throws FileNotFoundException, so onActivityResult skips the image as it does a failed copy.
	 */
	public String getPath(Uri uri, Activity activity) throws FileNotFoundException
    {
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        if(path == null)
        	throw new FileNotFoundException("No file path for " + uri);
        return path;
    }
	/**
	 * Saves the form locally: collects the ticked section names, fills a Tblopscomm from the
	 * fields, inserts each image asset linked to it, inserts the record and closes the screen.
	 * Nothing runs when listCheckbox is empty.
	 */
	private void PostData()
	{

			// Each ticked label is appended with a trailing comma, then one comma is trimmed from
			// each end. Ticking A and C gives ",A,C," then ",A,C" then "A,C".
			String strAccess = ",";
			if (listCheckbox.size() > 0) {
				for (int i = 0; i < listCheckbox.size(); i++) {
					if (listCheckbox.get(i).isChecked()) {
						strAccess = strAccess + listCheckbox.get(i).getText().toString() + ",";
					}
				}
			try
			{
				if(strAccess.endsWith(","))
				{
					strAccess = strAccess.substring(0,strAccess.length() -1);
				}
				if(strAccess.startsWith(","))
				{
					strAccess = strAccess.substring(1);
				}
			}catch(Exception ex)
			{
				
			}
			String strTitle = txtTitle.getText().toString();
			String strContent = txtContent.getText().toString();
			getNow();

			String txtName = mTxtName.getText().toString();
			String txtEmail = mTxtEmail.getText().toString();
			String txtPhoneNo = mTxtPhoneNo.getText().toString();

			// Expects the spinner to hold Tbloperationscategory items, which exist only after
			// GetCategoryTask has succeeded in onResume.
			String mCategory = ((Tbloperationscategory) cbCategory.getSelectedItem()).getID();
			String mStrCategory = ((Tbloperationscategory) cbCategory.getSelectedItem()).getSTRTITLE();

			Tblopscomm data = new Tblopscomm(getDatabase());
			data.setDECLAT(mDecLat);
			data.setDECLNG(mDecLng);
			data.setDTCREATEDATE(getNow());
		data.setDTLASTUPDATE(getNow());
		data.setID("");
			data.setIDCATEGORY(mCategory);
			data.setINTPOST(1L);
			data.setINTSOURCE(1L);
			data.setINTSTATUS(1L);
			data.setSTRALLOWACCESS(strAccess);
			data.setSTRCONTRACTEMAIL(txtEmail);
			data.setSTRCONTRACTNO(txtPhoneNo);
			data.setSTRCUSTOMERNAME(txtName);
			data.setSTRDESCRIPTION(strContent);
			data.setSTRTITLE(strTitle);
			data.setSTRCREATEBY(getUserId_2());
			data.setSTRCATEGORY(mStrCategory);
			// The empty id set earlier is replaced by "OFFLINE_" plus five characters from
			// StringUtil.randomString; the assets below copy this id.
			data.setID("OFFLINE_" + StringUtil.randomString(5));

			// Assets are inserted before their parent record, each stamped with the parent's id
			// and INTPOST 1.
			for (Tblopscommasset media : mMediaAdapter.GetList()) {
				media.setIDOPSCOMM(data.getID());
				media.setINTPOST(1L);
				media.insertTblopscommasset(media);
			}

					data.insertTblopscomm(data);

			finish();
			}
		}
	


	/**
	 * Shows a two-item chooser: index 0 opens the gallery picker and index 1 the camera. Both use
	 * the same request codes as the buttons, so their results go through onActivityResult.
	 */
	private void dispatchTakePictureIntent() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add more image")
				.setItems(new String[] {"Pick from Gallery", "Take a photo"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						switch (which) {
							case 0:
								// Call Gallery
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_IMAGE);
								break;
							case 1:
								// Call camera
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes to a fixed file name at the external storage
								// root, which onActivityResult later searches for by that exact
								// name.
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "privono_camera_temp.jg")));
								startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
								break;
						}
					}
				});
		builder.show();
	}
	
	
	
	/**
	 * Scales each axis on its own and returns a new bitmap; the height comes before the width in
	 * the arguments. A 400x300 bitmap with newHeight 150 and newWidth 200 gets scale factors 0.5
	 * and 0.5.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

	     int width = bm.getWidth();
	     int height = bm.getHeight();
	     float scaleWidth = (float) newWidth / width;
	     float scaleHeight = (float) newHeight / height;

	     Matrix matrix = new Matrix();
	     matrix.postScale(scaleWidth, scaleHeight);

	     Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	     return resizedBitmap;
	 }
	
	/**
	 * Copies src onto a new bitmap of the same size and config, then fills a black rectangle from
	 * (x, y-iHeight) to (x+iWidth, y), so y is the bottom edge. src itself is left unchanged.
	 */
	public Bitmap backgroundWateMark(Bitmap src,int x, int y, int iWidth, int iHeight )
	{
		 Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0f);
		 int w = src.getWidth();
		 int h = src.getHeight();
		 Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		 Canvas canvas = new Canvas(result);
		 canvas.drawBitmap(src, 0, 0, null);
		canvas.drawRect(x,y, x + iWidth,y -iHeight, paint);

		 return result;
	}
	/**
	 * Copies src onto a new bitmap and draws the text with its baseline at (x, y); alpha 255 is
	 * fully opaque and size is in pixels.
	 */
	public Bitmap waterMark (Bitmap src, String watermark,int x, int y, int color, int alpha, int size, boolean underline)
	{
	        int w = src.getWidth();
	        int h = src.getHeight();
	        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
	        Canvas canvas = new Canvas(result);
	        canvas.drawBitmap(src,0,0,null);
	        Paint paint = new Paint();
	        paint.setColor(color);
	        paint.setAlpha(alpha);
	        paint.setTextSize(size);
	        paint.setAntiAlias(true);
	        paint.setUnderlineText(underline);
	        canvas.drawText(watermark,x,y, paint);
	        return result;
	}
	
	/**
	 * Apply alignment to Gallery control
	 */
	public void alignGalleryToLeft(Gallery gallery)
	{
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The full display width stands in for the gallery width, since the gallery is assumed to
        // span the screen.
        int galleryWidth = wm.getDefaultDisplay().getWidth();
        // Item width of 105 and spacing of 10 are converted from dp to px through getsize.
        int galleryImagewidth = getsize(105);
        int galleryImageSpacing = getsize(10);
        
        int offset = 0;

        /**
         * Because Gallery image action is center, then we calculate offset 
         * base on the position of first image to keep left alignment
         */
        if(galleryWidth <= galleryImagewidth)
        {
        	// if one image then remove all margin
        	offset = ((galleryWidth /2) - (galleryImagewidth / 2)) - (galleryImageSpacing);
        }else
        {
        	// On a 1080 px display at density 3, the item is 315 px and the spacing 30 px, so
        	// offset = 1080 - 315 - 60 = 705 and the left margin becomes -705.
        	offset = galleryWidth - galleryImagewidth - (galleryImageSpacing * 2);
        }
        
     	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();

     	// A negative left margin shifts the centre-aligned gallery left by offset, keeping the
     	// other margins unchanged.
     	mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}
	
	/**
	 * get size of a dimen (px)
	 */
	public int getsize(int _sizeDimen)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		metrics =  getResources().getDisplayMetrics();
		// Converts dp to px rounded to the nearest pixel: 105 at density 1.5 gives 157.5 + 0.5 =
		// 158.
		int value = (int) (_sizeDimen * metrics.density + 0.5);
		return value;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Intent cameraIntent;
		switch(v.getId()) {
			case R.id.btn_pick_from_gallery:
				// Call Gallery
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_IMAGE);
				break;
			case R.id.btn_take_photo:
				// Call camera
				cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "privono_camera_temp.jg")));
				startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
				break;
			case R.id.btn_save:
				// Every failed check shows its own dialog and clears post, so several dialogs can
				// appear for one tap; PostData runs only when all checks pass.
				boolean post = true;
				boolean haveChecked = false;
				// Requires at least one ticked section; while the grid is still empty this check
				// always fails.
				for (int i = 0; i < listCheckbox.size(); i++) {
					if (listCheckbox.get(i).isChecked()) {
						haveChecked = true;
					}
				}
				if(haveChecked==false){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setMessage("Please select at least one section");

					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					post = false;
				}
				// A latitude or longitude of exactly 0 is treated as having no fix yet.
				if (mDecLat == 0 || mDecLng == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setMessage("No location detect, please check GPS again.");

					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					post = false;
				}
				String email = mTxtEmail.getText().toString();
				if(!isEmailValid(email))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setMessage("Email is incorrect format.");

					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					post = false;
				}

				// Only the title is required; the description may be empty.
				if(StringUtil.isNullOrEmpty(txtTitle.getText().toString()))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setMessage("Please input title.");

					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					post = false;
				}

				if (mDecLat == 0 || mDecLng == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setMessage("No location is detected");

					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					post = false;
				}
				if (post) {
					// post
					PostData();
				}
		}
	}

	// region Get Nearest Location
	public class GetNearestLocation extends AsyncTask<String, String, JSONObject> {
		/**
		 * Coordinates arrive as strings built from the doubles and are sent as given.
		 */
		String latitude, longtitude;
		private String nearestStation;
		public GetNearestLocation(String latitude, String longtitude) {
			this.latitude = latitude;
			this.longtitude = longtitude;
		}
		/**
		 * Sends the app, device, user and session identifiers from the hosting BaseActivity along
		 * with the coordinates, and returns null when there is no activity or the call throws.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;

			try {
				BaseActivity context = getActivity();
				if (context != null) {
					String strAppId = context.getAppId();
					String strAppKey = context.getAppKey();

					String strDeviceId = context.getDeviceId_2();

					int intDevicetype = context.getDeviceType();
					String strUserId = context.getUserId_2();
					String strSessionId = context.getSessionId();

					UserConnection conn = new UserConnection();
					result = conn.GetNearestLocation(strAppId, strAppKey, strDeviceId, intDevicetype, strUserId, strSessionId, latitude, longtitude);
					if (result != null) {
						Log.d("tmtai", "" + result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {


				// A null result still goes on to fetch the matrix, with no section pre-ticked. A
				// result without "strSection" throws JSONException here, so the matrix is not
				// fetched at all.
				if (result != null) {
					nearestStation = result.getString("strSection");
				}

				GetMaxtrixTask task = new GetMaxtrixTask();
				task.setOnSuccess(new GetMaxtrixTask.OnSuccess() {
					@Override
					public void onSuccess(String result) {
						// Replacing strMatrix and rebuilding the grid drops any ticks already made;
						// fixes start no lookup once the grid is shown.
						strMatrix = result;
						LoadMatrix(nearestStation);
					}
				});

				Object[] objsMatrix = {getActivity()};
				task.execute(objsMatrix);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	// endregion

	/**
	 * Static with an empty constructor so that Android can restore the dialog, e.g. after a
	 * rotation; a restored dialog has no listeners.
	 */
	public static class CommentDialog extends DialogFragment {
	    public View.OnClickListener mCancelButtonClick;

	    private CommentDialog dialog;
		public String strDes = "";
		/**
		 * Returns a new dialog seeded with this instance's text and an empty arguments bundle; the
		 * dialog field is set to this instance rather than to the new one.
		 */
		public CommentDialog newInstance(int title) {
			CommentDialog frag = new CommentDialog(strDes);
	        Bundle args = new Bundle();
	        frag.setArguments(args);
			dialog = this;
	        return frag;
	    }


		public CommentDialog(String strDes)
		{
			this.strDes = strDes;
		}

		public CommentDialog()
		{
		}


	    public void setOnDeleteClickListener(View.OnClickListener listener) {
	    	mDeletelButtonClick = listener;
	    }

	    public void setOnUpdateClickListener(View.OnClickListener listener) {
	    	mUpdateButtonClick = listener;
	    }

	    public void setOnCancelClickListener(View.OnClickListener listener) {
	    	mCancelButtonClick = listener;
	    }

	    public View.OnClickListener mUpdateButtonClick;
	    public View.OnClickListener mDeletelButtonClick;

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {

	    	// The inflated layout must provide etDes, btnSave, btnCancel and btnDelete.
	    	View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_comment_picture, null);
	    	
	    	AlertDialog.Builder	builder = new AlertDialog.Builder(getActivity());
		    builder.setView(view);
		    builder.setTitle("Add picture comment");
	        final EditText etDes = (EditText)view.findViewById(R.id.etDes);
	        etDes.setText(strDes);
	        Button btnUpdate = (Button)view.findViewById(R.id.btnSave);
	        Button btncancel = (Button)view.findViewById(R.id.btnCancel);
	        Button btnDelete = (Button)view.findViewById(R.id.btnDelete);

	        btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// strDes is updated before the callback runs because the activity's update
                	// listener reads newFragment.strDes.
                	strDes = etDes.getText()+"";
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
