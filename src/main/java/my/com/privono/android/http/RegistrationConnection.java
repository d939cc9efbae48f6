/*
 * Wraps device registration and account calls to a JSON-RPC service. Each method builds a fresh
 * JSONRPCClient, names the remote method, adds the app id and key plus call-specific parameters,
 * calls connect(), and copies the reply's status and message into a result model. No state is kept
 * between calls. The security key and registration id returned by registerDevice are what
 * authenticateInternalDevice takes as input. A null reply from connect() makes every method return
 * null except releaseDevice, which still returns an ApiData.
 */
package my.com.privono.android.http;

import android.util.Log;

import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.ApiData;
import my.com.privono.android.model.DeviceRegistrationData;
import my.com.privono.android.util.DateUtil;
import my.com.privono.android.util.Debug;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RegistrationConnection extends RestConnection {
	
	/**
	 * Registers the device through RegisterDeviceV3 and returns its status and message, plus the
	 * security key and registration id when the reply holds them. A missing intStatus or
	 * strMessage makes org.json's getString throw JSONException. A non-numeric intStatus throws
	 * NumberFormatException. Both reach the caller.
	 */
	public DeviceRegistrationData registerDevice( String strAppId, String strAppKey, String strDeviceId,
			int deviceType, String strVersion, String strUserId, String strPushid) throws Exception {

		DeviceRegistrationData data = null;
		
		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("RegisterDeviceV3");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("devicetype", deviceType);
			jsonRpc.addParam("version", strVersion);
			jsonRpc.addParam("userid", strUserId);
            jsonRpc.addParam("strpushid", strPushid);

			JSONObject jsonObj = jsonRpc.connect();
			// the response carries the security key, so only its presence is logged
			Log.d("test", "RegisterDevice " + (jsonObj != null));

			if (jsonObj != null) {
				data = new DeviceRegistrationData();
				// The status arrives as text and is parsed, so "1" becomes 1 and "ok" throws.
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");

				// get Security Key set if available
				if (!jsonObj.isNull("strSecurityKey")) {
					// isNull is true both for an absent key and for an explicit JSON null, so
					// either case leaves the field at whatever DeviceRegistrationData sets by
					// default.
					data.securityKey = jsonObj.getString("strSecurityKey");
				}

				// get ID Device Registration
				if (!jsonObj.isNull("idDeviceRegistration")) {
					data.idDeviceRegistration = jsonObj.getString("idDeviceRegistration");
				}

				Debug.i("registerDevice STATUS = " + data.status + "\r\n - MESSAGE : " + data.message);
			}

		} catch (ConnectTimeoutException e) {
			// Both catch blocks rethrow the same exception, so a connect timeout and any other
			// failure reach the caller unchanged and no partial result is returned.
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}

	/**
	 * Sends the registration id and security key obtained from registerDevice together with an OTP
	 * token. Only status and message are read back.
	 */
	public ApiData authenticateInternalDevice( String strAppId, String strAppKey, String strDeviceId, int deviceType,
			String strIdDeviceRegistration, String strSecurityKey, String strOTPToken) throws Exception {

		ApiData data = null;

		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("AuthenticateInternalDevice");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("devicetype", deviceType);
			jsonRpc.addParam("idDeviceRegistration", strIdDeviceRegistration);
			jsonRpc.addParam("securitykey", strSecurityKey);
			jsonRpc.addParam("otptoken", strOTPToken);
			
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "AuthenticateInternalDevice " + jsonObj);

			if (jsonObj != null) {
				data = new ApiData();
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");
			}

		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}
	
	/**
	 * Unlike the other calls, the device id goes under the key internaldeviceid here.
	 */
	public ApiData resetDeviceRegistration( String strAppId, String strAppKey, String strDeviceId, int deviceType,
			String strUserId ) throws Exception {

		ApiData data = null;

		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("ResetDeviceRegistration");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("internaldeviceid", strDeviceId);
			jsonRpc.addParam("devicetype", deviceType);
			jsonRpc.addParam("userid", strUserId);
			
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "ResetDeviceRegistration " + jsonObj);

			if (jsonObj != null) {
				data = new ApiData();
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");
			}

		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}

	public ApiData releaseDevice(String strAppId, String strAppKey, String strUserId, String strPassword) throws Exception {

		// Created before the request, so a null reply still returns this object with ApiData's
		// default status and message instead of null. A caller cannot use null to tell that no
		// reply came.
		ApiData data = new ApiData();

		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("ReleaseDevice");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("userid", strUserId);
			jsonRpc.addParam("password", strPassword);
			
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "ReleaseDevice " + jsonObj);

			if (jsonObj != null) {
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");
			}

		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}

	
	/**
	 * The request carries a timestamp formatted by DateUtil from the current clock, and the device
	 * id goes under uniqueid. The status is read from Status rather than intStatus.
	 */
	public ApiData resendOTPToken(String strAppId, String strAppKey, String strDeviceId, String strSecurityKey) throws Exception {

		ApiData data = null;

		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("ResendOTPToken");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("timestamp", DateUtil.timeMilisToString(System.currentTimeMillis()));
			jsonRpc.addParam("uniqueid", strDeviceId);
			jsonRpc.addParam("securitykey", strSecurityKey);
			
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "ResendOTPToken " + jsonObj);

			if (jsonObj != null) {
				data = new ApiData();
				// A reply that carries only intStatus makes getString throw JSONException here.
				data.status = Integer.valueOf(jsonObj.getString("Status"));
				data.message = jsonObj.getString("strMessage");
			}

		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}
	/**
	 * Calls ResetDeviceV3 with the device and user id. The result mapping is the same as in the
	 * other ApiData calls.
	 */
	public ApiData resetRegistyDevice(String strAppId, String strAppKey, String strDeviceId, String strUserID) throws Exception {

		ApiData data = null;

		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("ResetDeviceV3");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("userid", strUserID);

			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "ResetDeviceV3 " + jsonObj);

			if (jsonObj != null) {
				data = new ApiData();
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");
			}

		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}  public ApiData changeAcount(String strAppId, String strAppKey, String strDeviceId, String strUserID) throws Exception {

		// changeAcount sends the same four parameters and maps the reply the same way as
		// resetRegistyDevice; only the remote method name ChangeAccount differs.
		ApiData data = null;

		try {
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("ChangeAccount");

			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("userid", strUserID);

			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "ChangeAccount " + jsonObj);

			if (jsonObj != null) {
				data = new ApiData();
				data.status = Integer.valueOf(jsonObj.getString("intStatus"));
				data.message = jsonObj.getString("strMessage");
			}

		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return data;
	}
}
