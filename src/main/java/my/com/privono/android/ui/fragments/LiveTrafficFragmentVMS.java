/*
 * Loads the message-sign updates in a LoadTask when the view is created or the empty text is
 * tapped. It keeps the returned list in mTrafficList, hands it to the custom list view, and maps a
 * tap back to that list to build the detail intent. The loading flag inherited from
 * BaseListFragment lets onDestroy cancel a load that is still running.
 */
package my.com.privono.android.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.privono.android.R;
import my.com.privono.android.database.HighwayLocationDb;
import my.com.privono.android.database.RSADb;
import my.com.privono.android.http.LiveTrafficConnection;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.VMSDetailActivity;
import my.com.privono.android.widget.LiveTrafficListViewVMS;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Lists the message signs (traffic type 12, fetched with LiveTrafficConnection.getLiveTraffic). A tap opens
 * the sign's pages in VMSDetailActivity; the sign's id is its VMS code.
 */
public class LiveTrafficFragmentVMS extends BaseListFragment {

	private static final int TYPE_VMS = 12;

	private LiveTrafficListViewVMS mListView;
	private TextView tvEmptyText;
	private LoadTask mLoadTask;
	private ArrayList<TrafficUpdate> mTrafficList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_live_traffic_vms,
				container, false);
		prepareView(root);
		SetActionBarTitle("VMS");

		mListView = (LiveTrafficListViewVMS) root.findViewById(R.id.lv_data);
		// Highway locations and rest areas are read from the local database and given to the list
		// view before any updates are set.
		mListView.setHighwayLocationList(new HighwayLocationDb(getDatabase()).getList(),
				new RSADb(getDatabase()).getList());
		tvEmptyText = (TextView) root.findViewById(android.R.id.empty);
		// All three views start hidden; onPreExecute shows the loading view, and onPostExecute
		// then shows either the list or the empty text.
		root.findViewById(R.id.layout_loading).setVisibility(View.GONE);
		tvEmptyText.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);

		// Tapping the empty text loads again.
		tvEmptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadVMS();
			}
		});

		createTracker("VMS");
		loadVMS();
		return root;
	}

	private void loadVMS() {
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	@Override
	protected void onListItemClick(int index) {
		// A negative index is a header row, since BaseListFragment subtracts the header count;
		// data-row indexes match mTrafficList because the list view was filled from it.
		if (index >= 0) {
			TrafficUpdate update = mTrafficList.get(index);
			Intent intent = new Intent(getActivity(), VMSDetailActivity.class);
			intent.putExtra("Title", update.title);
			intent.putExtra("VMSCode", update.id);
			intent.putExtra("dbLat", update.latitude);
			intent.putExtra("dbLon", update.longitude);
			intent.putExtra("Status", update.status == 1);
			startActivity(intent);
		}
	}

	/**
	 * Fetches the signs off the main thread; list stays null when the activity is gone or the
	 * request fails, and the empty text is shown.
	 */
	public class LoadTask extends AsyncTask<String, String, Long> {

		ArrayList<TrafficUpdate> list;
		boolean timeout;

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Long doInBackground(String... params) {
			try {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null)
					list = new LiveTrafficConnection().getLiveTraffic(activity.getAppId(), activity.getAppKey(),
							activity.getDeviceId_2(), activity.getDeviceType(), activity.getUserId_2(),
							activity.getSessionId(), TYPE_VMS, 1);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// This catch must stay ahead of the general one; the flag lets onPostExecute show
				// the timeout message on the UI thread, while other failures leave only the empty
				// text.
				timeout = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1L;
		}

		@Override
		protected void onPostExecute(Long result) {
			doneLoading();
			if (timeout)
				showToast(getResources().getString(R.string.text_connection_timeout));
			// An empty list is handled like a failure, so a reply with no signs shows the tappable
			// empty text.
			if (list != null && list.size() > 0) {
				mTrafficList = list;
				mListView.setTrafficUpdates(mTrafficList, false);
				tvEmptyText.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				tvEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling with interruption makes AsyncTask skip onPostExecute, so no view is touched
		// after the fragment is destroyed.
		if (mLoadTask != null && mIsLoading)
			mLoadTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onBackPress() {
		((MenuActivity) getActivity()).SelectItem(0);
		((MenuActivity) getActivity()).invalidateOptionsMenu();
		return true;
	}
}
