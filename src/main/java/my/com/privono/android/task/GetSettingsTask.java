/*
 * Retrieves a Settings object through CommunicationConnection.getSettings using the session values
 * of the BaseActivity in params[0] and hands it, possibly null, to the listener. Further
 * parameters are ignored.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.model.Settings;
import my.com.privono.android.ui.BaseActivity;

public class GetSettingsTask extends AsyncTask<Object, Integer, Settings>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	private boolean isOffline = false;
	
	public GetSettingsTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(Settings result); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected Settings doInBackground(Object... params) {
		mContext = (BaseActivity)params[0];	
		
		Settings result = null;
		
		CommunicationConnection con = new CommunicationConnection(mContext);
		// No offline flag, page or id is sent; only the five session values from the activity.
		result = con.getSettings(mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
    			mContext.getUserId_2(), mContext.getSessionId());
		
		return result;
	}


	@Override
	protected void onPostExecute(Settings result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
