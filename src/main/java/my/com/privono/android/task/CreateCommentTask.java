/*
 * Uploads one comment reply when a connection is available, showing progress in a system
 * notification, and otherwise stores it locally. The listener gets the outcome on the UI thread:
 * empty means the server call succeeded or the device was offline, anything else is the error text
 * from postOpsComment. Expects params[0] a BaseActivity and params[1] a Tblopscommreply.
 */
package my.com.privono.android.task;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

public class CreateCommentTask extends AsyncTask<Object, Integer, String>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	private boolean isOffline = false;
	
	public CreateCommentTask(){
		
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
		mContext = (BaseActivity)params[0];	
		Tblopscommreply objData = (Tblopscommreply)params[1];
		
		String result = "";
		if(Util.isConnected(mContext)){
			// Dividing by 10000 keeps the millisecond clock inside int range and gives one id per
			// ten-second window, e.g. 123,456,789,012 ms becomes 12,345,678; every notify in this
			// run reuses it, so later updates replace the same notification.
			int mNotificationId = (int) (System.currentTimeMillis() / 10000);
			CommunicationConnection con = new CommunicationConnection(mContext);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setContentTitle( mContext.getResources().getString(R.string.app_name) + " - " + objData.getSTRDESCRIPTION())
			        .setContentText("Data is uploading to server...")
			        .setAutoCancel(true);
			
			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// mNotificationId allows you to update the notification later on.
			mNotificationManager.notify(mNotificationId, mBuilder.build());
			
						
			mNotificationManager.notify(mNotificationId, mBuilder.build());
			
			result = con.postOpsComment(mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
        			mContext.getUserId_2(), mContext.getSessionId(), objData);
			// An empty reply from the server counts as success and is shown as "Finish"; non-empty
			// text is shown after "Error: ".
			if(StringUtil.isNullOrEmpty(result))
			{
	        	mBuilder.setContentText("Finish");
	        	mNotificationManager.notify(mNotificationId, mBuilder.build());				
			}else{
	        	mBuilder.setContentText("Error: " + result);
	        	mNotificationManager.notify(mNotificationId, mBuilder.build());				
			}
	        
		}else{
			// Only a reply without an id is stored, under a generated "OFFLINE_" id plus five
			// random characters with INTPOST set to 1; a reply that already has an id is not
			// written.
			if(StringUtil.isNullOrEmpty(objData.getID())){
				objData.setID("OFFLINE_" + StringUtil.randomString(5));
				objData.setINTPOST(1L);
				objData.insertTblopscommreply(objData);
			}
			mContext.showToast("Data is saved to local");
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
