/*
 * Shows the traffic updates for the highway picked in a spinner, split into active, upcoming and
 * archive tabs. onCreateView reads the highway, highway-location and rest-area lists from the
 * local database, wires the tab buttons and spinner so that each change calls loadTraffic, and
 * starts GetMaxtrixTask, whose matrix string is cached in shared preferences and passed to the
 * edit screen. loadTraffic either starts a LoadTask, which fetches from the server in the
 * background and keeps only the entries for the selected highway, or, for types 100 and 99, reads
 * toll plaza or rest area rows at once. mTrafficType, mIdHighway and mTab are read when a load
 * starts; LoadTask copies them, so later changes do not affect a running task.
 */
package my.com.privono.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import my.com.privono.android.R;
import my.com.privono.android.database.HighwayDb;
import my.com.privono.android.database.HighwayLocationDb;
import my.com.privono.android.database.RSADb;
import my.com.privono.android.database.TollPlazaDb;
import my.com.privono.android.http.LiveTrafficConnection;
import my.com.privono.android.http.UserConnection;
import my.com.privono.android.model.Highway;
import my.com.privono.android.model.HighwayLocation;
import my.com.privono.android.model.RSALocation;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.TrafficUpdateEditActivity;
import my.com.privono.android.util.Util;
import my.com.privono.android.widget.LiveTrafficListView;
import my.com.privono.android.widget.LoadingLayout;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Lists traffic updates for one highway. The selected highway comes from the spinner, and the
 * active, upcoming or archive tab sets mTab to 1, 2 or 3. The type given to the constructor
 * decides whether data comes from the server or the local database.
 */
