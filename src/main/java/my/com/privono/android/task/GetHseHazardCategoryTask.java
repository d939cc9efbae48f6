/*
 * Fetches HSSE hazard categories through HSSEConnection.getHazardCategory and delivers the list,
 * possibly null, to the listener on the UI thread. Only params[0], a BaseActivity, is read.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.http.HSSEConnection;
import my.com.privono.android.model.HHSEHazardCategory;
import my.com.privono.android.ui.BaseActivity;

public class GetHseHazardCategoryTask extends AsyncTask<Object, Integer, List<HHSEHazardCategory>>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	
	public GetHseHazardCategoryTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(List<HHSEHazardCategory> ls); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected List<HHSEHazardCategory> doInBackground(Object... params) {
		mContext = (BaseActivity)params[0];	
				
		List<HHSEHazardCategory> result = null;
		
		HSSEConnection con = new HSSEConnection(mContext);
			
		// The activity is passed twice, once as the connection's context and again as the first
		// argument, followed by the app, device, user and session identifiers it supplies.
		result = con.getHazardCategory(mContext,mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
    			mContext.getUserId_2(), mContext.getSessionId());
		
		return result;
	}


	@Override
	protected void onPostExecute(List<HHSEHazardCategory> result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
