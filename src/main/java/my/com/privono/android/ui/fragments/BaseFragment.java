/*
 * Gives fragments hosted by a BaseActivity one place to reach that activity's database,
 * preferences, login state, dialogs, toasts and user profile, with each method casting
 * getActivity() and forwarding the call. Most forwarders assume the fragment is attached and its
 * host is a BaseActivity; only the two receiver methods and HideDialogWait check isAdded first. It
 * also swaps fragments in the shared container, and on each resume it sends a screen view to the
 * analytics tracker using the ids that createTracker stored.
 */
package my.com.privono.android.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import my.com.privono.android.R;
import my.com.privono.android.model.UserProfile;
import my.com.privono.android.ui.BaseActivity;

public class BaseFragment extends Fragment {
	/**
	 * Set by createTracker, and stays null until that method runs while the fragment has an
	 * activity.
	 */
	private Tracker tracker;
	private String fragmentId;
	private String activityId;

	/**
	 * The cast throws ClassCastException if the host is not a BaseActivity, and getActivity() is
	 * null before attach, so call these forwarders only while attached.
	 */
	public SQLiteDatabase getDatabase() {
		return ((BaseActivity) getActivity()).getDatabase();
	}

	public SharedPreferences getSharedPreferences() {
		return ((BaseActivity) getActivity()).getSharedPreferences();
	}

	public boolean isLogin() {
		return ((BaseActivity) getActivity()).isLogin();
	}

	public void showToast(String text) {
		((BaseActivity) getActivity()).showToast(text);
	}
	
	public void SetActionBarTitle(String strTitle) {
		((BaseActivity) getActivity()).SetActionBarTitle(strTitle);
	}

	public void showToast(String text, boolean islong) {
		((BaseActivity) getActivity()).showToast(text, islong);
	}

	public void showDialog(String title, String message) {
		((BaseActivity) getActivity()).showDialog(title, message, false);
	}

	public void showInfo(String message) {
		((BaseActivity) getActivity()).showInfo(message);
	}

	public void showError(String message) {
		((BaseActivity) getActivity()).showError(message);
	}

	public String getUniqueId() {
		return ((BaseActivity) getActivity()).getUniqueId();
	}

	public int getDeviceType() {
		return ((BaseActivity) getActivity()).getDeviceType();
	}

	public String getAppId() {
		return ((BaseActivity) getActivity()).getAppId();
	}

	public String getAppKey() {
		return ((BaseActivity) getActivity()).getAppKey();
	}

	public String getOS() {
		return ((BaseActivity) getActivity()).getOS();
	}

	public void logout() {
		((BaseActivity) getActivity()).logout();
	}

	public void back() {
		((BaseActivity) getActivity()).back();
	}

	public void removeCacheUserPicture() {
		((BaseActivity) getActivity()).removeCacheUserPicture();
	}

	public UserProfile getUserProfile() {
		return ((BaseActivity) getActivity()).getUserProfile();
	}

	public void setUserProfile(UserProfile userProfile) {
		((BaseActivity) getActivity()).setUserProfile(userProfile);
	}

	public Bitmap getCacheUserPicture() {
		return ((BaseActivity) getActivity()).getCacheUserPicture();
	}

	public void ShowDialogWait() {
		((BaseActivity) getActivity()).ShowDialogWait();
	}

	public void ShowDialogWait(String Mess) {
		((BaseActivity) getActivity()).ShowDialogWait(Mess);
	}

	/**
	 * Skipped when the fragment is not added, where getActivity() may be null; unregisterReceiver
	 * and HideDialogWait use the same guard.
	 */
	public void registerReceiver(BroadcastReceiver r, IntentFilter i) {
		if (this.isAdded()) {
			((BaseActivity) getActivity()).registerReceiver(r, i);
		}
	}

	public void unregisterReceiver(BroadcastReceiver r) {
		if (this.isAdded()) {
			((BaseActivity) getActivity()).unregisterReceiver(r);
		}
	}

	public void HideDialogWait() {
		if (this.isAdded()) {
			((BaseActivity) getActivity()).HideDialogWait();
		}
	}
	
	/**
	 * The default returns false; the shown subclasses override it to switch the menu and return
	 * true.
	 */
	public boolean onBackPress(){
		return false;
	}
	
	/**
	 * Replaces whatever R.id.frame_container holds without adding a back stack entry, so Back does
	 * not restore the previous fragment; commit schedules the change instead of applying it before
	 * this method returns.
	 */
	public void replaceFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
		.beginTransaction();
		fragmentTransaction.replace(R.id.frame_container, fragment);
		fragmentTransaction.commit();		       
	}
	
	protected Dialog onCreateDialog(int id) {
        return null;
    }
	
	/**
	 * Does nothing when the fragment has no activity, which leaves tracker null and both ids
	 * unset; subclasses call it from onCreateView, so the ids are in place before onResume.
	 */
	public void createTracker(String id){
		Activity  activity = getActivity();
		if(activity != null){
			EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
			tracker = EasyTracker.getTracker();	
			this.fragmentId = id;
			this.activityId = getActivity().getClass().getSimpleName();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Null ids become empty, so a fragment that never ran createTracker would report the path
		// "//".
		if(activityId == null){
			activityId = "";
		}
		if(fragmentId == null){
			fragmentId = "";
		}
		// Any exception from sending is swallowed, including the NullPointerException when tracker
		// was never set, so analytics cannot interrupt resume.
		try {
			tracker.sendView("/" + activityId + "/" + fragmentId);
		} catch (Exception e) {
			
		}
		 
	}
}
