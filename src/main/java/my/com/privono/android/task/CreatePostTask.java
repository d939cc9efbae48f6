/*
 * Saves a post and its media to the local database with INTPOST set to 1 and makes no network call
 * itself, so the listener always receives an empty string. Expects params[0] a BaseActivity,
 * params[1] a Tblopscomm and params[2] a List of Tblopscommasset or null.
 */
package my.com.privono.android.task;

import android.os.AsyncTask;

import java.util.List;

import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

public class CreatePostTask extends AsyncTask<Object, Integer, String>{
	private OnSuccess mOnSuccess;
	private BaseActivity mContext;
	private boolean isOffline = false;
	
	public CreatePostTask(){
		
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
		Tblopscomm objData = (Tblopscomm)params[1];
		List<Tblopscommasset> objMedia = null;		
		if(params[2] != null){
			objMedia = (List<Tblopscommasset>)params[2];
		}
		String result = "";
		final BaseActivity activity = mContext;
	
		// Set before either branch so both the insert and the update store the flag.
		objData.setINTPOST(1L);
		//New post: give it an offline id and insert locally
		if(StringUtil.isNullOrEmpty(objData.getID())){
			objData.setID("OFFLINE_" + StringUtil.randomString(5));
			objData.insertTblopscomm(objData);	
			// Each media row is linked to the post's id, which for a new post is the generated
			// one, so the id has to be assigned before this loop.
			if(objMedia != null){
				Tblopscommasset dbMedia = new Tblopscommasset(mContext.getDatabase());
				for(Tblopscommasset media : objMedia){
					media.setIDOPSCOMM(objData.getID());
					media.setINTPOST(1L);
					dbMedia.insertTblopscommasset(media);
				}
			}
		}else{
			//offline update
			objData.updateTblopscomm(objData);
			if(objMedia != null){
				Tblopscommasset dbMedia = new Tblopscommasset(mContext.getDatabase());
				for(Tblopscommasset media : objMedia){
					media.setIDOPSCOMM(objData.getID());
					media.setINTPOST(1L);
					dbMedia.insertTblopscommasset(media);
				}
			}
		}
		
	
		// The toast is posted with runOnUiThread because doInBackground runs on a worker thread;
		// when a connection exists no message is shown.
		if(!Util.isConnected(activity)){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showToast("Data is saved to local");	
				}
			});			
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
