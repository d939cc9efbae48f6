/*
 * Hosts the signed-in main screen: a navigation drawer whose expandable menu chooses which content
 * fragment fills the frame, or launches another screen, or logs out. Group and child clicks are
 * turned into one position code that SelectItem maps to a fragment or action, and that code is
 * kept in iPosition for onResume. Choosing Home starts a background chain: fetch the access
 * matrix, cache it in preferences, then fetch the user profile and resend any locally stored
 * traffic updates. Launch extras can open a post's comments or jump straight to the HSSE screen
 * instead of Home.
 */
package my.com.privono.android.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.LiveTrafficDb;
import my.com.privono.android.http.LiveTrafficConnection;
import my.com.privono.android.http.UserConnection;
import my.com.privono.android.model.MenuItem;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.model.User;
import my.com.privono.android.ui.adapter.MenuAdapter;
import my.com.privono.android.ui.fragments.BaseFragment;
import my.com.privono.android.ui.fragments.CCTVFragment;
import my.com.privono.android.ui.fragments.CommunicationsFragment;
import my.com.privono.android.ui.fragments.HomeFragment;
import my.com.privono.android.ui.fragments.LiveTrafficFragment;
import my.com.privono.android.ui.fragments.LiveTrafficFragmentVMS;
import my.com.privono.android.ui.fragments.MyProfileFragment;
import my.com.privono.android.ui.fragments.ReportFragment;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Runs only for a logged-in user; otherwise onCreate hands off to the login page before any view
 * or drawer state exists.
 */
public class MenuActivity extends BaseActivity {

	/**
	 * Built over dataList and mItemChild; it also tracks the selected group and child for
	 * highlighting.
	 */
	private MenuAdapter adapterMenu;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	/**
	 * Maps each expandable group header to its submenu; groups without an entry have no children.
	 */
	private HashMap<MenuItem, List<MenuItem>> mItemChild;
	/**
	 * Top-level drawer entries in display order; the group positions used by the click listeners
	 * depend on this order.
	 */
	private List<MenuItem> dataList;
	private Fragment mCurrentFragment;

	private SharedPreferences preferences;
	/**
	 * Set to null before the communication flow starts.
	 */
	private String documentId;

	/**
	 * Last code SelectItem built a fragment for, so onResume can rebuild the same screen; -1 until the first
	 * selection.
	 */
	private int iPosition = -1;
	/**
	 * Latest access matrix: the server result when one arrives, otherwise the cached "pMatrix"
	 * preference, or empty.
	 */
	private String strMatrix = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nothing below runs for a logged-out user, so fields such as mDrawerToggle stay null on
		// that path.
		if (!isLogin()) {
			gotoLoginPage();
			finish();

		} else {

			setContentView(R.layout.activity_menu);
			enableDatabase();

			// Private preference file that keeps the last access matrix across launches, read when
			// a fetch fails.
			preferences = getSharedPreferences("mMatrix", Context.MODE_PRIVATE);

			// mDrawerTitle stays the activity title for the open drawer, while mTitle follows the
			// current selection.
			mTitle = mDrawerTitle = getTitle();


			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ExpandableListView) findViewById(R.id.list_slidermenu);

			mItemChild = new HashMap<MenuItem, List<MenuItem>>();
			dataList = new ArrayList<MenuItem>();

			// Group positions follow this insertion order: 0 Home, 1 Live Traffic, 2 Highway
			// Management, 3 CCTV, 4 VMS, 5 Communications, 6 HSSE, 7 Report, 8 Profile, 9 Logout.
			dataList.add(new MenuItem("Home", R.drawable.ic_home));

			MenuItem liveTraffic = new MenuItem("Live Traffic",
					R.drawable.ic_live, true);
			List<MenuItem> listLiveTraffice = new ArrayList<MenuItem>();
			dataList.add(liveTraffic);
			listLiveTraffice.add(new MenuItem("Live Traffic Alert"));
			listLiveTraffice.add(new MenuItem("Major Disruption"));
			listLiveTraffice.add(new MenuItem("Incident"));
			listLiveTraffice.add(new MenuItem("Adverse Weather"));
			mItemChild.put(liveTraffic, listLiveTraffice);

