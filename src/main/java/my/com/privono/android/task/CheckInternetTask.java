/*
 * Checks network connectivity off the UI thread and hands the boolean to the listener set through
 * setOnSuccess; params[0] must be a BaseActivity or the cast throws.
 */
package my.com.privono.android.task;

import android.content.Context;
import android.os.AsyncTask;

import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.Util;

public class CheckInternetTask extends AsyncTask<Object, Integer, Boolean>{
	private OnSuccess mOnSuccess;
	private Context mContext;
	
	public CheckInternetTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(boolean IsConnection); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(Object... params) {
		mContext = (BaseActivity)params[0];	
		return Util.isConnected(mContext);		
	}


	/**
	 * Runs on the UI thread after doInBackground; with no listener set the result is dropped.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
