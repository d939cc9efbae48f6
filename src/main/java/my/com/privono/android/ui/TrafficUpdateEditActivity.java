/*
 * Lets the user create a new traffic update or edit an existing one, pinned to a map point and a
 * location on a chosen highway. onCreate reads the intent extras, loads highways and their
 * locations from the local database into spinners, and wires map taps and location picks to a
 * marker and, for type 14, a circle. It then calls populateForm, which fills the fields from an
 * existing update or blanks them, and fetches title and description suggestions. The save menu
 * item validates the form and posts it through SaveTask, which stores the update locally if the
 * post fails. mType decides which panels and which location list are used, mLatlng holds the
 * chosen point, and mdteStart and mdteEnd hold the chosen times.
 */
package my.com.privono.android.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import my.com.privono.android.R;
import my.com.privono.android.database.HighwayDb;
import my.com.privono.android.database.HighwayLocationDb;
import my.com.privono.android.database.LiveTrafficDb;
import my.com.privono.android.database.RSADb;
import my.com.privono.android.http.LiveTrafficConnection;
import my.com.privono.android.model.Highway;
import my.com.privono.android.model.HighwayLocation;
import my.com.privono.android.model.RSALocation;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.model.TrafficUpdateTemplate;
import my.com.privono.android.util.Util;

import org.apache.http.conn.ConnectTimeoutException;

public class TrafficUpdateEditActivity extends BaseActivity 
{
	/**
	 * Defaults to now plus three minutes and is replaced by the parsed start of an update being
	 * edited; save rejects it if it is later than mdteEnd.
	 */
	private Calendar mdteStart;						// Start Time
	/**
	 * Defaults to now plus mIDay days and mIHour hours; the date and time dialogs change it in
	 * place.
	 */
	private Calendar mdteEnd;						// End time
	/**
	 * The latitude and longitude boxes only show values; save reads mLatlng instead.
	 */
	private EditText log;							// Longitude
	private EditText lat;							// Latitude
	
	private GoogleMap mMap;				// Google Maps
	private Marker marker;				// Marker
	private Circle circle;				// Circle
	
	/**
	 * The point that will be saved. A map tap, a location pick or an existing update sets it; save
	 * refuses to go on while it is null.
	 */
	private LatLng mLatlng;
	private ProgressBar mLoadingPb;
	private ProgressDialog dialog;
	
	private Spinner cbHighway;					// Highway Spinner
	private Spinner cbLocation;					// Location Spinner
	private Spinner txtDirection;					// Direction Spinner
	
	private AutoCompleteTextView txtTitle;				// Title
	private AutoCompleteTextView txtDescription;			// Description
	
	private TextView txtStartDate;					// Start Date
	private TextView txtEndDate;					// End Date
	private ToggleButton sVisible;					// Toggle Button: Visible
	
	private RelativeLayout rlWindSpeed;
	private RelativeLayout rlWaterLevel;
	private RelativeLayout rlLocationSpeed;
	private RelativeLayout rlRadius;
	
	private EditText etWindSpeed;					// Wind Speed
	private EditText etWaterLevel;					// Water Level
	
	/**
	 * Mirrors the visible toggle; save sends it as 1 or 0.
	 */
	private boolean Visible;						// Is Visible
	private SaveTask mSaveTask;						// Save Task
	
	
	private Tracker tracker;//for google analytic
	private String fragmentId;//for google analytic
	private String activityId;//for google analytic
	
	/**
	 * One-based position of the direction spinner, so Northbound is 1 and Westbound is 4; it stays
	 * 0 until the spinner reports a selection.
	 */
	int mDirection;									// Selected Direction
	
	private RadioButton rdbGreen;							// radio button green
	private RadioButton rdbBlue;							// radio button blue
	private RadioButton rdbRed;							// radio button red
	/**
	 * Fill colour for the circle; each colour radio button overwrites it, so a circle created
	 * later uses the last colour picked.
	 */
	private int intColor = 721354752;
	
	private SeekBar sbRadius;						// SeekBar Radius	
	
	private ArrayList<Highway> mHighwayList;
	private ArrayList<RSALocation> mRSALocationList;
	private ArrayList<HighwayLocation> mHighwayLocationList;
	private Highway mHighwaySelected;
	private HighwayLocation mHighwayLocationSelected;
	private RSALocation mRSALocationSelected;
	
	boolean checkClickStartTime = false;
	boolean checkClickEndTime = false;
	private TrafficUpdate mTrafficUpdate = null;             // Traffic Update
	/**
	 * True only between doLoading and doneLoading; the lifecycle methods cancel the save task only
	 * while it is true.
	 */
	private boolean mIsLoading = false;
	/**
	 * Set when the date dialog opens for that field and cleared when its time dialog opens;
	 * onDateSet opens the time dialog only while one of these flags is set.
	 */
	private boolean mBSetStartTime = false;					// check set start datetime
	private boolean mBSetEndTime = false;					// check set end datetime
	/**
	 * When false, the next location spinner event is treated as caused by code and is consumed
	 * without moving the marker or the camera; the consumed event sets it back to true.
	 */
	private boolean mbCanchange = true;
	
	/**
	 * Read from the DAY and HOUR extras whenever HighwayID is present, so a missing DAY extra
	 * there gives 0 days rather than 1.
	 */
	private int mIDay =  1;						// Day Time Out					
	private int mIHour = 0;						// Hour Time Out
	private String mStrHighwayID = "1";
		