			MenuItem highWayManager = new MenuItem("Highway Management",
					R.drawable.ic_high, true);
			List<MenuItem> listHighWayManager = new ArrayList<MenuItem>();
			dataList.add(highWayManager);
			listHighWayManager.add(new MenuItem("Road Closure"));
			listHighWayManager.add(new MenuItem("RSA Closure"));
			listHighWayManager.add(new MenuItem("Roadworks"));
			mItemChild.put(highWayManager, listHighWayManager);
			
			dataList.add(new MenuItem("CCTV", R.drawable.ic_cctv));
			dataList.add(new MenuItem("VMS", R.drawable.ic_vms));
			dataList.add(new MenuItem("Communications", R.drawable.ic_communications));
			dataList.add(new MenuItem("HSSE", R.drawable.ic_home));
			dataList.add(new MenuItem("Report", R.drawable.ic_report));
			dataList.add(new MenuItem("Profile", R.drawable.ic_profile));
			dataList.add(new MenuItem("Logout", R.drawable.ic_logout));

			adapterMenu = new MenuAdapter(this, R.layout.list_item_menu,
					dataList, mItemChild);
			mDrawerList.setAdapter(adapterMenu);

			// Group clicks are mapped to SelectItem codes; groups 1 and 2 have no mapping because
			// their children carry the selection.
			mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {

					// The child selection is reset to -1 so no submenu row stays highlighted after
					// a plain group click.
					adapterMenu.setGroupSelected(groupPosition);
					adapterMenu.setChildSelected(-1);
					switch (groupPosition) {
					case 0:
						SelectItem(0);
						break;
					
					// Codes skip the ranges used by children: HSSE at group 6 becomes 13, which
					// starts an activity rather than a fragment.
					case 3:
						SelectItem(10);
						break;
					case 4:
						SelectItem(11);
						break;
					case 5:
						SelectItem(12);
						break;
					case 6:
						SelectItem(13);
						break;

					case 7:
						SelectItem(14);
						break;

					case 8:
						SelectItem(15);
						break;
					case 9:
						SelectItem(16);
						break;
					}
					mTitle = adapterMenu.getGroup(groupPosition).ItemName;

					// Returning false leaves the click unconsumed, so the list still expands or
					// collapses groups that have children.
					return false;
				}
			});

			mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {

					adapterMenu.setGroupSelected(groupPosition);
					adapterMenu.setChildSelected(childPosition);

					// Live Traffic children map to codes 2 to 5; for example "Incident", child 2,
					// gives SelectItem(4), which builds LiveTrafficFragment(3).
					if (groupPosition == 1) {
						SelectItem(childPosition + 2);
						mTitle = adapterMenu.getChild(groupPosition,
								childPosition).ItemName;
					}

					// Highway Management children map to codes 7 to 9; for example "Road Closure",
					// child 0, gives SelectItem(7), which builds LiveTrafficFragment(1).
					if (groupPosition == 2) {
						SelectItem(childPosition + 7);
						mTitle = adapterMenu.getChild(groupPosition,
								childPosition).ItemName;
					}
					return false;
				}
			});

			// The toggle swaps the action bar title between the selection title and the activity
			// title as the drawer closes and opens.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.ic_drawer, R.string.drawer_open,
					R.string.drawer_close) {

				public void onDrawerClosed(View view) {

					SetActionBarTitle(mTitle.toString());
					invalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					SetActionBarTitle(mDrawerTitle.toString());
					invalidateOptionsMenu();

				}
			};

			// With the indicator off, the home button opens and closes the drawer through
			// onOptionsItemSelected instead.
			mDrawerToggle.setDrawerIndicatorEnabled(false);

			getActionBar().setDisplayHomeAsUpEnabled(false);

			getActionBar().setHomeButtonEnabled(true);

			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Get Notification Id
			Intent intent = getIntent();
			Log.d("tmtai intent", ""+intent.getExtras());
			// A post id in the launch intent opens that post's comments first; request code 999
			// lets onActivityResult reload the communication flow when that screen is cancelled.
			if (intent.hasExtra("IdPostKey")) {
				String strID = intent.getExtras().getString("IdPostKey");
				Intent intentx = new Intent(getActivity(),
						Communications_Comment.class);
				intentx.putExtra("id", strID);
				
				intentx.putExtra("Notification", true);
				startActivityForResult(intentx, 999);
			} else if (intent.hasExtra("200")) {

				// Only the value 13 is acted on; any other value under "200" leaves the frame
				// empty until the user picks an entry.
				if (intent.getExtras().getInt("200") == 13) {
					Log.d("tmtai intent", ""+intent.getExtras());
					documentId = null;
					new GetMaxtrixTaskForCommunication().execute();
				}

			}else {
				// Default launch shows Home, which also starts the matrix and profile fetch.
				SelectItem(0);
			}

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
	protected void onResume() {
		super.onResume();

		Fragment fragment = getActivity().getFragmentManager()
				.findFragmentById(R.id.frame_container);

		// Only a live traffic screen is rebuilt, using the last code so the same filter is shown
		// again.
		if (fragment instanceof LiveTrafficFragment) {

			SelectItem(iPosition);
		}

	}

	/**
	 * Central dispatcher for codes 0 to 16 and 99: most build a fragment that replaces the frame,
	 * while 13, 99 and 16 start an activity or log out and return before any fragment work.
	 */
	public void SelectItem(int possition) {

		Fragment fragment = null;
		switch (possition) {

		case 0:
			getActionBar().setIcon(R.drawable.menu_icon);
			// The wait dialog shown here is left to the task chain; GetUserProfileTask hides it
			// when the profile call ends.
			ShowDialogWait();
			fragment = new HomeFragment();
			new GetMaxtrixTask().execute();
			break;

		case 1:
			getActionBar().setIcon(R.drawable.menu_icon);

			// Codes 1 to 9 all use LiveTrafficFragment, differing only in the constructor
			// argument.
			fragment = new LiveTrafficFragment(-1);
			break;
		case 2:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(14);
			break;

		case 3:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(2);
			break;
		case 4:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(3);
			break;

		case 5:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(5);
			break;

		case 6:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(-2);
			break;

		case 7:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(1);
			break;

		case 8:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(11);
			break;

		case 9:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragment(4);
			break;

		case 10:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new CCTVFragment();
			break;

		case 11:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new LiveTrafficFragmentVMS();
			break;

		case 12:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new CommunicationsFragment();
			break;

		case 99:
			Intent intent1 = new Intent(this, HSSEAdd.class);
			intent1.putExtra("CATEGORY", 1);
			startActivity(intent1);
			
			return;

		case 13:
			Intent intent = new Intent(this, HSSEAdd.class);
			intent.putExtra("CATEGORY", 1);
			startActivity(intent);
			
			return;

		case 14:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new ReportFragment();
			break;
		case 15:
			getActionBar().setIcon(R.drawable.menu_icon);
			fragment = new MyProfileFragment();
			break;
			
		case 16:
			// Logout clears the session before the login page is opened, and returns before any
			// fragment transaction.
			logout();
			gotoLoginPage();
			finish();
			return;

		default:
			break;
		}

		iPosition = possition;
		FragmentManager frgManager = getFragmentManager();

		// The replace is not added to the back stack, so Back does not step through earlier drawer
		// selections.
		frgManager.beginTransaction().replace(R.id.frame_container, fragment)
				.commit();
		
		mCurrentFragment = fragment;
		// Also closes the drawer after each selection, using the title held in mTitle.
		mDrawerList.setItemChecked(possition, true);

		setTitle(mTitle);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Reads the top back stack entry's name as a fragment tag; returns null when the back stack is
	 * empty.
	 */
	public BaseFragment getActiveFragment() {
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			return null;
		}
		String tag = getFragmentManager()
				.getBackStackEntryAt(
						getFragmentManager().getBackStackEntryCount() - 1)
				.getName();
		BaseFragment fragment = (BaseFragment) getFragmentManager()
				.findFragmentByTag(tag);
		return fragment;
	}

	@Override
	public void setTitle(CharSequence title) {

		mTitle = title;
		SetActionBarTitle(mTitle.toString());

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The drawer toggle must sync after the activity state is restored, and it must be told of
		// configuration changes below.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {

		boolean isHandled = false;
		switch (item.getItemId()) {
		// When the current screen is CommunicationsFragment, its category position is passed on so
		// the new post starts in that category.
		case R.id.action_new:
			Intent intent = new Intent(getActivity(),
					Communications_AddNew.class);
			if (mCurrentFragment != null
					&& mCurrentFragment instanceof CommunicationsFragment) {
				intent.putExtra("Position",
						((CommunicationsFragment) mCurrentFragment)
								.getCategoryPosition());
			}
			startActivity(intent);
			isHandled = true;
			
			break;
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}

			isHandled = true;
			break;
		default:
			break;
		}
		return isHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) 
		{
		// A cancelled comment screen reruns the matrix fetch, which ends by opening HSSE through
		// SelectItem(13).
		case 999:
			if(resultCode == RESULT_CANCELED)
			{
				Log.i("test", "Reload comunication list");
				data.getExtras().getBoolean("Notification");
				new GetMaxtrixTaskForCommunication().execute();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class DrawerItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			SelectItem(position);
		}
	}

	/**
	 * Reuses an existing back stack entry if one exists: popping to the entry named after the
	 * fragment class with flags 0 keeps that entry on top; only when none exists is a new replace
	 * committed under that name.
	 */
	private void replaceFragment(Fragment fragment) {
		String backStateName = fragment.getClass().getName();

		FragmentManager manager = getFragmentManager();
		boolean fragmentPopped = manager
				.popBackStackImmediate(backStateName, 0);

		if (!fragmentPopped) { // fragment not in back stack, create it.
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.frame_container, fragment);

			ft.addToBackStack(backStateName);

			ft.commit();
		}
	}

	/**
	 * Back is offered first to the current fragment, then closes an open drawer, and only then
	 * asks before leaving.
	 */
	@Override
	public void onBackPressed() {
		Fragment fragment = getFragmentManager().findFragmentById(
				R.id.frame_container);
		// Let the current fragment consume the back press first
		if (fragment instanceof BaseFragment
				&& ((BaseFragment) fragment).onBackPress()) {
			return;
		}

		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawers();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("Exit app")
					.setMessage("Are you sure you want to exit?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs the platform's default back handling only after the
									// user confirms.
									MenuActivity.super.onBackPressed();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}

	/**
	 * Fetches the access matrix off the main thread using the session values from BaseActivity;
	 * any exception leaves the result null.
	 */
	public class GetMaxtrixTask extends AsyncTask<String, String, String> {
		private String strResult = "";

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				BaseActivity context = getActivity();
				if (context == null) {
					return result;
				}

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strUserId = context.getUserId_2();
				String strSessionId = context.getSessionId();

				UserConnection conn = new UserConnection();
				strResult = conn.GetAccessMatrix(strAppId, strAppKey,
						strDeviceId, intDevicetype, strUserId, strSessionId);
				result = strResult;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply falls back to the cached matrix, so an earlier value survives
			// a failed fetch.
			if (result != null && !result.equals("")) {
				Log.d("test", "GetMatrix");
				strMatrix = strResult;

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("pMatrix", strMatrix);
				editor.commit();
			} else {
				strMatrix = preferences.getString("pMatrix", "");
			}
			// The profile fetch always follows, whether or not the matrix call succeeded.
			new GetUserProfileTask().execute();

		}
	}

	/**
	 * Same matrix fetch and caching as GetMaxtrixTask, but it then opens the HSSE screen.
	 */
	public class GetMaxtrixTaskForCommunication extends
			AsyncTask<String, String, String> {
		private String strResult = "";

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				BaseActivity context = getActivity();
				if (context == null) {
					return result;
				}

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strUserId = context.getUserId_2();
				String strSessionId = context.getSessionId();

				UserConnection conn = new UserConnection();
				strResult = conn.GetAccessMatrix(strAppId, strAppKey,
						strDeviceId, intDevicetype, strUserId, strSessionId);
				result = strResult;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				Log.d("test", "GetMatrix");
				strMatrix = strResult;

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("pMatrix", strMatrix);
				editor.commit();
			} else {
				strMatrix = preferences.getString("pMatrix", "");
			}
			new GetUserProfileTask().execute();
			// The Handler is created in onPostExecute on the main thread, so SelectItem runs there
			// after the current callback returns.
			final Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						SelectItem(13);
					} catch (Exception e) {
						Log.e("Exception was catched", e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Loads the user's profile, and when that succeeds it also resends stored traffic updates; the
	 * wait dialog spans the whole call.
	 */
	public class GetUserProfileTask extends AsyncTask<String, String, Long> {
		User user;

		@Override
		protected void onPreExecute() {
			ShowDialogWait();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;
			try {
				BaseActivity context = getActivity();
				if (context == null) {
					return result;
				}

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strUserId = context.getUserId_2();
				String strSessionId = context.getSessionId();

				UserConnection conn = new UserConnection();
				user = conn.getUserProfile(strAppId, strAppKey, strDeviceId,
						intDevicetype, strUserId, strSessionId);

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// Timeouts show a message; other failures only leave user null, which
				// onPostExecute reports.
				MenuActivity.this.showToast(getResources().getString(
						R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Resend locally stored traffic updates once the profile is available
			if(user != null && user.profile != null){		
				// Stored updates are read and the table cleared before resending; each SaveTask
				// writes its update back only if its post fails.
				LiveTrafficDb db = new LiveTrafficDb(MenuActivity.this);
				List<Integer> postType =  new ArrayList<Integer>();
				List<TrafficUpdate> trafficUpdates = db.getAllRow(postType);
				
				db.deleteAll();
				int num = trafficUpdates.size();
				// postType.get(i) is read in step with trafficUpdates.get(i), so both lists must
				// have the same length after getAllRow.
				for (int i = 0; i < num; i++) {
					new SaveTask(trafficUpdates.get(i),postType.get(i)).execute();
					Log.e("sync", i+"");
				}
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();
			if (user != null && user.profile != null) {
				BaseActivity baseActivity = getActivity();
				if (baseActivity != null) {
					baseActivity.setUserProfile(user.profile);
				}
			} else {
				MenuActivity.this.showToast(getResources().getString(
						R.string.text_my_profile_get_failed));
			}

		}

	}
	/**
	 * Posts one stored traffic update with its post type and reports the outcome.
	 */
	public class SaveTask extends AsyncTask<String, String, Boolean> {
		int postType = 1;
		TrafficUpdate traffic;
		public SaveTask(TrafficUpdate traffic, int postType){
			this.traffic = traffic; 
			this.postType = postType;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				BaseActivity context = getActivity();
				if (context == null) {
					return result;
				}

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strUserId = context.getUserId_2();
				String strSessionId = context.getSessionId();

				LiveTrafficConnection conn = new LiveTrafficConnection();
				
				String docId = conn
						.postLiveTraffic(strAppId, strAppKey, strDeviceId, intDevicetype,postType,strUserId,
								strSessionId, traffic);

				// The server replies with a document id; any id other than "0" counts as success.
				if (!docId.equals("0")) {
					return true;
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(
						R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				showToast("Sync successful.");
			} else {
				showToast("Sync fail.");
				LiveTrafficDb db = new LiveTrafficDb(MenuActivity.this);
				// On failure the update goes back into local storage, so a later profile fetch can
				// try to send it again.
				db.EditDB(traffic, postType);
			}
		}
	}


}
