/*
 * Shows the CCTV entries of one facility, lets the user edit them through an adapter, and posts
 * the edits back to the server as a JSON array. onCreate reads the facility type from the intent.
 * Init then picks either a map with a horizontal list (type 13) or a plain vertical list, and
 * LoadDb starts LoadCCTVEdit to fetch the entries in the background. When the fetch ends,
 * onPostExecute binds the list and LoadView places the map marker. The list and adapter fields are
 * shared by the load task and the save path, so saving relies on the load having filled them.
 * Saving copies the adapter values into the list, update serialises them, and SaveTask sends them
 * and reports the outcome by toast.
 */
package my.com.privono.android.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import my.com.privono.android.R;
import my.com.privono.android.http.LiveTrafficConnection;
import my.com.privono.android.model.CCTV;
import my.com.privono.android.ui.adapter.CCTVAdapter;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class CCTVEditActivity extends BaseActivity{
	
	private Marker markerCCTV;
	/**
	 * Only one of the two lists is assigned by Init: mListViewv for types other than 13, mListView
	 * for type 13.
	 */
	private ListView mListViewv;
	private HorizontalListView mListView;
	private ProgressBar mLoading;
	private int idFacility;
	/**
	 * Filled on the background thread by LoadCCTVEdit and read on the UI thread afterwards; it
	 * stays null when the fetch threw or no activity was available.
	 */
	private ArrayList<CCTV> list;
	private int intFacilityType;
	private CCTVAdapter adapter;
	/**
	 * Holds the index of the row the user last tapped in whichever list is showing.
	 */
	private int mPosition = 0;
	private CCTV mCctv;
	
	private GoogleMap mMap;
	private Tracker tracker;
	private String fragmentId;
	private String activityId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cctv_edit);
		// A missing extra gives 0, which selects the vertical-list layout and leaves the analytics
		// fragmentId empty.
		intFacilityType = this.getIntent().getIntExtra("intFacilityType", 0);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		SetActionBarTitle(getIntent().getStringExtra("Title"));
		
		// Init has to run before LoadDb because the task's onPostExecute uses the views and map
		// that Init resolves.
		Init();
		LoadDb();
		
		//google analytic
		createTracker("");
	}
	
	//google analytic
		public void createTracker(String val){
			// Builds the screen name from the facility type, for example type 1 gives
			// "REST_SERVICE_AREA_DETAIL"; any other type leaves fragmentId empty.
			Activity activity = getActivity();
			if (activity != null) {
				EasyTracker.getInstance().setContext(activity.getApplicationContext());
				tracker = EasyTracker.getTracker();
				fragmentId = "";
				String prefix = "";
				switch (intFacilityType) {
				case 13:
					prefix = "MAINLINE_CCTV";
					fragmentId = prefix + "_DETAIL";
					break;
				case 1:
					prefix = "REST_SERVICE_AREA";
					fragmentId = prefix + "_DETAIL";
					break;

				case 2:
					prefix = "TollPlaza";
					fragmentId = prefix + "_DETAIL";
					break;
				}
				activityId = getActivity().getClass().getSimpleName();
			}
		}
		@Override
		public void onStart() {
			super.onStart();
			// For type 13 this sends "/CCTVEditActivity/MAINLINE_CCTV_DETAIL".
			tracker.sendView("/" + activityId + "/" + fragmentId);
		}
		//end google analytic
			
	
	public void Init(){
		if(intFacilityType == 13){
			mMap = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.traffic_update_map)).getMap();
			mListView = (HorizontalListView) findViewById(R.id.gridviewh);
			findViewById(R.id.gridviewv).setVisibility(View.GONE);
			int deviceHeight = getResources().getDisplayMetrics().heightPixels;
			// The horizontal list gets half the screen height, for example 960 pixels on a
			// 1920-pixel display.
			mListView.getLayoutParams().height = (deviceHeight/2);
		}
		else{
			findViewById(R.id.traffic_update_map).setVisibility(View.GONE);
			findViewById(R.id.gridviewh).setVisibility(View.GONE);
			mListViewv = (ListView) findViewById(R.id.gridviewv);
		}
		
		mLoading = (ProgressBar) this.findViewById(R.id.pb_loading);
	}
	
	public void LoadView(){
		if(intFacilityType == 13 && mMap != null){
			// The position comes from the "lat" and "lng" extras, each defaulting to 0; the camera
			// centres on the same point at zoom 15.
			markerCCTV = mMap.addMarker(new MarkerOptions()
			        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_traffic_type13))
			        .position(new LatLng(this.getIntent().getDoubleExtra("lat", 0), this.getIntent().getDoubleExtra("lng", 0))));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.getIntent().getDoubleExtra("lat", 0), this.getIntent().getDoubleExtra("lng", 0)), 15));
		}
	}
	
	public void LoadDb(){
		// The id arrives as a string extra; Integer.parseInt throws NumberFormatException when it
		// is null or not numeric.
		idFacility = Integer.parseInt(this.getIntent().getStringExtra("idFacility"));
		new LoadCCTVEdit().execute();
	}
	
	public class LoadCCTVEdit extends AsyncTask<String, String, Long> {
		
		
		@Override
		protected void onPostExecute(Long result){
			// The null check, not the result code, decides between binding rows and the "No CCTV"
			// toast; LoadView runs in both cases, so the marker still appears when no rows came
			// back.
			if(list != null){
				int deviceHeight = getResources().getDisplayMetrics().heightPixels;
				// The screen height is handed to the adapter along with the fetched list.
				adapter = new CCTVAdapter(CCTVEditActivity.this, 1, list, deviceHeight);				
				if(intFacilityType == 13){
					mListView.setAdapter(adapter);
					mListView.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
						        int position, long id) {
								mPosition = position;
						}
					});
				}	
				else {
					mListViewv.setAdapter(adapter);
					mListViewv.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mListViewv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
						        int position, long id) {
								mPosition = position;
						}
					});
				}
					
			}
			else{
				mLoading.setVisibility(View.GONE);
				Toast.makeText(CCTVEditActivity.this, "No CCTV", Toast.LENGTH_LONG).show();
			}
			
			//Show map
			LoadView();
		}

		@Override
		protected Long doInBackground(String... body) {
			// Stays -1 on any exception or missing activity and becomes 1 after the fetch returns.
			long result = -1;
			try {
				BaseActivity act = getActivity();
				if(act==null) return result;
				
				final String strAppId = act.getAppId();
				final String strAppKey = act.getAppKey();
				final String strDeviceId = act.getDeviceId_2();
				final int intDevicetype = act.getDeviceType();
				
				LiveTrafficConnection conn = new LiveTrafficConnection();
				list = conn.GetFacilityCCTV(strAppId, strAppKey, intFacilityType, idFacility, intDevicetype, strDeviceId);
				result = 1;
			} catch (ConnectTimeoutException eex2) {
				eex2.printStackTrace();
			} catch (InterruptedException ex1) {
				ex1.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}
	}
	
	/**
	 * Hides the progress bar; doLoading below shows it again.
	 */
	private void doneLoading() {
		mLoading.setVisibility(View.GONE);

	}

	private void doLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.cctv_update_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			back();
			break;
		// The wait dialog opened here is closed only in SaveTask.onPostExecute, whatever the
		// outcome. Until the cameras have loaded (or when their fetch failed) there is nothing to
		// save.
		case R.id.mnu_save:
			if (adapter == null)
				break;
			ShowDialogWait();
			save();
			update();
			break;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	private void save(){
		// Copies visible, status and description from adapter row i into list entry i, so the
		// adapter must expose the same rows in the same order as list.
		for(int i=0; i < list.size(); i++){
			mCctv = list.get(i);
			mCctv.visible = adapter.GetItem(i).visible;
			mCctv.status = adapter.GetItem(i).status;
			mCctv.description = adapter.GetItem(i).description;
			
			list.set(i, mCctv);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void update(){
		// With one entry this produces
		// [{"idFacilityCCTV":"5","intVisible":"1","intStatus":"0","strDescription":"Gate A"}],
		// where the number fields are quoted as strings; an empty list gives "[]".
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for(int i = 0; i < list.size(); i++){
			CCTV item = list.get(i);
			// the description is user text, so it is escaped as a JSON string
			buffer.append("{\"idFacilityCCTV\":"+"\""
			+ item.id + "\"" + ","
			+"\"intVisible\":\"" + item.visible + "\"" + ","
			+"\"intStatus\":\"" + item.status + "\"" + ","
			+"\"strDescription\":" + JSONObject.quote(String.valueOf(item.description)) + "}" );
			
			// A comma goes only between elements, never after the last one.
			if(i < list.size() - 1)
				buffer.append(",");
		}		
		buffer.append("]");
		
		
		new SaveTask(buffer.toString()).execute();
	}
	
	/**
	 * Carries the JSON array built by update as json and posts it with the activity's app and
	 * device credentials.
	 */
	public class SaveTask extends AsyncTask<String, String, Boolean> {
		int postType = 1;
		String json;

		public SaveTask(String json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... body) {
			// Stays false unless UpdateFacilityCCTV returns true, so exceptions and a missing
			// activity both end as "Update fail."
			boolean result = false;
			try {
				
				BaseActivity act = getActivity();
				if(act==null) return result;
				
				final String strAppId = act.getAppId();
				final String strAppKey = act.getAppKey();
				final String strDeviceId = act.getDeviceId_2();
				final int intDevicetype = act.getDeviceType();
				
				LiveTrafficConnection conn = new LiveTrafficConnection();
				result = conn.UpdateFacilityCCTV(strAppId, strAppKey,
						String.valueOf(intFacilityType), intDevicetype,
						strDeviceId, json);
			} catch (ConnectTimeoutException eex2) {
				eex2.printStackTrace();
				
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException ex1) {
				ex1.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			HideDialogWait();
			
			if(result)			
				showToast("Update successful.");
			else
				showToast("Update fail.");
		}
		
		@Override
		protected void onCancelled() {	
		}
	}
}
