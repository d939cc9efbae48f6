/*
 * Lists the facilities of one type on a highway picked from a spinner and opens CCTVEditActivity
 * for the tapped row. Highways are read from the local database into the spinner. Each selection
 * stores the highway id and starts LoadTaskCCTV, which fetches every facility of the type. The
 * results are kept only if they match the selected highway, sorted with CCTV.Long, and bound
 * through an adapter chosen by the type.
 */
package my.com.privono.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;

import my.com.privono.android.R;
import my.com.privono.android.database.HighwayDb;
import my.com.privono.android.http.LiveTrafficConnection;
import my.com.privono.android.model.CCTV;
import my.com.privono.android.model.Highway;
import my.com.privono.android.ui.adapter.MainLineAdapter;
import my.com.privono.android.ui.adapter.TollPlazaRsaAdapter;

import org.apache.http.conn.ConnectTimeoutException;

public class CCTVList extends BaseActivity {
	ListView mListView;
	private ProgressBar mLoading;
	private ArrayList<Highway> mHighwayList;
	private Spinner mHighwaySp;

	/**
	 * Kept as a string: loadTraffic parses it as an int, and the result filter compares it as a
	 * string.
	 */
	private String mIdHighway;

	private Tracker tracker;
	private String fragmentId;
	private String activityId;
	private int intFacilityType = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_cctv);
		intFacilityType = this.getIntent().getIntExtra("intFacilityType", 0);
		
		// Only types 1, 2 and 13 set a title; any other type keeps the default one.
		switch (intFacilityType) {
		case 1:
			SetActionBarTitle("REST SERVICE AREA");
			break;
		case 2:
			SetActionBarTitle("TollPlaza");
			break;
		case 13:
			SetActionBarTitle("MAINLINE CCTV");
			break;
		}
		
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		//DB
		enableDatabase();
		mListView = (ListView)findViewById(R.id.lv_cctv);
		mLoading = (ProgressBar)this.findViewById(R.id.pb_loading);		
		
			
		// Bind highway spinner
      	mHighwaySp = (Spinner) findViewById(R.id.sp_highway);
      	// enableDatabase above must run first so that getDatabase has a database to hand the
      	// HighwayDb.
      	HighwayDb highwayDb = new HighwayDb(getDatabase());
      	mHighwayList = highwayDb.getList();
      	// Spinner labels follow mHighwayList order, so a spinner position indexes straight into
      	// mHighwayList.
      	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, listToStringArray(mHighwayList));
      	mHighwaySp.setAdapter(adapter);
      	// Android reports the spinner's initial selection too, so the first highway loads without
      	// any user action.
      	mHighwaySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Highway highway = mHighwayList.get(position);		
				mIdHighway = highway.id;
				loadTraffic();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {	
			}      		
      	});
      	
      	//google analytic
		createTracker("");
      	
	}
	
	//google analytic
	public void createTracker(String val){
		Activity activity = getActivity();
		if (activity != null) {
			EasyTracker.getInstance().setContext(activity.getApplicationContext());
			tracker = EasyTracker.getTracker();
			fragmentId = "";
			String prefix = "";
			
			// Here fragmentId is the bare prefix, unlike the "_DETAIL" form used on the edit
			// screen.
			switch (intFacilityType) {
			case 13:
				prefix = "MAINLINE_CCTV";
				fragmentId = prefix;
				break;
			case 1:
				prefix = "REST_SERVICE_AREA";
				fragmentId = prefix;
				break;

			case 2:
				prefix = "TollPlaza";
				fragmentId = prefix;
				break;
			}

			activityId = getActivity().getClass().getSimpleName();

		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// For type 2 this sends "/CCTVList/TollPlaza".
		tracker.sendView("/" + activityId + "/" + fragmentId);
	}
	
	//end google analytic
			
			
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			back();
			break;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	private void loadTraffic() {
		mLoading.setVisibility(View.VISIBLE);
		new LoadTaskCCTV(Integer.parseInt(mIdHighway), intFacilityType).execute();
	}
	
	/**
	 * The fetch is not filtered by highway; filtering happens in onPostExecute against the highway
	 * selected at that moment.
	 */
	public class LoadTaskCCTV extends AsyncTask<String, String, Long> {
		ArrayList<CCTV> list;
		int id;
		int intFacilityType;
		public LoadTaskCCTV(int id, int intFacilityType) {
			this.id = id;
			this.intFacilityType = intFacilityType;
			
			Log.d("test", String.valueOf(intFacilityType));
		} 

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onCancelled() {	
		}

		@Override
		protected Long doInBackground(String... body) {
			// Set to 1 only after the fetch returns, though onPostExecute checks list rather than
			// this value.
			long result = -1;
			try {
				BaseActivity act = getActivity();
				if(act==null) return result;
				
				final String strAppId = act.getAppId();
				final String strAppKey = act.getAppKey();
				final String strDeviceId = act.getDeviceId_2();
				final int intDevicetype = act.getDeviceType();
				
				LiveTrafficConnection conn = new LiveTrafficConnection();
				list = conn.GetFacility(strAppId, strAppKey, String.valueOf(intFacilityType), intDevicetype, strDeviceId);
				
				result = 1;
			} catch (ConnectTimeoutException eex2) {
				eex2.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException ex1) {
				ex1.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
				showToast(getResources().getString(R.string.text_fail));
			}

			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			if(list != null){				
				final ArrayList<CCTV> cctvs = new ArrayList<CCTV>();
				for(int i = 0; i < list.size(); i++){
					CCTV item = list.get(i);
					if(item.compareHighway(String.valueOf(mIdHighway))){
						cctvs.add(item);
					}
				}
				// Orders the filtered rows with the CCTV.Long comparator before they are shown and
				// bound.
				Collections.sort(cctvs, new CCTV.Long());
				for (int i = 0; i < cctvs.size(); i++) { 
					Log.d("test",cctvs.get(i).description+" "+cctvs.get(i).id);
					Log.d("tmtai", "description" + cctvs.get(i).description);
					
				}

				// Type 13 rows use MainLineAdapter; every other type uses TollPlazaRsaAdapter.
				if(intFacilityType != 13){
					TollPlazaRsaAdapter adapter = new TollPlazaRsaAdapter(CCTVList.this, 1, cctvs);				
					mListView.setAdapter(adapter);
				}
				else{
					MainLineAdapter adapter = new MainLineAdapter(CCTVList.this, 1, cctvs);				
					mListView.setAdapter(adapter);
				}
				mListView.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
					        int position, long id) {
							// The click handler captures the filtered, sorted cctvs list, so a row
							// position maps to the row shown.
							CCTV cctv = cctvs.get(position);							
							Intent i = new Intent(CCTVList.this, CCTVEditActivity.class);
							// These extra keys are the ones CCTVEditActivity reads.
							i.putExtra("idFacility", cctv.id);
							i.putExtra("intFacilityType", intFacilityType);
							i.putExtra("lat", cctv.latitude);
							i.putExtra("lng", cctv.longitude);
							i.putExtra("Title", cctv.description);
							startActivity(i);
					}
				});
			}			
			else {
				// A failed fetch hides the loading indicator and the rows of the highway shown before.
				mListView.setVisibility(View.GONE);
				mLoading.setVisibility(View.GONE);
			}
		}	
	}
	
	/**
	 * Returns an empty array for a null or empty list; otherwise it returns the highway names in
	 * list order.
	 */
	private String[] listToStringArray(ArrayList<Highway> list){
		String[] arr = {};
		if(list == null) return arr;
		
		int size = list.size();
		if(size > 0 ){
			arr = new String[size];
			for(int i = 0; i < size; i++){
				arr[i] = list.get(i).name;
			}
		}
		 
		return arr;
	}
}
