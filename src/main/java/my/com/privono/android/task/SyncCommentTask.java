/*
 * Uploads a batch of comment replies from the SynsService when a connection exists, tracking the
 * upload in one system notification, and passes the outcome string to the listener. An empty
 * string means the server accepted the batch; any other value is the error text from
 * postOpsComment or the offline marker. Expects params[0] the SynsService and params[1] a List of
 * Tblopscommreply.
 */
package my.com.privono.android.task;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

public class SyncCommentTask extends AsyncTask<Object, Integer, String>{
	private OnSuccess mOnSuccess;
	private SynsService mContext;
	private boolean isOffline = false;
	
	public SyncCommentTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(String reult); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		mContext = (SynsService)params[0];	
		List<Tblopscommreply> objData = (List<Tblopscommreply>)params[1];
		
		String result = "";

		// Offline, nothing is sent and a fixed non-empty value is returned, so callers treat it
		// as a failure.
		if(Util.isConnected(mContext)){
			// The id changes every ten seconds, e.g. 123,456,789,012 ms gives 12,345,678, and each
			// notify in this run reuses it so the status text replaces the earlier one.
			int mNotificationId = (int) (System.currentTimeMillis() / 10000);
			CommunicationConnection con = new CommunicationConnection(mContext);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setContentTitle( mContext.getResources().getString(R.string.app_name) + " - Uploading comments")
			        .setContentText("Data is uploading to server...")
			        .setAutoCancel(true);
			
			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// mNotificationId allows you to update the notification later on.
			mNotificationManager.notify(mNotificationId, mBuilder.build());
			
						
			mNotificationManager.notify(mNotificationId, mBuilder.build());
			
			// The whole list goes in a single postOpsComment call, so the notification shows one
			// outcome for the batch.
			result = con.postOpsComment(mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
					mContext.getUserId_2(), mContext.getSessionId(), objData);
			// Empty text is shown as "Finish", anything else after "Error: ".
			if(StringUtil.isNullOrEmpty(result))
			{
	        	mBuilder.setContentText("Finish");
	        	mNotificationManager.notify(mNotificationId, mBuilder.build());				
			}else{
	        	mBuilder.setContentText("Error: " + result);
	        	mNotificationManager.notify(mNotificationId, mBuilder.build());				
			}
	        
		}else{
			result = "ABC";
		}
				
		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