	/**
	 * Type code of the update. 11 uses the location list from rsaLocationDB, 14 shows the circle,
	 * colour and radius controls, and 5 shows wind speed and water level.
	 */
	private int mType = 0;
	/**
	 * Circle radius in metres, as CircleOptions uses. The seek bar sets it to (progress + 1) * 30,
	 * and an existing update sets it to waterLevel * 30.
	 */
	private int intRadius = 30;
	/**
	 * Passed to both location queries to filter the locations offered; an edit bundle replaces the
	 * value taken from the extras.
	 */
	private String strMatrix = "";
	
	HighwayLocationDb highwayLocationDb;
	RSADb rsaLocationDB;
	
	/**
	 * Key returned by the last post, where "0" means none. Once a new update has been posted,
	 * later saves in the same screen are sent as updates using this key.
	 */
	private String iNewKey = "0";
	
	private String mAccessMatrix = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HighwayID acts as the gate: the other extras are read only when it is present, and
        // Bundle.getInt gives 0 for any that are missing.
        Bundle bd = getIntent().getExtras();
        if (bd != null){
        	if(bd.getString("HighwayID")!= null){
        		strMatrix = bd.getString("Matrix", strMatrix);
              	mStrHighwayID = bd.getString("HighwayID");
            	mIDay = bd.getInt("DAY");
            	mIHour = bd.getInt("HOUR");
            	mType = bd.getInt("TYPE");
        	}           	
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    mActionBar.setDisplayHomeAsUpEnabled(true);
        // Show the Up button in the action bar.
		mActionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_traffic_update_edit);
                        
        dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
	    dialog.setCancelable(false);
       
        // Must run before getDatabase is used to build the database helpers further down.
        enableDatabase();
    
        mdteStart = Calendar.getInstance();
        mdteEnd   = Calendar.getInstance();
        
        //neu chua chon  thi default 3p
		mdteStart.set(Calendar.MINUTE, mdteStart.get(Calendar.MINUTE) + 3);

		//default end time 1 ngay
		mdteEnd.set(Calendar.DATE, mdteEnd.get(Calendar.DATE) + mIDay);
		// Calendar is lenient, so sums past the field range roll over. For example, 22:00 plus 5
		// hours becomes 03:00 on the following day.
		mdteEnd.set(Calendar.HOUR_OF_DAY, mdteEnd.get(Calendar.HOUR_OF_DAY) + mIHour);
			
