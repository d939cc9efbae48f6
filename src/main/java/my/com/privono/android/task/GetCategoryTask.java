/*
 * Fetches the category list through CommunicationConnection.getCategory using the session values
 * from the BaseActivity in params[0], then hands the list, possibly null, to the listener on the
 * UI thread.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.ui.BaseActivity;

public class GetCategoryTask extends AsyncTask<Object, Integer, List<Tbloperationscategory>>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	private boolean isOffline = false;
	
	public GetCategoryTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(List<Tbloperationscategory> ls); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected List<Tbloperationscategory> doInBackground(Object... params) {
		mContext = (BaseActivity)params[0];	
		// The offline flag is optional: with only the activity passed it stays false, otherwise
		// params[1] must be a non-null Boolean because the cast unboxes it.
		if(params.length > 1){
			isOffline = (Boolean) params[1];
		}
		
		List<Tbloperationscategory> result = null;
		
		CommunicationConnection con = new CommunicationConnection(mContext);
		result = con.getCategory(mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
    			mContext.getUserId_2(), mContext.getSessionId(),isOffline);
		
		return result;
	}


	/**
	 * A null list from getCategory is passed through unchanged.
	 */
	@Override
	protected void onPostExecute(List<Tbloperationscategory> result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
