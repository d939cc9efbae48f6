/*
 * Loads one page of Tblopscomm posts for a category through CommunicationConnection.getListOpsComm
 * and passes the list, possibly null, to the listener. Expects params[0] a BaseActivity, params[1]
 * the category id as a String and params[2] the page number.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.ui.BaseActivity;

public class GetComunicationTask extends AsyncTask<Object, Integer, List<Tblopscomm>>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	
	public GetComunicationTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(List<Tblopscomm> ls); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected List<Tblopscomm> doInBackground(Object... params) {
		mContext = (BaseActivity)params[0];	
		String idCategory = (String)(params[1]);
		// Parsing toString accepts both an Integer and a numeric String such as "2"; a non-numeric
		// value throws NumberFormatException on the worker thread.
		int intPage = Integer.parseInt(params[2].toString());
		List<Tblopscomm> result = null;
		
		CommunicationConnection con = new CommunicationConnection(mContext);
			
		result = con.getListOpsComm(mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
    			mContext.getUserId_2(), mContext.getSessionId(),intPage,idCategory);
		
		return result;
	}


	@Override
	protected void onPostExecute(List<Tblopscomm> result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