public class LiveTrafficFragment extends BaseListFragment implements
		AbsListView.OnScrollListener {

	private LoadingLayout vLoading;
	private LiveTrafficListView mListView;
	private TextView tvEmptyText;

	/**
	 * Set by the constructor. -1 and -2 merge several server categories, 100 and 99 read local
	 * tables, and any other value is sent to the server as the category itself.
	 */
	private int mTrafficType;
	private LoadTask mLoadTask;

	/**
	 * Holds the filtered updates last handed to the list view by onPostExecute, so a row index
	 * from onListItemClick maps straight into it; local toll plaza and rest area loads never fill
	 * it.
	 */
	private ArrayList<TrafficUpdate> mTrafficList;

	private Spinner mHighwaySp;
	private Button btnNew;
	private ArrayList<Highway> mHighwayList;
	private ArrayList<HighwayLocation> mHighwayLocationList;
	private ArrayList<RSALocation> mRSALocationList;
	Button active;
	Button upcoming;
	Button archive;
	/**
	 * 1, 2 or 3 for the active, upcoming or archive tab, sent to the server unchanged; it starts
	 * at 1 to match the Active button highlighted in onCreateView.
	 */
	int mTab = 1;
	private Highway mHighwaySelected;
	/**
	 * Written only by the spinner listener, so it stays null until the spinner reports a
	 * selection.
	 */
	private String mIdHighway;
	/**
	 * Filled by GetMaxtrixTask on the UI thread; an edit screen opened before that task ends
	 * receives the initial empty value.
	 */
	private String strMatrix = "";
	private String mNameHome = "";

	/**
	 * Leaves mTrafficType at 0, which takes every default branch: the create button is offered and
	 * a load asks the server for category 0.
	 */
	public LiveTrafficFragment() {
		super();
	}

	public LiveTrafficFragment(int type) {
		super();
		mTrafficType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_live_traffic,
				container, false);
		prepareView(root);
		
		// Only -1 and -2 get a title; every other type sets an empty action bar title.
		switch (mTrafficType) {
		case -1: {
			mNameHome = "Live Traffic";
			break;
		}
		case -2: {
			mNameHome = "Highway Management";
			break;
		}
		}

		SetActionBarTitle(mNameHome);
		// Runs alongside the rest of the setup, so strMatrix is filled in later rather than before
		// the first load.
		new GetMaxtrixTask().execute();
		mHighwaySp = (Spinner) root.findViewById(R.id.sp_highway);
		mListView = (LiveTrafficListView) root.findViewById(R.id.lv_data);
		// The location and rest-area tables go to the list view once here and are not reread when
		// the highway or tab changes.
		HighwayLocationDb highwayloDb = new HighwayLocationDb(getDatabase());
		mHighwayLocationList = highwayloDb.getList();
		RSADb rsaDB = new RSADb(getDatabase());
		mRSALocationList = rsaDB.getList();
		mListView.setHighwayLocationList(mHighwayLocationList, mRSALocationList);

		btnNew = (Button) root.findViewById(R.id.btn_new);
		vLoading = (LoadingLayout) root.findViewById(R.id.layout_loading);
		tvEmptyText = (TextView) root.findViewById(android.R.id.empty);
		active = (Button) root.findViewById(R.id.Active);
		archive = (Button) root.findViewById(R.id.Archive);
		upcoming = (Button) root.findViewById(R.id.Upcoming);
		HighwayDb highwayDb = new HighwayDb(getDatabase());
		mHighwayList = highwayDb.getList();
		// The loading view, empty text and list all start hidden; the first load decides whether
		// the list or the empty text appears.
		vLoading.setVisibility(View.GONE);
		tvEmptyText.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		active.setTextColor(Color.GREEN);
		upcoming.setTextColor(0xFFC1C1C1);
		archive.setTextColor(0xFFC1C1C1);

		switch (mTrafficType) {
		case -1:
		case -2: {
			btnNew.setVisibility(View.GONE);
			active.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					active.setTextColor(Color.GREEN);
					upcoming.setTextColor(0xFFC1C1C1);
					archive.setTextColor(0xFFC1C1C1);

					mTab = 1;
					loadTraffic();
				}
			});
			upcoming.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					active.setTextColor(0xFFC1C1C1);
					upcoming.setTextColor(Color.GREEN);
					archive.setTextColor(0xFFC1C1C1);

					mTab = 2;
					loadTraffic();
				}
			});
			archive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					active.setTextColor(0xFFC1C1C1);
					upcoming.setTextColor(0xFFC1C1C1);
					archive.setTextColor(Color.GREEN);

					mTab = 3;
					loadTraffic();
				}
			});
			break;
		}
		default: {
			// For types other than -1 and -2, the active and upcoming tabs show the create button
			// and the archive tab hides it.
			active.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnNew.setVisibility(View.VISIBLE);

					active.setTextColor(Color.GREEN);
					upcoming.setTextColor(0xFFC1C1C1);
					archive.setTextColor(0xFFC1C1C1);

					mTab = 1;
					loadTraffic();
				}
			});
			upcoming.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnNew.setVisibility(View.VISIBLE);

					active.setTextColor(0xFFC1C1C1);
					upcoming.setTextColor(Color.GREEN);
					archive.setTextColor(0xFFC1C1C1);

					mTab = 2;
					loadTraffic();
				}
			});
			archive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					active.setTextColor(0xFFC1C1C1);
					upcoming.setTextColor(0xFFC1C1C1);
					archive.setTextColor(Color.GREEN);

					mTab = 3;
					loadTraffic();
					btnNew.setVisibility(View.GONE);
				}
			});
			break;
		}
		}

		// Tapping the empty text retries the load with the same highway and tab.
		tvEmptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadTraffic();
			}
		});

		// Spinner entries follow mHighwayList order, so the index given to onItemSelected is also
		// the index into mHighwayList.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, listToStringArray(mHighwayList));
		mHighwaySp.setAdapter(adapter);
		mHighwaySp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int index, long id) {
						// Each selection stores the highway id and starts a new load for the
						// current tab.
						Highway selected = mHighwayList.get(index);
						mIdHighway = selected.id;
						loadTraffic();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Creating new updates is only offered outside the live traffic and highway management views
		if (mTrafficType != -1 && mTrafficType != -2) {
			btnNew.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showToast("Create New");

					Intent intent = new Intent(getActivity(),
							TrafficUpdateEditActivity.class);
					// New updates default to a one-day window; type 3 sends no days and three
					// hours instead. Both the "type" and "TYPE" extras carry the same value.
					int day = 1;
					int hour = 0;
					switch (mTrafficType) {
					case 3: {
						day = 0;
						hour = 3;
						break;
					}
					}

					intent.putExtra("type", mTrafficType);
					intent.putExtra("HighwayID", mIdHighway);
					intent.putExtra("Matrix", strMatrix);
					intent.putExtra("DAY", day);
					intent.putExtra("HOUR", hour);
					intent.putExtra("TYPE", mTrafficType);
					startActivity(intent);
				}
			});
		}

		// Tracker names are registered only for the live traffic and highway management views.
		switch (mTrafficType) {
		case -1: {
			createTracker("LiveTraffic");
			break;
		}
		case -2: {
			createTracker("HighwayManagement");
			break;
		}
		}

		return root;

	}

	@Override
	protected void onListItemClick(int index) {
		// A negative index is ignored, and nothing is opened. Nor is anything opened for a toll
		// plaza (100) or rest area (99): those rows come from the local tables and are no updates.
		if (index >= 0 && mTrafficType != 100 && mTrafficType != 99) {
			TrafficUpdate update = mTrafficList.get(index);
			if (update != null) {
				Intent intent = new Intent(getActivity(),
						TrafficUpdateEditActivity.class);

				Bundle data = new Bundle();
				// Every key goes through Util.getIntentName, so the edit screen must read the
				// fields with the same mapping; the whole bundle travels under the TrafficUpdate
				// key.
				data.putString(Util.getIntentName("Matrix"), strMatrix);
				data.putString(Util.getIntentName("traffic_id"), update.id);
				data.putString(Util.getIntentName("traffic_highway"),
						update.highway);
				data.putInt(Util.getIntentName("traffic_type"), update.type);
				data.putDouble(Util.getIntentName("traffic_location"),
						update.location);
				data.putDouble(Util.getIntentName("traffic_latitude"),
						update.latitude);
				data.putDouble(Util.getIntentName("traffic_longitude"),
						update.longitude);
				data.putString(Util.getIntentName("traffic_title"), update.title);
				data.putString(Util.getIntentName("traffic_direction"),
						update.direction);
				data.putInt(Util.getIntentName("traffic_speed"), update.speed);
				data.putInt(Util.getIntentName("traffic_waterLevel"),
						update.waterLevel);
				data.putString(Util.getIntentName("traffic_description"),
						update.description);
				data.putString(Util.getIntentName("traffic_url"), update.url);
				data.putString(Util.getIntentName("traffic_startTime"),
						update.startTime);
				data.putString(Util.getIntentName("traffic_endTime"),
						update.endTime);
				data.putInt(Util.getIntentName("traffic_visible"),
						update.visible);
				intent.putExtra(Util.getIntentName("TrafficUpdate"), data);
				data.putString(Util.getIntentName("HwayLocation"),update.idHwayLocation);

				startActivity(intent);
			}
		}
	}

	private void loadTraffic() {
		// Empties the previous results in place; a server load later replaces the field with a new
		// list in onPostExecute.
		if (mTrafficList != null)
			mTrafficList.clear();

		// 100: toll plazas, 99: rest areas, both read from the local database
		if (mTrafficType != 100
				&& mTrafficType != 99) {
			// The task takes the type, highway id and tab as they are now.
			mLoadTask = new LoadTask(mTrafficType, mIdHighway, mTab);
			mLoadTask.execute();
		}

		if (mTrafficType == 100) {
			// Local rows are shown at once with no loading indicator, and the empty text stays
			// hidden even when the query returns nothing.
			trafficUpdatesTollPlazaRSA = new ArrayList<TrafficUpdate>();
			TollPlazaDb tollPlazaDb = new TollPlazaDb(getDatabase());
			trafficUpdatesTollPlazaRSA = tollPlazaDb
					.getList(mIdHighway);
			mListView.setTrafficUpdates(trafficUpdatesTollPlazaRSA, false);
			tvEmptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		if(mTrafficType == 99){
			trafficUpdatesTollPlazaRSA = new ArrayList<TrafficUpdate>();
			RSADb rsaDb = new RSADb(getDatabase());
			trafficUpdatesTollPlazaRSA = rsaDb.getList(mIdHighway);
			mListView.setTrafficUpdates(trafficUpdatesTollPlazaRSA, false);
			tvEmptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Last toll plaza or rest area rows shown; onListItemClick never reads it, since those types
	 * open nothing.
	 */
	ArrayList<TrafficUpdate> trafficUpdatesTollPlazaRSA;

	/**
	 * Fetches updates on a background thread with the credentials held by the BaseActivity, then
	 * filters them by highway on the UI thread; the Long result is not read by onPostExecute,
	 * which decides only on whether list is null.
	 */
	public class LoadTask extends AsyncTask<String, String, Long> {

		int type;
		int tab;
		String idHighway;
		ArrayList<TrafficUpdate> list;

		public LoadTask(int type, String idHighway, int tab) {
			this.type = type;
			this.tab = tab;
			this.idHighway = idHighway;

			Log.d("test", type + " Type");
			Log.d("test", tab + " Pamra");
		}

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;

			try {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null) {
					String appId = activity.getAppId();
					String appKey = activity.getAppKey();
					String deviceId = activity.getDeviceId_2();
					int deviceType = activity.getDeviceType();
					String userId = activity.getUserId_2();
					String sessionId = activity.getSessionId();

					// Live traffic merges categories 14, 2, 3 and 5 for the tab, skipping any that
					// return null, then sorts the merged list by TrafficUpdate's natural order.
					if (type == -1) {
						LiveTrafficConnection connection = new LiveTrafficConnection();
						list = new ArrayList<TrafficUpdate>();
						Log.d("test", "type " + type);
						ArrayList<TrafficUpdate> list14 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 14, tab);

						if (list14 != null) {
							for (TrafficUpdate traffic : list14) {
								list.add(traffic);
							}
						}
						ArrayList<TrafficUpdate> list2 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 2, tab);

						if (list2 != null) {
							for (TrafficUpdate traffic : list2) {
								list.add(traffic);
							}
						}

						ArrayList<TrafficUpdate> list3 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 3, tab);

						if (list3 != null) {
							for (TrafficUpdate traffic : list3) {
								list.add(traffic);
							}
						}

						ArrayList<TrafficUpdate> list5 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 5, tab);

						if (list5 != null) {
							for (TrafficUpdate traffic : list5) {
								list.add(traffic);
							}
						}

						Collections.sort(list);
					} else if (type == -2) {
						LiveTrafficConnection connection = new LiveTrafficConnection();
						list = new ArrayList<TrafficUpdate>();
						ArrayList<TrafficUpdate> list1 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 1, tab);
						if (list1 != null) {
							for (TrafficUpdate traffic : list1) {
								list.add(traffic);
							}
						}

						ArrayList<TrafficUpdate> list11 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 11,
										tab);
						if (list11 != null) {
							for (TrafficUpdate traffic : list11) {
								list.add(traffic);
							}
						}

						ArrayList<TrafficUpdate> list4 = connection
								.getLiveTraffic(appId, appKey, deviceId,
										deviceType, userId, sessionId, 4, tab);

						Log.d("test", "list11 " + list4);
						if (list4 != null) {
							for (TrafficUpdate traffic : list4) {
								list.add(traffic);
							}
						}
					} else {
						LiveTrafficConnection connection = new LiveTrafficConnection();
						list = connection.getLiveTraffic(appId, appKey,
								deviceId, deviceType, userId, sessionId, type,
								tab);
					}
					// Reached only when the activity was still attached; otherwise result stays -1
					// and list stays null, so the empty text is shown.
					result = 1;
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(LiveTrafficFragment.this.getResources().getString(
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
			// Keeps entries whose highway equals the selected id either as given or with the
			// "HWY000000000" prefix: for id "5", both "5" and "HWY000000000" followed by "5"
			// match. A null id matches nothing.
			if (list != null) {
				int size = list.size();
				mTrafficList = new ArrayList<TrafficUpdate>();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						TrafficUpdate traffic = list.get(i);

						if (traffic.highway.equals(idHighway)
								|| traffic.highway
										.equals("HWY000000000" + idHighway)) {
							mTrafficList.add(traffic);
						}
					}

					// No data, no matching entries and a failed fetch all end the same way:
					// loading stops, the list is hidden and the empty text invites a retry.
					if (mTrafficList.size() > 0) {
						mListView.setTrafficUpdates(mTrafficList, true);
						tvEmptyText.setVisibility(View.GONE);
						doneLoading();
						mListView.setVisibility(View.VISIBLE);
					} else {
						doneLoading();
						mListView.setVisibility(View.GONE);
						tvEmptyText.setVisibility(View.VISIBLE);
					}
				} else {
					doneLoading();
					mListView.setVisibility(View.GONE);
					tvEmptyText.setVisibility(View.VISIBLE);
				}
			} else {
				doneLoading();
				mListView.setVisibility(View.GONE);
				tvEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps highways to their names in order; a null or empty list gives a zero-length array, so
	 * the spinner has no items and never triggers a load.
	 */
	private String[] listToStringArray(ArrayList<Highway> list) {
		String[] strings = new String[] {};
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				strings = new String[size];
				for (int i = 0; i < size; i++) {
					strings[i] = list.get(i).name;
				}
			}
		}
		return strings;
	}

	/**
	 * Returns the index of the first highway whose id equals the given id, and 0 when there is no
	 * match or either argument is null, so a missing id falls back to the first entry.
	 */
	private int getSelectedHighway(String id, ArrayList<Highway> list) {
		int selected = 0;
		if (list != null && id != null) {
			int size = list.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Highway highway = list.get(i);
					if (highway.id.equals(id)) {
						selected = i;
						return selected;
					}
				}
			}
		}
		return selected;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// A task is cancelled only while mIsLoading is set; cancel(true) interrupts the background
		// thread, and AsyncTask then skips onPostExecute, so no views are touched after the
		// fragment stops.
		if (mLoadTask != null && mIsLoading)
			mLoadTask.cancel(true);
		super.onStop();
	}

	@Override
	public void onPause() {
		if (mLoadTask != null && mIsLoading)
			mLoadTask.cancel(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mLoadTask != null && mIsLoading)
			mLoadTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * Switches the menu back to its first item and returns true so the back press goes no further.
	 */
	@Override
	public boolean onBackPress() {
		((MenuActivity) getActivity()).SelectItem(0);
		((MenuActivity) getActivity()).invalidateOptionsMenu();
		return true;
	}

	/**
	 * Fetches the access matrix with the BaseActivity credentials; a non-empty reply replaces the
	 * copy stored under "pMatrix", and a null or empty one falls back to that stored copy.
	 */
	public class GetMaxtrixTask extends AsyncTask<String, String, String> {
		private String strResult = "";

		@Override
		protected void onPostExecute(String result) {
			try {
				Activity currentActivity = LiveTrafficFragment.this
						.getActivity();
				// Once the fragment is detached there are no preferences to read, so the matrix is
				// cleared.
				if (currentActivity == null) {
					strMatrix = "";
				} else {
					SharedPreferences settings = currentActivity
							.getSharedPreferences("mMatrix", Context.MODE_PRIVATE);
					if (result == null || result.equals("")) {
						strMatrix = settings.getString("pMatrix", "");

					} else {
						Log.d("test", "GetMatrix");
						// strResult and result hold the same value, set together in
						// doInBackground.
						strMatrix = strResult;
						SharedPreferences.Editor edit = settings.edit();
						edit.putString("pMatrix", strMatrix);
						edit.commit();
					}

				}
			} catch (Exception e) {
				// Any failure while reading or saving the preference leaves the matrix empty.
				strMatrix = "";
				Log.e("Exception is catched:", e.getMessage());

			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the activity is gone or the request throws, which makes
			// onPostExecute use the cached value.
			String result = null;
			try {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null) {
					String appId = activity.getAppId();
					String appKey = activity.getAppKey();
					String deviceId = activity.getDeviceId_2();
					int deviceType = activity.getDeviceType();
					String userId = activity.getUserId_2();
					String sessionId = activity.getSessionId();

					UserConnection connection = new UserConnection();
					strResult = connection.GetAccessMatrix(appId, appKey,
							deviceId, deviceType, userId, sessionId);
					result = strResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

}
