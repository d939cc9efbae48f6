/*
 * Fetches the access matrix string from UserConnection.GetAccessMatrix when online and caches it
 * in the "mMatrix" shared preferences under "pMatrix". When offline or after an exception it falls
 * back to the cached value, so the listener gets the last stored matrix.
 */
package my.com.privono.android.task;

import android.content.Context;
import android.os.AsyncTask;

import my.com.privono.android.http.UserConnection;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.Util;

public class GetMaxtrixTask extends AsyncTask<Object, String, String> {
	private OnSuccess mOnSuccess;
	private BaseActivity activity;

	public GetMaxtrixTask() {

	}

	public interface OnSuccess {
		void onSuccess(String Matrix);
	}

	public void setOnSuccess(OnSuccess OnSuccess) {
		mOnSuccess = OnSuccess;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {

		activity = (BaseActivity) params[0];

		String Matrix = null;
		UserConnection conn = new UserConnection();
		try {
			// Offline, no request is made and Matrix stays null, which selects the cached value
			// later.
			if (Util.isConnected(activity))
				Matrix = conn.GetAccessMatrix(activity.getAppId(),
						activity.getAppKey(), activity.getDeviceId_2(),
						activity.getDeviceType(), activity.getUserId_2(),
						activity.getSessionId());
		} catch (Exception e) {
			e.printStackTrace();
			Matrix = null;
		}

		return Matrix;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A non-null result replaces the cache before the listener runs; null reads the cache
			// instead, giving "" when nothing was ever stored.
			if (result != null) {
				activity.getSharedPreferences("mMatrix", Context.MODE_PRIVATE).edit().putString("pMatrix", result).commit();
			} else {
				result = activity.getSharedPreferences("mMatrix", Context.MODE_PRIVATE).getString("pMatrix", "");
			}

			if (mOnSuccess != null) {
				mOnSuccess.onSuccess(result);
			}
		} catch (Exception ex) {

		}
	}
}
