/*
 * Fetches the comment replies of one post through CommunicationConnection.getListComment and
 * delivers them, possibly null, to the listener on the UI thread. Expects params[0] a BaseActivity
 * and params[1] the post id as a String; a null id passes the cast and reaches getListComment
 * unchanged.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.ui.BaseActivity;

public class GetListCommentTask extends AsyncTask<Object, Integer, List<Tblopscommreply>>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	
	public GetListCommentTask(){
		
	}
	
	
	public interface OnSuccess 
    { 
       void onSuccess(List<Tblopscommreply> ls); 
    }
	
	public void setOnSuccess(OnSuccess OnSuccess) 
    {
    	mOnSuccess = OnSuccess;
    }

	
	@SuppressWarnings("unchecked")
	@Override
	protected List<Tblopscommreply> doInBackground(Object... params) {
		mContext = (BaseActivity)params[0];	
		String idCommunication = (String)(params[1]);
		
		
		List<Tblopscommreply> result = null;
		
		CommunicationConnection con = new CommunicationConnection(mContext);
			
		// App id, key, device id, user id and session id are all read from the activity at call
		// time.
		result = con.getListComment(mContext.getAppId(), mContext.getAppKey(), mContext.getDeviceId_2(), 
    			mContext.getUserId_2(), mContext.getSessionId(),idCommunication);
		
		return result;
	}


	@Override
	protected void onPostExecute(List<Tblopscommreply> result) {
		try{
			if(mOnSuccess != null){
				mOnSuccess.onSuccess(result);					
			}
		}catch(Exception ex){
			
		}
	}
}