		sVisible = (ToggleButton)findViewById(R.id.sw_visi);
		sVisible.setChecked(true);
		Visible = true;
		lat = (EditText) findViewById(R.id.tv_lat);
		log = (EditText) findViewById(R.id.tv_log);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_loading);
        cbHighway  = (Spinner) findViewById(R.id.cb_highway);
        cbLocation  = (Spinner) findViewById(R.id.cb_location);
        txtDescription = (AutoCompleteTextView) findViewById(R.id.et_description);
        txtTitle = (AutoCompleteTextView) findViewById(R.id.et_title);
        txtDirection = (Spinner) findViewById(R.id.et_direction);
        txtStartDate = (TextView) findViewById(R.id.et_start_time);
		txtEndDate = (TextView) findViewById(R.id.et_end_time);
		mLoadingPb.setVisibility(View.GONE);
		rlWindSpeed = (RelativeLayout) findViewById(R.id.rlWindSpeed);
		rlWaterLevel = (RelativeLayout) findViewById(R.id.rlWaterLevel);
        rlLocationSpeed = (RelativeLayout) findViewById(R.id.rlLocationSpeed);
        rlRadius = (RelativeLayout) findViewById(R.id.rlRadius);
		etWindSpeed = (EditText) findViewById(R.id.et_windspeed);
		etWaterLevel = (EditText) findViewById(R.id.et_waterlevel);
		rdbGreen = (RadioButton) findViewById(R.id.rdbGreen);
		rdbBlue = (RadioButton) findViewById(R.id.rdbBlue);
		rdbRed = (RadioButton) findViewById(R.id.rdbRed);
		sbRadius = (SeekBar) findViewById(R.id.sbRadius);
		// A max of 9 gives progress 0 to 9, which is a radius of 30 to 300 through (progress + 1)
		// * 30. No listener is attached yet, so intRadius is set from progress 5 here.
		sbRadius.setMax(0);
		sbRadius.setMax(9);
		sbRadius.setProgress(5);
		intRadius = (sbRadius.getProgress() + 1) * 30;

	        
        // Create Map
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map)).getMap();
        
        // A device without map services has no map: its install panel shows below.
        if (mMap != null)
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latlng) {
				try{
					lat.setText( String.format("%.6f", latlng.latitude) );
					log.setText ( String.format("%.6f", latlng.longitude) );
			        
					// The first tap on a screen without a marker (no location picked yet) creates it.
					if (marker == null)
						marker = mMap.addMarker(new MarkerOptions().position(latlng)
								.icon(BitmapDescriptorFactory.fromResource(Util.getDrawableId("ic_marker" + mType))));
					else
						marker.setPosition(latlng);
					mLatlng = latlng;
					
					// Only live traffic alerts draw a circle. The first tap creates it with the
					// current radius and colour, and later taps only move it.
					if(mType == 14){
						if(circle == null){
							CircleOptions circleOptions = new CircleOptions()
						    .center(latlng)
						    .radius(intRadius) 
						    .fillColor(intColor)
						    .strokeWidth(1);
							circle = mMap.addCircle(circleOptions);
						}
						else{
							circle.setCenter(latlng);
						}
					}
				}
				catch (Exception ex){
					Log.i("NTH", "Set postion Add new Traffice: " + ex.toString());
				}
			}
		});
        
		HighwayDb highwayDb = new HighwayDb(getDatabase());
		highwayLocationDb = new HighwayLocationDb(getDatabase());
		rsaLocationDB = new RSADb(getDatabase());
		mHighwayList = highwayDb.getList();
		// Spinner entries follow mHighwayList order, so the selected position indexes that list
		// directly.
		ArrayAdapter<String> adapterHighway = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, listToStringArray(mHighwayList));
		cbHighway.setAdapter(adapterHighway);
		cbHighway.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) 
			{
				// Each highway pick reloads both location lists for the highway and the strMatrix
				// filter, then shows the RSA names for type 11 and the region, section and
				// location text otherwise.
				mHighwaySelected = mHighwayList.get(pos);
				mHighwayLocationList = highwayLocationDb.getList(mHighwaySelected.id,strMatrix);
				mRSALocationList = rsaLocationDB.getListByHightwayID(mHighwaySelected.id,strMatrix);
				ArrayAdapter<String> adapterHighwayLocation;
				if(mType == 11)
					adapterHighwayLocation = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, listRSAToStringArray(mRSALocationList));
				else
					adapterHighwayLocation = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, listLocationToStringArray(mHighwayLocationList));
				cbLocation.setAdapter(adapterHighwayLocation);
				
				// strIDLocaltionSet is other than "0" only after populateForm has stored the
				// edited update's location id. Its index is found (0 when absent), and mbCanchange
				// is cleared so the resulting location event keeps the saved coordinates instead
				// of jumping to the location's own.
				if(!strIDLocaltionSet.equals("0"))
				{
					int iIndex  = 0;
					if(mType == 11){
						iIndex = getSelectedRSALocation(strIDLocaltionSet,mRSALocationList);
						if(mRSALocationList.size() > 0)
							mRSALocationSelected = mRSALocationList.get(iIndex);
					}
					else{
						iIndex = getSelectedHighwayLocation(strIDLocaltionSet,mHighwayLocationList);
						if(mHighwayLocationList.size() > 0)
							mHighwayLocationSelected = mHighwayLocationList.get(iIndex);
					}
					
					mbCanchange = false;
					cbLocation.setSelection(iIndex);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}			
		});
		cbLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mbCanchange) {
					
					// Picks the point from the RSA list for type 11 and from the highway location
					// list for other types.
					LatLng latlng = new LatLng(0 , 0);
					
					if(mType == 11)
					{
						mRSALocationSelected = mRSALocationList.get(position);
						latlng = new LatLng(mRSALocationSelected.latitude, mRSALocationSelected.longitude);
					}
					else{
						mHighwayLocationSelected = mHighwayLocationList.get(position);
						latlng = new LatLng(mHighwayLocationSelected.latitude, mHighwayLocationSelected.longitude);
					}
					
					mLatlng = latlng;

					// Updates the coordinate boxes only when they already hold text, so a blank
					// new form stays blank after a location is picked.
					if (!lat.getText().toString().equals(""))
						lat.setText("" + latlng.latitude);
					if (!log.getText().toString().equals(""))
						log.setText("" + latlng.longitude);
					// Without a map (the install panel shows) only the point is kept.
					if (mMap == null)
						return;

					// Same circle rule as a map tap: create the circle once, then only recentre
					// it.
					if (mType == 14) {
						if (circle == null) {
							CircleOptions circleOptions = new CircleOptions()
									.center(latlng).radius(intRadius)
									.fillColor(intColor).strokeWidth(1);
							circle = mMap.addCircle(circleOptions);
						} else {
							circle.setCenter(latlng);
						}
					}

					// The marker is created on the first pick with the drawable named "ic_marker"
					// plus the type, for example ic_marker4 for type 4; later picks only move it.
					if (marker == null) {
						BitmapDescriptor bdp = BitmapDescriptorFactory
								.fromResource(Util.getDrawableId("ic_marker"
										+ mType));
						marker = mMap
								.addMarker(new MarkerOptions()
										.position(latlng)
										.icon(bdp));
					} else {
						marker.setPosition(latlng);
					}
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,
							15f));
				} else
					mbCanchange = true;

				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});

		// Preselects the highway whose id matches the extra, which defaults to "1". If none
		// matches, the spinner keeps its first entry.
		if (mStrHighwayID != null && !mStrHighwayID.equals("")) {
			for (int i = 0; i < mHighwayList.size(); i++) {
				if (mHighwayList.get(i).id.equals(mStrHighwayID)) {
					cbHighway.setSelection(i);
					break;
				}
			}
		}

		// Direction
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, new String[] { "Northbound",
						"Southbound", "Eastbound", "Westbound" });
		txtDirection.setAdapter(arrayAdapter);
		txtDirection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mDirection = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// A null map shows the install panel, whose button opens a view intent for the Google Play
		// services package.
		if (mMap == null) {
			mLoadingPb.setVisibility(View.GONE);
			findViewById(R.id.install_map).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_upgrade_map))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=com.google.android.gms"));
							startActivity(intent);
						}
					});
		} else {
			mMap.setMyLocationEnabled(true);
			mMap.setTrafficEnabled(false);
		}

		sVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
			{
				Visible = arg1;
			}
		});
        
        // The presence of this bundle means edit mode. Its keys are built through
        // Util.getIntentName, and mTrafficUpdate stays null for a new update.
        Bundle iBundle = getIntent().getBundleExtra(Util.getIntentName("TrafficUpdate"));
        if (iBundle != null) {
        	
        	mTrafficUpdate 	= new TrafficUpdate();
        	
        	// The edit bundle's filter replaces the one from the extras, and the highway listener
        	// uses it when it reloads the locations.
        	strMatrix = iBundle.getString(Util.getIntentName("Matrix"));
        	Log.d("test", "strMatrix " + strMatrix);
        	
        	mTrafficUpdate.id 			= iBundle.getString(Util.getIntentName("traffic_id"));
			mTrafficUpdate.highway 		= iBundle.getString(Util.getIntentName("traffic_highway"));
			mTrafficUpdate.type 		= iBundle.getInt(Util.getIntentName("traffic_type"));
			mTrafficUpdate.location 	= iBundle.getDouble(Util.getIntentName("traffic_location"));
			mTrafficUpdate.latitude 	= iBundle.getDouble(Util.getIntentName("traffic_latitude"));
			mTrafficUpdate.longitude 	= iBundle.getDouble(Util.getIntentName("traffic_longitude"));
			mTrafficUpdate.title 		= iBundle.getString(Util.getIntentName("traffic_title"));
			mTrafficUpdate.speed 		= iBundle.getInt(Util.getIntentName("traffic_speed"));
			mTrafficUpdate.waterLevel 	= iBundle.getInt(Util.getIntentName("traffic_waterLevel"));
			mTrafficUpdate.direction 	= iBundle.getString(Util.getIntentName("traffic_direction"));
			mTrafficUpdate.description  = iBundle.getString(Util.getIntentName("traffic_description"));
			mTrafficUpdate.url 			= iBundle.getString(Util.getIntentName("traffic_url"));
			mTrafficUpdate.startTime 	= iBundle.getString(Util.getIntentName("traffic_startTime"));
			mTrafficUpdate.endTime 		= iBundle.getString(Util.getIntentName("traffic_endTime"));
			mTrafficUpdate.visible 		= iBundle.getInt(Util.getIntentName("traffic_visible"));
			mTrafficUpdate.idHwayLocation 		= iBundle.getString(Util.getIntentName("HwayLocation"));
			
			// The edited update's type overrides the TYPE extra, so the panel and list choices
			// below follow the stored update.
			mType = mTrafficUpdate.type;
			
			try{
				// Turning dashes and colons into spaces splits a year-month-day hour:minute string
				// into its leading five numbers. Trailing seconds are ignored, and the month is
				// reduced by one because Calendar months start at 0. A null or malformed string
				// resets the value to now.
				String tmp = mTrafficUpdate.startTime.replace('-', ' ').replace(':', ' ');
				String[] parts = tmp.split(" ");
				mdteStart.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
			}catch (Exception e)
			{
				e.printStackTrace();
				mdteStart = Calendar.getInstance();
			}
			
			try{
				String tmp = mTrafficUpdate.endTime.replace('-', ' ').replace(':', ' ');
				String[] parts = tmp.split(" ");
				mdteEnd.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
			}catch (Exception e)
			{
				e.printStackTrace();
				mdteEnd = Calendar.getInstance();
			}
			// Only the display strings use this format; save formats again from the calendars.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
			
			mTrafficUpdate.startTime = dateFormat.format(mdteStart.getTime());
			mTrafficUpdate.endTime   = dateFormat.format(mdteEnd.getTime());
			
			showToast(mTrafficUpdate.id);
        }
        
        // Type-specific panels are revealed only after mType may have been replaced by the edited
        // update's type.
        if(mType == 14){
        	rlLocationSpeed.setVisibility(View.VISIBLE);
        	rlRadius.setVisibility(View.VISIBLE);
        	rdbRed.setChecked(true);
        }
         
        if (mType == 5) {
			rlWindSpeed.setVisibility(View.VISIBLE);
			rlWaterLevel.setVisibility(View.VISIBLE);
		}
        
        // Circles that the colour buttons or the seek bar create before any circle exists are
        // centred here until a map tap or location pick moves them.
        final LatLng latlng = new LatLng(0, 0);
        if (mType == 14 && mMap != null) {
			// Each colour button recolours the circle, or creates one, and stores the colour in
			// intColor. Save maps green, blue and red to speed 1, 2 and 3.
			rdbGreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (arg1) {
						if (circle == null) {
							CircleOptions circleOptions = new CircleOptions()
									.center(latlng).radius(intRadius)
									.fillColor(704708358);
							circle = mMap.addCircle(circleOptions);
						} else {
							circle.setFillColor(704708358);
						}
						intColor = 704708358;
					}
				}
			});

			rdbBlue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (arg1) {
						if (circle == null) {
							CircleOptions circleOptions = new CircleOptions()
									.center(latlng).radius(intRadius)
									.fillColor(721414656);
							circle = mMap.addCircle(circleOptions);
						} else {
							circle.setFillColor(721414656);
						}
						intColor = 721414656;
					}
				}
			});

			rdbRed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (arg1) {
						if (circle == null) {
							CircleOptions circleOptions = new CircleOptions()
									.center(latlng).radius(intRadius)
									.fillColor(721354752);
							circle = mMap.addCircle(circleOptions);
						} else {
							circle.setFillColor(721354752);
						}
						intColor = 721354752;
					}
				}
			});

			sbRadius
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Progress 4 gives (4 + 1) * 30 = 150 metres.
							intRadius = (progress + 1) * 30;
							if (circle == null) {
								CircleOptions circleOptions = new CircleOptions()
										.center(latlng).radius(intRadius)
										.fillColor(intColor).strokeWidth(1);
								circle = mMap.addCircle(circleOptions);
							} else {
								circle.setRadius(intRadius);
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}
					});
		}
        
        // Runs after all listeners are attached, so its setChecked and setProgress calls for type
        // 14 also go through those listeners.
        this.populateForm(mTrafficUpdate);
        
        // Sets the action bar title and creates the analytics tracker for each known type; other
        // types keep the default title and get a tracker without a screen name.
        switch(mType){
        case -1:SetActionBarTitle("Live Traffic");createTracker("Live_Traffic");break;
        case 1:SetActionBarTitle("Road Closure");createTracker("Road_Closure");break;
        case 2:SetActionBarTitle("Major Disruption");createTracker("Major_Disruption");break;
        case 3:SetActionBarTitle("Incident");createTracker("Incident");break;
        case 4:SetActionBarTitle("Road Work");createTracker("Road_Work");break;
        case 5:SetActionBarTitle("Adverse Weather");createTracker("Adverse_Weather");break;
        case 11: SetActionBarTitle("RSA Closure");createTracker("RSA_Closure");break;
        case 14:SetActionBarTitle("Live Traffic Alert");createTracker("Live_Traffic_Alert");break;
        case -2:SetActionBarTitle("Highway Management");createTracker("Highway_Management");break;
        default:createTracker("");break;
        }
    }
    /**
     * Stores the two ids that onStart joins into the analytics view path.
     */
    public void createTracker(String id){//To create google analytic tracker
    	final Activity activity = getActivity();
        if (activity == null) {
           return;
        }
        EasyTracker.getInstance().setContext(activity.getApplicationContext());
        tracker = EasyTracker.getTracker();
        fragmentId = id;
        activityId = getActivity().getClass().getSimpleName();
    }
    @Override
    public void onStart() {//for google analytic
        super.onStart();
        String strView = "/" + activityId + "/" + fragmentId;
        tracker.sendView(strView);
        
    }
	
	/**
	 * In edit mode it draws the stored circle and marker, fills the fields and restores the
	 * highway and location selections. Otherwise it blanks the fields and shows the default times.
	 * Both paths start the template fetch and attach the date click handlers.
	 */
	private void populateForm(TrafficUpdate traffic) {
		if (traffic != null && !"".equals(traffic.id)) {
			LatLng latlng = new LatLng(traffic.latitude, traffic.longitude);
			// Speed 1 and 2 pick the green and blue fills; any other speed keeps the red one. For
			// example, waterLevel 3 gives a radius of 90.
			int iColor = 721354752;
			if (traffic.speed == 1)
				iColor = 704708358;
			else if (traffic.speed == 2)
				iColor = 721414656;
			intRadius = traffic.waterLevel * 30;
			if (mType == 14 && mMap != null) {
				if (circle == null) {
					CircleOptions circleOptions = new CircleOptions()
							.center(latlng).radius(intRadius).fillColor(iColor)
							.strokeWidth(1);
					circle = mMap.addCircle(circleOptions);
				} else {
					circle.setCenter(latlng);
					circle.setFillColor(iColor);
					circle.setRadius(intRadius);
				}
			}

			if (mMap != null)
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f));
			// Suggestions are fetched for the edited update's type; the new-update path uses the
			// intent's "type" extra instead.
			new LoadTaskTemplete(mTrafficUpdate.type).execute();

			// Directions other than "1" to "4" leave the spinner at its current position.
			if (traffic.direction.equals("1"))
				txtDirection.setSelection(0);
			else if (traffic.direction.equals("2"))
				txtDirection.setSelection(1);
			else if (traffic.direction.equals("3"))
				txtDirection.setSelection(2);
			else if (traffic.direction.equals("4"))
				txtDirection.setSelection(3);

			txtDescription.setText(traffic.description);
			txtTitle.setText(traffic.title);
			// Set Time
			txtStartDate.setText(traffic.startTime);
			Log.d("test", traffic.startTime);

			txtEndDate.setText(traffic.endTime);

			lat.setText("" + traffic.latitude);
			log.setText("" + traffic.longitude);

			sVisible.setChecked((traffic.visible == 1));

			Log.d("test", Boolean.getBoolean(String
					.valueOf(traffic.visible)) + "");

			// strIDLocaltionSet is set before the highway selection, so when the highway listener
			// runs it can find and restore the saved location.
			int iIndex = getSelectedHighway(traffic.highway, mHighwayList);
			strIDLocaltionSet = traffic.idHwayLocation;
			cbHighway.setSelection(iIndex);

			LatLng llocation = new LatLng(traffic.latitude, traffic.longitude);
			mLatlng = llocation;
			if (marker == null && mMap != null) {

				BitmapDescriptor bdp = BitmapDescriptorFactory
						.fromResource(Util
								.getDrawableId("ic_marker" + mType));
				marker = mMap.addMarker(new MarkerOptions()
						.position(llocation).icon(bdp));
			} else if (marker != null)
				marker.setPosition(llocation);

			if (mType == 5) {
				etWindSpeed.setText("" + traffic.speed);
				etWaterLevel.setText("" + traffic.waterLevel);
			}

			if (mType == 14) {
				switch (traffic.speed) {
				case 1:
					rdbGreen.setChecked(true);
					break;
				case 2:
					rdbBlue.setChecked(true);
					break;
				case 3:
					rdbRed.setChecked(true);
					break;
				}
				// Inverse of save, which stores progress + 1 as waterLevel.
				sbRadius.setProgress(traffic.waterLevel - 1);
			}
			// Consumes the location event raised when the highway listener replaces the location
			// adapter, so the saved coordinates are not replaced by the first location's
			// coordinates.
			mbCanchange = false;
		} else {
			new LoadTaskTemplete(getIntent().getIntExtra("type", 0)).execute();

			// The returned location is not used.
			if (mMap != null)
				mMap.getMyLocation();

			txtTitle.setText("");
			lat.setText("");
			log.setText("");
			txtDescription.setText("");

			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
			txtStartDate.setText(dateFormat.format(mdteStart.getTime()));
			txtEndDate.setText(dateFormat.format(mdteEnd.getTime()));
		}

		// The date dialogs start from the calendar's current values; the calendars are recreated
		// if they have become null.
		txtStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdteStart == null)
					mdteStart = Calendar.getInstance();
				int mHour = mdteStart.get(Calendar.HOUR_OF_DAY);
				int mMin = mdteStart.get(Calendar.MINUTE);
				int mDay = mdteStart.get(Calendar.DAY_OF_MONTH);
				int mMonth = mdteStart.get(Calendar.MONTH);
				int mYear = mdteStart.get(Calendar.YEAR);
				SetDateTime(txtStartDate, traffic, mYear, mMonth, mDay, mHour,
						mMin);
			}

		});

		txtEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdteEnd == null)
					mdteEnd = Calendar.getInstance();
				int mHour = mdteEnd.get(Calendar.HOUR_OF_DAY);
				int mMin = mdteEnd.get(Calendar.MINUTE);
				int mDay = mdteEnd.get(Calendar.DAY_OF_MONTH);
				int mMonth = mdteEnd.get(Calendar.MONTH);
				int mYear = mdteEnd.get(Calendar.YEAR);
				SetDateTime(txtEndDate, traffic, mYear, mMonth, mDay, mHour,
						mMin);
			}
		});
	}
	
	/**
	 * Opens a date dialog, then a time dialog. The date callback writes year, month and day into
	 * the matching calendar, and the time dialog starts at the hour and minute captured when the
	 * date dialog opened. The field's text changes only in the time callback, so cancelling the
	 * time dialog changes the calendar but not the text.
	 */
	public void SetDateTime(final TextView editText, final TrafficUpdate traffic, int mYear, int mMonth, int mDay, final int mHour, final int mMin)
	{
		final DatePickerDialog mDatePicker =  new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datepicker, int yearSelected, int monthSelected, int dayOfMonthSelected) {
				String stemp = yearSelected + "-" + monthSelected + "-" +  dayOfMonthSelected;
				
				if(editText == txtStartDate){
					mdteStart.set(Calendar.YEAR,yearSelected);
					mdteStart.set(Calendar.MONTH, monthSelected );
					mdteStart.set(Calendar.DAY_OF_MONTH, dayOfMonthSelected);
				}
				else{
					mdteEnd.set(Calendar.YEAR,yearSelected);
					mdteEnd.set(Calendar.MONTH, monthSelected);
					mdteEnd.set(Calendar.DAY_OF_MONTH, dayOfMonthSelected);
				}
				
				if(mBSetStartTime || mBSetEndTime)
				SetTime(editText, traffic, stemp, mHour, mMin);
			}
			
		},mYear,mMonth,mDay);
		
		// The flag is set before the dialog is shown so that onDateSet will go on to open the time
		// dialog.
		if(editText==txtStartDate)mBSetStartTime = true; 
		else mBSetEndTime = true;
		mDatePicker.setTitle("Set Date");
		mDatePicker.show();
	}
	
	/**
	 * Clears the field's flag and shows a 12-hour time dialog. Choosing a time writes hour and
	 * minute into the calendar and shows the full value as dd-MMM-yyyy HH:mm.
	 */
	private void SetTime(final TextView editText, TrafficUpdate traffic, String stemp,int mHour, int mMin)
	{
		if(editText==txtStartDate)mBSetStartTime = false; 
		else mBSetEndTime = false;
		TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
		    @Override
		    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		    	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
		    	if(editText == txtStartDate){
		    		mdteStart.set(Calendar.HOUR_OF_DAY, selectedHour);
		    		mdteStart.set(Calendar.MINUTE, selectedMinute);
		    		
		    		editText.setText(dateFormat.format(mdteStart.getTime()));
		    	}
		    	else{
		    		mdteEnd.set(Calendar.HOUR_OF_DAY, selectedHour);
		    		mdteEnd.set(Calendar.MINUTE, selectedMinute);
		    		editText.setText(dateFormat.format(mdteEnd.getTime()));
		    	}
		    }
		}, mHour, mMin, false);
		
		mTimePicker.setTitle("Set Time");
		mTimePicker.show();
	}
	
	/**
	 * Returns highway names in list order, so spinner positions match mHighwayList; a null or
	 * empty list gives an empty array.
	 */
	private String[] listToStringArray(ArrayList<Highway> list) {
		String[] arr = new String[0];
		if (list == null)
			return arr;

		int size = list.size();
		if (size > 0) {
			arr = new String[size];
			for (int i = 0; i < size; i++) {
				arr[i] = list.get(i).name;
			}
		}
		return arr;
	}
	
	/**
	 * Returns the index of the highway with the given id, or 0 when the id or list is null or no
	 * id matches.
	 */
	private int getSelectedHighway(String id, ArrayList<Highway> list) {
		if (list == null || id == null)
			return 0;
		int order = 0;
		int size = list.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (list.get(i).id.equals(id)) {
					order = i;
					break;
				}
			}
		}
		return order;
	}
	/**
	 * Each entry reads "region | section | location" and keeps list order, so positions index
	 * mHighwayLocationList.
	 */
	private String[] listLocationToStringArray(ArrayList<HighwayLocation> list) {
		String[] arr = new String[0];
		if (list == null)
			return arr;

		int size = list.size();
		if (size > 0) {
			arr = new String[size];
			for (int i = 0; i < size; i++) {
				arr[i] = list.get(i).strRegion + " | "
						+ list.get(i).strSection + " | " + list.get(i).location;
			}
		}
		return arr;
	}
	
	private String[] listRSAToStringArray(ArrayList<RSALocation> list) {
		String[] arr = new String[0];
		if (list == null)
			return arr;

		int size = list.size();
		if (size > 0) {
			arr = new String[size];
			for (int i = 0; i < size; i++) {
				arr[i] = list.get(i).strName;
			}
		}
		return arr;
	}
	
	/**
	 * Id of the location to restore after a highway selection; "0" means none.
	 */
	private String strIDLocaltionSet = "0";
	/**
	 * Index of the location with the given id, or 0 when it is not found, so the first entry is
	 * chosen.
	 */
	private int getSelectedHighwayLocation(String location, ArrayList<HighwayLocation> list) {
		if (list == null)
			return 0;
		int order = 0;
		int size = list.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (list.get(i).id.equals(location)) {
					order =  i;
					break;
				}
			}
		}
		return order;
	}
	private int getSelectedRSALocation(String location, ArrayList<RSALocation> list) {
		if (list == null)
			return 0;
		int order = 0;
		int size = list.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (list.get(i).id.equals(location)) {
					order =  i;
					break;
				}
			}
		}
		return order;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.traffic_update_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Home goes back and the save item starts save; both still pass through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	back();
	            break;
	        case R.id.mnu_save:
	        	save();
	        	break;
	    }
	    return super.onOptionsItemSelected(item);	   
	}

	/**
	 * Row id from the last local fallback save; it is sent with the next save.
	 */
	long currentDbid = 0 ;
	/**
	 * Checks run in this order: highway chosen, title present, start not after end (equal times
	 * pass). The update is then built from the form: edit mode keeps the original id and type, and
	 * a new update reuses iNewKey after a successful post. Type 14 and type 5 fields override
	 * speed and water level. A location must be selected before SaveTask starts.
	 */
	private void save() {
		if (mHighwaySelected == null)
			showToast("No Highway selected");
		else if (txtTitle.getText().toString().equals(""))
			showToast("Title is required");
		else if (mdteStart.getTimeInMillis() > mdteEnd.getTimeInMillis())
			showToast("The End Date >= Start Date");
		else if (mLatlng == null)
			showToast("Error please try agin");
		else {
			TrafficUpdate traffic = new TrafficUpdate();
			int post_type = PostType.NEW_POST; // new Post
			if (mTrafficUpdate != null) {
				post_type = PostType.UPDATE_EXISTING_POST; // update existing id

				traffic.id = mTrafficUpdate.id;
				traffic.type = mTrafficUpdate.type;
				// Gives 1 when the toggle is on and 0 otherwise.
				traffic.visible = Integer.parseInt(Visible ? "1" : "0");

				Log.d("test", (Integer.parseInt(Visible ? "1" : "0")) + "");

				traffic.speed = mTrafficUpdate.speed;
				traffic.waterLevel = mTrafficUpdate.waterLevel;

				traffic.title = txtTitle.getText().toString();
				traffic.description = txtDescription.getText().toString();
				traffic.direction = mDirection + "";
				traffic.latitude = mLatlng.latitude;
				traffic.longitude = mLatlng.longitude;

			} else {
				traffic.id = "";
				if (!iNewKey.equals("0")) {
					traffic.id = iNewKey;
					post_type = PostType.UPDATE_EXISTING_POST; // update id
																// old
				}
				traffic.visible = Integer.parseInt(Visible ? "1" : "0"); // Visible
				traffic.speed = 0;
				// A new update takes its type from the "type" extra, not from the TYPE extra
				// stored in mType.
				traffic.type = getIntent().getIntExtra("type", 0);
				traffic.waterLevel = 0;
				traffic.title = txtTitle.getText().toString();
				traffic.description = txtDescription.getText().toString();
				traffic.direction = mDirection + "";
				traffic.latitude = mLatlng.latitude;
				traffic.longitude = mLatlng.longitude;
			}

			// Green, blue and red give speed 1, 2 and 3, and water level carries the radius step,
			// so progress 5 is sent as 6.
			if (mType == 14) {
				traffic.speed = 0;
				if (rdbGreen.isChecked())
					traffic.speed = 1;
				if (rdbBlue.isChecked())
					traffic.speed = 2;
				if (rdbRed.isChecked())
					traffic.speed = 3;
				traffic.waterLevel = sbRadius.getProgress() + 1;
			}

			// Wind speed is required; a blank water level is sent as 0.
			if (mType == 5) {
				if (etWindSpeed.getText().toString().length() == 0) {
					showToast("Wind speed is required");
					return;
				}
				traffic.speed = Integer.parseInt(etWindSpeed.getText()
						.toString());
				traffic.waterLevel = etWaterLevel.getText().length() == 0 ? 0
						: Integer.parseInt(etWaterLevel.getText().toString());
			}
			traffic.highway = mHighwaySelected.id;
			if (mHighwayLocationSelected == null
					&& mRSALocationSelected == null)
				showToast("Error please try agin");
			else {
				// Type 11 sends the RSA location id; other types send the highway location id,
				// both parsed to integers.
				if (mType == 11)
					traffic.location = Integer.parseInt(mRSALocationSelected.id);
				else
					traffic.location = Integer.parseInt(mHighwayLocationSelected.id);

				// The same year-month-day hour:minute shape that onCreate parses when editing.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				traffic.startTime = dateFormat.format(mdteStart.getTime());
				traffic.endTime = dateFormat.format(mdteEnd.getTime());
				traffic.dbid = currentDbid;
				mSaveTask = new SaveTask(traffic, post_type);
				mSaveTask.execute();
			}
		}
	}
      
    @Override
    public void onStop() {
    	// Cancelling the save task runs its onCancelled, which ends it as onPostExecute does.
    	if (mIsLoading && mSaveTask != null)
    		mSaveTask.cancel(true);    	
		super.onStop();
	}
    
    @Override
    public void onPause() {
		if (mIsLoading && mSaveTask != null)
    		mSaveTask.cancel(true);
		super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	if (mIsLoading && mSaveTask != null)
    		mSaveTask.cancel(true);
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
    }
    
    private void setTemplate(ArrayList<TrafficUpdateTemplate> templateList) 
	{
		templateList.size();
	}
    
    /**
     * Hides the progress bar and lets the lifecycle methods stop cancelling the save task.
     */
    private void doneLoading() {
		mLoadingPb.setVisibility(View.GONE);
		mIsLoading = false;
	}
	
    private void doLoading() {
		mLoadingPb.setVisibility(View.VISIBLE);
		mIsLoading = true;
	}
    
    /**
     * Sent as the post type; UPDATE_EXISTING_POST goes with a known id.
     */
    class PostType {
		public static final int NEW_POST 				= 1;
		public static final int UPDATE_EXISTING_POST 	= 2;
	}
    
	/**
	 * Shows the dialog, posts the update off the main thread with the activity's identity and
	 * session values, and reports the result. When the post fails, the update is saved to the
	 * local LiveTrafficDb instead.
	 */
	public class SaveTask extends AsyncTask<String, String, Boolean> 
	{
		TrafficUpdate traffic;
		int postType = PostType.NEW_POST;
		public SaveTask(TrafficUpdate traffic, int postType) {
			this.traffic = traffic;			
			this.postType = postType;
		}

		// A save cancelled by leaving or pausing the screen still reports its result and, when the
		// post failed or never started (null), is stored locally, as one that finished.
		@Override
		protected void onCancelled(Boolean result) 
		{
			onPostExecute(result != null && result);			
		}

		@Override
		protected void onPreExecute() 
		{					
			dialog.show();
			doLoading();
		}

		@Override
		protected Boolean doInBackground(String... params) 
		{
			boolean result = false;
			try
			{
				BaseActivity context = getActivity();
				if (context != null)
				{	
					String strAppId = context.getAppId();
					String strAppKey = context.getAppKey();
					String strDeviceId = context.getDeviceId_2();
					int intDevicetype = context.getDeviceType();					
					String strUserId = context.getUserId_2();
					String strSessionId = context.getSessionId();
															        
					LiveTrafficConnection connection = new LiveTrafficConnection();
					// The returned key is stored on the activity, and "0" counts as failure. A
					// timeout or other exception leaves the result false.
					iNewKey = connection.postLiveTraffic(strAppId, strAppKey, strDeviceId, intDevicetype, postType, strUserId, strSessionId, traffic);
					if(iNewKey.equals("0"))
						result = false;					
					else
						result=true;		
					
				}
			}
			catch (ConnectTimeoutException cte)
			{
				cte.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			}
			catch (InterruptedException ie)
			{
				ie.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();							
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			doneLoading();
			if(dialog != null && dialog.isShowing()) dialog.dismiss();
						
			// A failed post falls back to LiveTrafficDb.EditDB with the same post type. A positive
			// row id is remembered in currentDbid for the next save.
			if (result){
				showToast("Save successful.");				
			}
			else
			{
				showToast("Save fail. App will save in location!");
				
				LiveTrafficDb liteDb = new  LiveTrafficDb(TrafficUpdateEditActivity.this);
				long dbrowId = liteDb.EditDB(traffic,postType);
				if (dbrowId > 0){
					currentDbid=dbrowId;
					showToast("Save in location successful.");
				}
				else{
					showToast("Save in location fail.");
					
				}
			}
		}
	}	
	
	/**
	 * Fetches title and description templates for one type and loads them as autocomplete
	 * suggestions. A failed fetch leaves the list null, so both suggestion lists end up empty.
	 */
	public class LoadTaskTemplete extends AsyncTask<String, String, Long> {
		ArrayList<TrafficUpdateTemplate> list;
		int type;

		public LoadTaskTemplete(int type) {
			this.type = type;
		}

		@Override
		protected void onCancelled() {
			doneLoading();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;
			try {
				BaseActivity context = getActivity();
				if (context != null) {
					String strAppId = context.getAppId();
					String strAppKey = context.getAppKey();
					String strDeviceId = context.getDeviceId_2();
					int intDevicetype = context.getDeviceType();
					String strUserId = context.getUserId_2();
					String strSessionId = context.getSessionId();

					LiveTrafficConnection connection = new LiveTrafficConnection();
					list = connection.getLiveTrafficTemplate(strAppId,
							strAppKey, strDeviceId, intDevicetype, strUserId,
							strSessionId, type);

					// onPostExecute reads the list, not this result value.
					result = 1;
				}
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
				showToast(getResources().getString(
						R.string.text_connection_timeout));
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Every title is added, but only non-null descriptions are, so the two suggestion
			// lists can differ in length and order.
			ArrayList<String> StrTitle = new ArrayList<String>();
			ArrayList<String> StrDescription = new ArrayList<String>();

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					StrTitle.add(list.get(i).title);
					Log.d("test", "Title " + list.get(i).title);
					Log.d("test", "Description " + list.get(i).description);
					if (list.get(i).description != null)
						StrDescription.add(list.get(i).description);
				}
			}

			if (StrTitle != null) {
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						TrafficUpdateEditActivity.this,
						R.layout.simple_spinner_item, StrTitle);
				txtTitle.setAdapter(arrayAdapter);
			}

			if (StrDescription != null) {
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						TrafficUpdateEditActivity.this,
						R.layout.simple_spinner_item, StrDescription);
				txtDescription.setAdapter(arrayAdapter);
			}
			// Hides the progress bar even though onPreExecute did not show it.
			doneLoading();
		}
	}
}
