/*
 * Loads one page of posts for a category and reports the list together with the current and total
 * page numbers. A page-info listener registered on the CommunicationConnection before the fetch
 * writes those numbers into fields, which onPostExecute then passes to the caller's listener.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.ui.BaseActivity;

public class GetPostTask extends AsyncTask<Object, String, List<Tblopscomm>>{
	private OnSuccess mOnSuccess;
	private BaseActivity activity;
	private int intCurrentPage;
	/**
	 * -1 marks a total that was never reported; if the page-info listener does not fire, the
	 * caller receives current page 0 and total -1.
	 */
	private int intTotalPage = -1;
	
	
	public GetPostTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(List<Tblopscomm> data,int CurrentPage,int TotalPage); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected List<Tblopscomm> doInBackground(Object... params) {
		
		activity = (BaseActivity)params[0];
		
		// params[1] must be an Integer, since it is cast rather than parsed; any exception from
		// the fetch yields a null list.
		int intPage = (Integer) params[1];
		String idCategory = (String) params[2];
		
		List<Tblopscomm> result = null;
		

		CommunicationConnection con = new CommunicationConnection(activity);
		try {				
			con.setGetPostInfo(new CommunicationConnection.EventGetPostInfo() {
				
				@Override
				public void GetSuccess(int CurrentPage, int TotalPage) {
					intCurrentPage = CurrentPage;
					intTotalPage = TotalPage;
				}
			});
			
			result = con.getListOpsComm(activity.getAppId(), activity.getAppKey(), activity.getDeviceId_2(),
					activity.getUserId_2(), activity.getSessionId(),intPage,idCategory);			
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		
		return result;
	}


	@Override
	protected void onPostExecute(List<Tblopscomm> result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result,intCurrentPage,intTotalPage);
			}
		}catch(Exception ex){
			
		}
	}
}
