/*
 * Wraps the user-account calls to a JSON-RPC backend: login, forgotten and changed passwords, the
 * access matrix, reading and updating the profile, and a nearest-location lookup. Each method
 * builds a fresh JSONRPCClient, sets the remote method name, adds its parameters (app id and key
 * first), calls connect() and reads the returned object, where an intStatus of 1 means success. No
 * state is kept between calls; several calls take a session id, the value login reads from
 * strSessionId. A ConnectTimeoutException always reaches the caller, while other failures are
 * either printed and end in a null or partial result, or rethrown, depending on the method.
 */
package my.com.privono.android.http;

import android.util.Log;

import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.ForgotPassword;
import my.com.privono.android.model.LoginData;
import my.com.privono.android.model.User;
import my.com.privono.android.model.UserProfile;
import my.com.privono.android.util.Util;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class UserConnection extends RestConnection {

	/**
	 * Sends BackendLoginV3 with the device, credentials, WAN IP and push id, and returns a
	 * LoginData, or null when connect() returns null or a non-timeout exception is thrown before
	 * the object is created.
	 */
	public LoginData login(String strAppId,String strAppKey,String strDeviceId,int deviceType,String strUserId,String strPassword, String strWANIP, String strPushId) throws Exception {
		LoginData data = null;
		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("BackendLoginV3");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternaldeviceid", strDeviceId);
			jsonRpc.addParam("devicetype", deviceType);
			jsonRpc.addParam("userid", strUserId);
			jsonRpc.addParam("password", strPassword);
			
			jsonRpc.addParam("ip", strWANIP);
			jsonRpc.addParam("strpushid", strPushId);
			
			JSONObject jsonObj =jsonRpc.connect();
			// only the status is logged, the response carries the session id
			Log.d("test", "BackendLogin " + (jsonObj != null ? jsonObj.optString("intStatus") : null));
		

			if (jsonObj != null){
				// data is assigned before any parsing, so if intStatus or strMessage is missing or
				// intStatus is not numeric, the exception is caught below and a partly filled
				// LoginData is returned instead of null.
				data = new LoginData();
				// intStatus arrives as a string and is parsed, e.g. "1" becomes 1; a non-numeric
				// value throws NumberFormatException.
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");			
				// The session id is kept only on status 1 and only when the key is present and not
				// null; otherwise idSession keeps its default.
				if (data.status == 1 && ! jsonObj.isNull("strSessionId")){
					data.idSession = jsonObj.getString("strSessionId");
				}
			}
		} catch (ConnectTimeoutException e) {
			// Timeouts are rethrown to the caller; any other exception is printed and the method
			// falls through to return data as it stands.
			throw e;
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Sends UserForgotPassword for the given user and returns its status and message, with the
	 * same null and partial-result rules as login.
	 */
	public ForgotPassword PostForgotPassword(String strAppId,String strAppKey,String strDeviceId,int deviceType,String strUserId) throws Exception {
		ForgotPassword data = null;
		try {
		
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("UserForgotPassword");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strUserId", strUserId);			
			JSONObject jsonObj =jsonRpc.connect();
			
					
			if (jsonObj != null){
				data = new ForgotPassword();
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");			
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Sends UserChangePassword with the new and old passwords and reuses ForgotPassword as a plain
	 * status-and-message result; errors are handled as in login.
	 */
	public ForgotPassword PostChangePassword(String strAppId,String strAppKey,String strUserId, String strNewPass,String strOld) throws Exception {
		ForgotPassword data = null;
		try {
		
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("UserChangePassword");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("newPassword", strNewPass);
			jsonRpc.addParam("oldPassword", strOld);			
			JSONObject jsonObj =jsonRpc.connect();
			
					
			if (jsonObj != null){
				data = new ForgotPassword();
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");			
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Returns the strAccessMatrix string as the server sent it, or null when the response is null,
	 * the status is not 1, the key is absent or null, or a non-timeout exception occurs.
	 */
	public String GetAccessMatrix(String strAppId,String strAppKey,String strDeviceId,int deviceType,String strUserId,String strSessionId) throws Exception {
		String data = null;
		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetUserAccess");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("intDeviceType", deviceType);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessinId", strSessionId);
			JSONObject jsonObj =jsonRpc.connect();
			Log.d("test", "BackendLogin " + jsonObj);
		

			if (jsonObj != null){
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				String message = jsonObj.getString("strMessage");			
				if (status == 1 && ! jsonObj.isNull("strAccessMatrix")){
					data = jsonObj.getString("strAccessMatrix");					
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Unlike the calls above, every exception here reaches the caller, so a missing or non-numeric
	 * profile field fails the whole call instead of yielding null.
	 */
	public User getUserProfile(String strAppId,String strAppKey,String strDeviceId,int deviceType,String strUserId,String strSessionId) throws Exception {
		
		User user = null;
		try {
			
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetUserProfile");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("devicetype", deviceType);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);
			JSONObject jsonObj =jsonRpc.connect();
			Log.d("test", "GetUserProfile " + jsonObj);		

			if (jsonObj != null){
				// A User is returned for any non-null response, with id taken from the argument;
				// status and message are filled only on status 1, so a rejected call yields a User
				// with default status and no profile.
				user = new User();
				user.id = strUserId;
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				
				if(status == 1){
					user.status = status;
					user.message = jsonObj.getString("strMessage");					
					// The profile arrives under the key "User Profile" as a string holding JSON,
					// which is parsed into its own object; it is read only when the key is present
					// and not null.
					if (! jsonObj.isNull("User Profile")){
						String strUserProfile = jsonObj.getString("User Profile");
			            JSONObject jsonObjUserProfile = new JSONObject(strUserProfile);
			            if(jsonObjUserProfile!=null){
			            	user.profile = new UserProfile();
			            	
			            	user.profile.name = jsonObjUserProfile.getString("strName");
			            	user.profile.email = jsonObjUserProfile.getString("strEmail");
			            	user.profile.phone = jsonObjUserProfile.getString("strPhone");
			            	user.profile.mobile = jsonObjUserProfile.getString("strMobile");
			            	user.profile.department = jsonObjUserProfile.getString("strDepartment");
			            	// UserType is read as a string and parsed, while intPushNotifyFlag is
			            	// read with getInt, which also accepts a numeric string.
			            	user.profile.type = Integer.valueOf( jsonObjUserProfile.getString("UserType"));
			            	user.profile.strPicture = jsonObjUserProfile.getString("strPicture");
			            	user.profile.intPushNotifyFlag = jsonObjUserProfile.getInt("intPushNotifyFlag");
			            }
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			throw e;
		}
		return user;
	}	

	/**
	 * Sends the full profile, with strImage sent as strPicture, and returns true only when
	 * intStatus is 1; every exception, including a missing intStatus, is rethrown.
	 */
	public boolean postUserProfileUpdate(String strAppId,String strAppKey,String strDeviceId,int deviceType,String strUserId,String strSessionId,
										 String strName,String strEmail, String strDepartment, String strPhone, String strMobile, String strImage,int intPushNotifyFlag) throws Exception {
		
		boolean result = false;
		try {
			
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("PostUserProfileUpdate");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("devicetype", deviceType);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);
			jsonRpc.addParam("strName", strName);
			jsonRpc.addParam("strEmail", strEmail);
			jsonRpc.addParam("strDepartment", strDepartment);
			jsonRpc.addParam("strPhone", strPhone);
			jsonRpc.addParam("strMobile", strMobile);
			jsonRpc.addParam("strPicture", strImage);
			jsonRpc.addParam("intPushNotifyFlag", intPushNotifyFlag);
			JSONObject jsonObj =jsonRpc.connect();
			Log.d("test", "PostUserProfileUpdate " + jsonObj);		

			if (jsonObj != null){
				// The raw response goes to Util.writeToFile before the status is checked, so it is
				// passed on whether or not the update succeeded.
				Util.writeToFile("PostUserProfileUpdate", jsonObj.toString());
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				
				if(status == 1){
					result = true;
				}
				
			}
				
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			throw e;
		}
		return result;
	}
	
	/**
	 * Passes latitude and longitude as strings and returns strData as a nested JSON object, or
	 * null on a status other than 1, an absent or null strData, or a non-timeout exception.
	 */
	public JSONObject GetNearestLocation(String strAppId,String strAppKey,String strDeviceId,int deviceType,String strUserId,String strSessionId,
												String floLat,String floLong) throws Exception {
		JSONObject data = null;
		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetNearestLocation");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("intDeviceType", deviceType);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessinId", strSessionId);
			jsonRpc.addParam("strSessinId", strSessionId);
			jsonRpc.addParam("floLat", floLat);
			jsonRpc.addParam("floLong", floLong);
			JSONObject jsonObj =jsonRpc.connect();
			Log.d("test", "BackendLogin " + jsonObj);
		

			if (jsonObj != null){
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
							
				if (status == 1 && ! jsonObj.isNull("strData")){
					// If strData holds a string rather than an object, getJSONObject throws and
					// the caught exception also leaves the result null.
					data = jsonObj.getJSONObject("strData");					
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return data;
	}
}
