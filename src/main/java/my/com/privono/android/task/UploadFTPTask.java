/*
 * Runs Util.UpdateFTP on a background thread for a list of file paths and passes its boolean
 * outcome to an OnSuccess listener on the UI thread. Callers pass a Context in params[0] and the
 * List<String> of paths in params[2]; params[1] is never read.
 */
package my.com.privono.android.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.util.Util;

public class UploadFTPTask  extends AsyncTask<Object, Integer, Boolean>{

	private OnSuccess mOnSuccess;
	public void setOnSuccess(OnSuccess lis) {
		this.mOnSuccess = lis;
	}
private Context mContext;
private String mIdMember;
private List<String> mStrPath;
private String mStrFolder;
	@Override
	protected Boolean doInBackground(Object... params) {
		mContext = (Context) params[0];
		mStrPath = (List<String>) params[2];
    	return Util.UpdateFTP(mStrPath);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (mOnSuccess != null) {
				// Exceptions thrown by the listener are caught and ignored.
				mOnSuccess.onSuccess(result);
			}
		} catch (Exception ex) {

		}
	}

	public interface OnSuccess {
		void onSuccess(boolean result);
	}

}
