/*
 * Fetches points of interest of one type through HSSEConnection.getPOI and gives the list,
 * possibly null, to the listener along with the activity as its Context. Expects params[0] a
 * BaseActivity and params[1] an Integer type.
 */
package my.com.privono.android.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.http.HSSEConnection;
import my.com.privono.android.model.POIModels;
import my.com.privono.android.ui.BaseActivity;

public class HSSEGetCategoryTask extends AsyncTask<Object, String, List<POIModels>> {
	private OnSuccess mOnSuccess;
	private BaseActivity activity;

	public HSSEGetCategoryTask() {

	}

	public interface OnSuccess {
		void onSuccess(List<POIModels> data, Context context);
	}

	public void setOnSuccess(OnSuccess OnSuccess) {
		mOnSuccess = OnSuccess;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<POIModels> doInBackground(Object... params) {
		
		activity = (BaseActivity)params[0];

		int intType = (Integer) params[1];

		List<POIModels> result = null;

		HSSEConnection conn = new HSSEConnection(activity);
		// Only the app id, key and type are sent; no device, user or session values are read for
		// this request.
		result = conn.getPOI(activity.getAppId(), activity.getAppKey(), intType);

		return result;
	}

	@Override
	protected void onPostExecute(List<POIModels> result) {
		try {
			if (mOnSuccess != null) {
				mOnSuccess.onSuccess(result, activity);
			}
		} catch (Exception ex) {

		}
	}
}
