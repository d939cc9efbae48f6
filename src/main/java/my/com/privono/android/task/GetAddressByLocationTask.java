/*
 * Reverse-geocodes a LatLng into one comma-joined address string with Android's Geocoder and
 * passes it, with the first Address match, to the onFinish listener. Expects params[0] a Context
 * and params[1] a LatLng.
 */
package my.com.privono.android.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GetAddressByLocationTask extends AsyncTask<Object, Integer, String>{
	private onFinish mOnFinish;
	private LatLng mLocation;
	private Address mCurrentAdd;
	private Context mContext;
	
	public GetAddressByLocationTask(){
		
	}
	
	public interface onFinish 
    { 
       void OnFinish(String address,Address objAddress); 
    }
	
	public void setOnFinish(onFinish OnFinish) 
    {
    	mOnFinish = OnFinish;
    }

	
	@Override
	protected String doInBackground(Object... params) {
		mContext = (Context)params[0];
		mLocation = (LatLng)params[1];

		Geocoder gcd = new Geocoder(mContext);		
		try {
			List<Address> addresses = gcd.getFromLocation(mLocation.latitude,mLocation.longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				mCurrentAdd = addresses.get(0);
				String address = "";
				Address obj = addresses.get(0);
				for (int i = 0; i <= obj.getMaxAddressLineIndex(); i++)
					address += obj.getAddressLine(i) + ",";
				
				if (address.length() == 0)
					return "";
				return address.substring(0, address.length()-1);
			}else{
				return "";
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// When the lookup fails the raw coordinates, e.g. "3.1,101.6", are returned instead
			// and mCurrentAdd stays null.
			return mLocation.latitude + "," + mLocation.longitude;
		} 
	}

	@Override
	protected void onPostExecute(String result) {
		try{
			if(mOnFinish != null){
				mOnFinish.OnFinish(result,mCurrentAdd);					
			}
		}catch(Exception ex){
			
		}
	}
}
