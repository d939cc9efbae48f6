/*
 * Fetches traffic updates and posts SOS messages over JSON-RPC. getList and getLiveFeedList send
 * the same UpdateLiveTrafficBasic request with the caller's unique id, type and last-update string
 * plus fixed coordinates. Each entry of the ChangeData array becomes a TrafficUpdate through the
 * getString, getInt and getDouble helpers inherited from RestConnection, and only visible, active
 * entries that pass the time check are kept. postSOSMessages uses JSONRPCClientV3 instead and
 * reduces the reply to a boolean.
 */
package my.com.privono.android.http;

import java.util.ArrayList;

import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.JSONRPCClientV3;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficConnection extends RestConnection {

	/**
	 * Returns null, not an empty list, when the reply is null, Status is not "1", ChangeData is
	 * absent or null, or the array is empty. A non-empty array whose entries all fail the filters
	 * yields an empty list.
	 */
	public ArrayList<TrafficUpdate> getList(String strUniqueId, int type, String lastupdate) throws Exception {
		ArrayList<TrafficUpdate> list = null;
		try {

			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("UpdateLiveTrafficBasic");
			jsonRpc.addParam("strUniqueId", strUniqueId);
			// The type goes out as text, so 7 is sent as "7".
			jsonRpc.addParam("intType", String.valueOf(type));
			jsonRpc.addParam("dtLastUpdateDate", lastupdate);
			jsonRpc.addParam("Latitude", "2.284551");
			jsonRpc.addParam("Longitude", "102.411804");

			JSONObject jsonObj = jsonRpc.connect();
			if (jsonObj != null) {

				String status = jsonObj.getString("Status");
				// The comparison is on the exact string "1", so any other Status value skips
				// parsing and the method returns null.
				if (status.equals("1") && !jsonObj.isNull("ChangeData")) {
					JSONArray jsonArr = jsonObj.getJSONArray("ChangeData");
					int length = jsonArr.length();

					if (length > 0) {
						list = new ArrayList<TrafficUpdate>();

						for (int i = 0; i < length; i++) {
							JSONObject jsonTraffic = jsonArr.getJSONObject(i);

							TrafficUpdate traffic = new TrafficUpdate();
							traffic.id = getString(jsonTraffic, "idTrafficUpdate");
							traffic.type = getInt(jsonTraffic, "intType");
							traffic.highway = getString(jsonTraffic, "idHighway");
							traffic.latitude = getDouble(jsonTraffic, "floLat");
							traffic.longitude = getDouble(jsonTraffic, "floLong");

							traffic.title = getString(jsonTraffic, "strTitle");
							traffic.speed = getInt(jsonTraffic, "intSpeedLimit");
							traffic.waterLevel = getInt(jsonTraffic, "intWaterLevel");
							traffic.description = getString(jsonTraffic, "strDescription");
							traffic.url = getString(jsonTraffic, "strURL");

							traffic.startTime = getString(jsonTraffic, "dtStartDateTime");
							traffic.endTime = getString(jsonTraffic, "dtEndDateTime");
							traffic.visible = getInt(jsonTraffic, "intVisibile");
							traffic.status = getInt(jsonTraffic, "intStatus");

							// Only entries with both intVisibile and intStatus equal to 1 are
							// considered. Every other entry is dropped.
							if (traffic.visible == 1 && traffic.status == 1) {

								// these types are added without the time window check
								if (type == 7 || type == 12 || type == 13) {
									// The check uses the requested type argument, not
									// traffic.type, so for a request of type 7, 12 or 13 every
									// visible, active entry is kept whatever its own type or
									// times.
									list.add(traffic);

								} else {
									// check start and end time
									long current = System.currentTimeMillis();
									long start = DateUtil.timeStringToMilis(traffic.startTime);
									long end = DateUtil.timeStringToMilis(traffic.endTime);

									// Both bounds are inclusive. With start 1000 and end 2000, a
									// current time of 2000 keeps the entry and 2001 drops it.
									if (current >= start && current <= end) {
										list.add(traffic);
									}
								}

							}

						}

					}

				}

			}

		} catch (Exception e) {
			// Rethrows unchanged, so JSON and parsing errors from any entry abort the whole list.
			throw e;
		}

		return list;
	}



	/**
	 * Sends the same request and applies the same filters as getList, so both methods give the
	 * same result for the same arguments and reply.
	 */
	public ArrayList<TrafficUpdate> getLiveFeedList(String strUniqueId, int type, String lastupdate) throws Exception {
		ArrayList<TrafficUpdate> list = null;
		try {

			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("UpdateLiveTrafficBasic");
			jsonRpc.addParam("strUniqueId", strUniqueId);
			jsonRpc.addParam("intType", String.valueOf(type));
			jsonRpc.addParam("dtLastUpdateDate", lastupdate);
			jsonRpc.addParam("Latitude", "2.284551");
			jsonRpc.addParam("Longitude", "102.411804");

			JSONObject jsonObj = jsonRpc.connect();
			if (jsonObj != null) {

				String status = jsonObj.getString("Status");
				if (status.equals("1") && !jsonObj.isNull("ChangeData")) {
					JSONArray jsonArr = jsonObj.getJSONArray("ChangeData");
					int length = jsonArr.length();

					if (length > 0) {
						list = new ArrayList<TrafficUpdate>();

						for (int i = 0; i < length; i++) {
							JSONObject jsonTraffic = jsonArr.getJSONObject(i);

							TrafficUpdate traffic = new TrafficUpdate();
							traffic.id = getString(jsonTraffic, "idTrafficUpdate");
							traffic.type = getInt(jsonTraffic, "intType");
							traffic.highway = getString(jsonTraffic, "idHighway");
							traffic.latitude = getDouble(jsonTraffic, "floLat");
							traffic.longitude = getDouble(jsonTraffic, "floLong");

							traffic.title = getString(jsonTraffic, "strTitle");
							traffic.speed = getInt(jsonTraffic, "intSpeedLimit");
							traffic.waterLevel = getInt(jsonTraffic, "intWaterLevel");
							traffic.description = getString(jsonTraffic, "strDescription");
							traffic.url = getString(jsonTraffic, "strURL");

							traffic.startTime = getString(jsonTraffic, "dtStartDateTime");
							traffic.endTime = getString(jsonTraffic, "dtEndDateTime");
							traffic.visible = getInt(jsonTraffic, "intVisibile");
							traffic.status = getInt(jsonTraffic, "intStatus");

							if (traffic.visible == 1 && traffic.status == 1) {

								// these types are added without the time window check
								if (type == 7 || type == 12 || type == 13) {
									list.add(traffic);

								} else {
									// check start and end time
									long current = System.currentTimeMillis();
									long start = DateUtil.timeStringToMilis(traffic.startTime);
									long end = DateUtil.timeStringToMilis(traffic.endTime);

									if (current >= start && current <= end) {
										list.add(traffic);
									}
								}

							}

						}

					}

				}

			}

		} catch (Exception e) {
			throw e;
		}

		return list;
	}


	/**
	 * Numeric arguments are converted with String.valueOf, so a latitude of 3.1 is sent as "3.1",
	 * and the longitude goes under the key longtitude. The method returns false when connect gives
	 * no object.
	 */
	public boolean postSOSMessages(String strAppId, String strAppKey, String strDeviceId, int intDevicetype, String strPhoneNumber, String strSOSNumber, String strMessage, double dLatitude, double dLongitude) throws Exception {
		boolean isSuccesfull = false;
		try {

			JSONRPCClientV3 jsonRpc = new JSONRPCClientV3();
			jsonRpc.setMethod("PostSOS");
			jsonRpc.addParam("app_id", strAppId);
			jsonRpc.addParam("app_key", strAppKey);
			jsonRpc.addParam("deviceid", strDeviceId);
			jsonRpc.addParam("devicetype", String.valueOf(intDevicetype));
			jsonRpc.addParam("mobileno", strPhoneNumber);
			jsonRpc.addParam("to", strSOSNumber);
			jsonRpc.addParam("smscontent", strMessage);
			jsonRpc.addParam("latitude", String.valueOf(dLatitude));
			jsonRpc.addParam("longtitude", String.valueOf(dLongitude));

			JSONObject jsonObj = jsonRpc.connect();

			if (jsonObj != null) {
				// Success needs strMessage to equal "Post Successful" exactly, with the same case
				// and no extra spaces. A reply without strMessage throws JSONException.
				isSuccesfull = jsonObj.getString("strMessage").equals("Post Successful");				
			}

		} catch (Exception e) {
			// Failures are rethrown rather than reported as false, so callers must handle both
			// outcomes.
			throw e;
		}
		return isSuccesfull;
	}

}
