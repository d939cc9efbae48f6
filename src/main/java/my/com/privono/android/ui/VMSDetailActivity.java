/*
 * Shows one VMS: its code, its position on a map, its availability and a list of pages fetched
 * from the server. onCreate reads the code, coordinates and status from the launching intent. It
 * centres the map on that point with a marker, sets the read-only toggle, label and icon, then
 * shows a blocking progress dialog and starts LoadVMSTask. The task fetches the detail in the
 * background; its onPostExecute dismisses the dialog and fills the list with the returned pages.
 */
package my.com.privono.android.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import my.com.privono.android.R;
import my.com.privono.android.http.VMSConnection;
import my.com.privono.android.model.VMS;
import my.com.privono.android.ui.adapter.VmsPageAdapter;

import org.apache.http.conn.ConnectTimeoutException;

public class VMSDetailActivity extends BaseActivity {

	/**
	 * Cannot be cancelled by the user; LoadVMSTask.onPostExecute dismisses it, or onDestroy when the
	 * screen goes first.
	 */
	private ProgressDialog dialogwait;

	/**
	 * These defaults stay in use when the intent carries no VMSCode, giving an empty code at
	 * position 0,0.
	 */
	private String VMSCode = "";
	private double dbLat = 0;
	private double dbLon = 0;
	private boolean mbStatus = false;

	private ToggleButton status;
	private GoogleMap mMap;

	private ListView mListView;

	private int pStatus = 0;
	
	private TextView tvVMSCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vms_detail);
		
	
		dialogwait = new ProgressDialog(getActivity());
		dialogwait.setMessage("Loading....");
		dialogwait.setCancelable(false);
		
		mActionBar.setDisplayHomeAsUpEnabled(true);

		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		// The title first comes from the Title extra and is then replaced by the VMS code below.
		SetActionBarTitle(getIntent().getStringExtra("Title"));
		
		Bundle extras = getIntent().getExtras();

		// Passed from the other activity
		if (extras != null) {
			// onCreate keeps running after onBackPressed, so the map and views below are still set
			// up, using the default values.
			if(extras.getString("VMSCode")!=null){
				VMSCode =extras.getString("VMSCode");
				dbLat 	= extras.getDouble("dbLat");
				dbLon 	= extras.getDouble("dbLon");
				mbStatus= extras.getBoolean("Status");
			}else onBackPressed();
		}else onBackPressed();
		
		SetActionBarTitle(VMSCode);
		
		mListView = (ListView) findViewById(R.id.lvPages);
		
		TextView tvVMSCode = (TextView)findViewById(R.id.tvVMSCode);
		TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
		ImageView imgIcon = (ImageView)findViewById(R.id.imgIcon);
		tvVMSCode.setText(VMSCode);
		

		LatLng latLng = new LatLng(dbLat, dbLon);

		// Getting reference to the MapFragment of the layout
		MapFragment fm = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map);

		// Getting GoogleMap object from the fragment
		mMap = fm.getMap();
		
		// Zoom level 15 frames the marker at street scale. A device without map services has no map.
		if (mMap != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			mMap.addMarker(new MarkerOptions()
				.position(latLng));
		}
	
		status = (ToggleButton)findViewById(R.id.swStatus);
		// Disabled so the toggle only displays the status passed in and cannot be changed here.
		status.setEnabled(false);
		status.setChecked(mbStatus);
		
		// Both branches use black text; they differ only in the label and the green or red icon.
		if(mbStatus==true){
			txtStatus.setTextColor(Color.BLACK);
			txtStatus.setText("VMS AVAILABLE");
			imgIcon.setImageResource(R.drawable.icongreen);
		}else{
			txtStatus.setTextColor(Color.BLACK);
			txtStatus.setText("VMS NOT AVAILABLE");
			imgIcon.setImageResource(R.drawable.iconred);
		}

		
		dialogwait.show();
		
		new LoadVMSTask().execute(VMSCode);
		
	}

	/**
	 * Fetches the VMS detail for params[0]. The Long result is always -1 and unused; vms stays
	 * null on any exception, which leaves the list empty and shows a message.
	 */
	public class LoadVMSTask extends AsyncTask<String,String,Long>{


		private VMS vms;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Long doInBackground(String... params) {
			long result =-1;

			try {

				BaseActivity context = getActivity();

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String vmsCode = params[0];
				
				VMSConnection conn = new VMSConnection();

				vms = conn.getVMSDetail(strAppId, strAppKey, vmsCode);

			}
			catch(ConnectTimeoutException ex){
				ex.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			}
			catch(Exception ex){
				ex.printStackTrace();
				showToast(getResources().getString(R.string.text_fail));
			}

			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Dismiss is guarded by isShowing.
			if (dialogwait.isShowing()) {
				dialogwait.dismiss();
			}

			if (vms != null) {
				VmsPageAdapter adapter = new VmsPageAdapter(getActivity(), vms.listPage);
				mListView.setAdapter(adapter);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	public void onDestroy() {
		if (dialogwait.isShowing())
			dialogwait.dismiss();
		super.onDestroy();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	      case android.R.id.home:
	          // back() handles the action bar's up button, and the event is still passed to super
	          // afterwards.
	          back();
	          break;
      }        
      return super.onOptionsItemSelected(item);
    }
	

}
