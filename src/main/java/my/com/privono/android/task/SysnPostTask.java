/*
 * Uploads one operations-communication record and its media to the server on a background thread,
 * and shows progress in a single status-bar notification. doInBackground expects params[0] to be
 * the SynsService, which supplies the context, credentials and session; params[1] to be the
 * Tblopscomm record; and params[2] to be an optional list of Tblopscommasset. Local media files go
 * through Util.UpdateFTP before the record is posted, and a failed file upload ends the task
 * early. The result string is empty or null when the post succeeds. onPostExecute hands it to the
 * OnSuccess listener on the UI thread.
 */
package my.com.privono.android.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

public class SysnPostTask  extends AsyncTask<Object, Integer, String>{

	private OnSuccess mOnSuccess;
	private boolean isOffline = false;
	public void setOnSuccess(OnSuccess lis) {
		this.mOnSuccess = lis;
	}
	/**
	 * Assigned from params[0] at the start of doInBackground. The cast throws ClassCastException
	 * if the caller passes any other type.
	 */
	private SynsService mContext;
	@Override
	protected String doInBackground(Object... params) {
		mContext = (SynsService) params[0];
		Tblopscomm objData = (Tblopscomm)params[1];
		List<Tblopscommasset> objMedia = null;
		if(params[2] != null)
			objMedia = (List<Tblopscommasset>)params[2];
		String result;
		if (Util.isConnected(mContext)) {
			// One id is shared by every update of this run. Dividing by 10000 groups start times
			// into 10-second buckets, so 1,234,567,890 ms and 1,234,569,999 ms both give 123456.
			// Tasks started in the same bucket therefore overwrite each other's notification.
			int notifyID = (int)(System.currentTimeMillis() / 10000);
			CommunicationConnection con = new CommunicationConnection(mContext);
			NotificationCompat.Builder mBuilder =
				    new NotificationCompat.Builder(mContext)
				    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				    .setWhen(System.currentTimeMillis())
				    .setSmallIcon(R.drawable.ic_launcher)
				    .setContentTitle(mContext.getResources().getString(R.string.app_name) + " - " + objData.getSTRTITLE())
				    .setContentText("Data is uploading to server...")
				    .setAutoCancel(true);
			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(notifyID, mBuilder.build());

			if(objMedia != null)
			{
				// setDefaults(0) makes the intermediate updates silent. Only the first post and
				// the final "Finish" post play sound and flash lights.
				mBuilder.setContentText("Images are uploading").setDefaults(0);
				mNotificationManager.notify(notifyID, mBuilder.build());
				List<String> lstImg = new ArrayList<String>();
				for(int i = 0; i < objMedia.size() ; i++)
				{
					// A path whose lowercase form starts with "http" is left out of the upload
					// list. Every other path is resolved as a file name under the app cache
					// directory.
					if(!objMedia.get(i).getSTRFILEPATH().toLowerCase().startsWith("http"))
					{
						lstImg.add(mContext.getCacheDir().getAbsolutePath() + "/" + objMedia.get(i).getSTRFILEPATH());
					}
				}
				// When the local images do not all reach the server, the record is not posted.
				if(!Util.UpdateFTP(lstImg) && lstImg.size() > 0)
				{
					result = "Images are not uploaded";
					mBuilder.setContentText("Error: " + result);
					mNotificationManager.notify(notifyID, mBuilder.build());
					return result;
				}

			}
			// This point is reached with no media, with an all-remote media list, or after a
			// successful upload. An empty local list also passes the check above, whatever
			// UpdateFTP returns.
			mBuilder.setContentText("Data is uploading").setDefaults(0);
			mNotificationManager.notify(notifyID, mBuilder.build());
			// The full objMedia list is sent with the record, including the "http" entries that
			// were not uploaded.
			result = con.postOpsComm(mContext.getAppId(), mContext.getAppKey(),
						mContext.getDeviceId_2(), mContext.getUserId_2(), mContext.getSessionId(), objData, objMedia);
			// An empty or null reply counts as success. Any other text is shown in the
			// notification as the error.
			if(StringUtil.isNullOrEmpty(result))
			{
				mBuilder.setContentText("Finish").setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
				mNotificationManager.notify(notifyID, mBuilder.build());
			}
			else
			{
				mBuilder.setContentText("Error: " + result);
				mNotificationManager.notify(notifyID, mBuilder.build());
			}

		}
		else
		{
			// When offline, nothing is uploaded and no notification is shown. This fixed non-empty
			// string goes to the listener instead.
			result = "ABC";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (mOnSuccess != null) {
				// Runs on the UI thread after doInBackground. Any exception thrown by the listener
				// is caught and dropped.
				mOnSuccess.onSuccess(result);
			}
		} catch (Exception ex) {

		}
	}

	public interface OnSuccess {
		void onSuccess(String result);
	}

}
