/*
 * Wraps the backend's live-traffic JSON-RPC methods. Each public method gets a client from
 * client(), which adds the shared app id, key, device id and device type, then adds its own
 * params, calls connect and maps the reply. The list readers pass the reply through getData, which
 * checks intStatus and pulls out the data array. They then copy each element field by field into a
 * model with the lenient RestConnection readers, so a missing field becomes "", 0 or 0.0 rather
 * than an error. The post and update methods read intStatus from the reply object themselves.
 */
package my.com.privono.android.http;

import java.util.ArrayList;

import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.CCTV;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.model.TrafficUpdateTemplate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live traffic updates, their templates, and the CCTV facilities with their cameras. The list
 * methods return null when there is no reply or the status is not 1.
 */
public class LiveTrafficConnection extends RestConnection {

	/**
	 * An empty data array gives an empty list, not null; null means no reply, a status other than
	 * 1, or a data field that is null.
	 */
	public ArrayList<TrafficUpdate> getLiveTraffic(String strAppId, String strAppKey, String strDeviceId, int deviceType,
			String strUserId, String strSessionId, int type, int param) throws Exception {
		JSONRPCClient jsonRpc = client("GetLiveTraffic", strAppId, strAppKey, strDeviceId, deviceType);
		jsonRpc.addParam("strUserId", strUserId);
		jsonRpc.addParam("strSessionId", strSessionId);
		jsonRpc.addParam("intType", type);
		jsonRpc.addParam("intParam", param);
		JSONArray jsonArr = getData(jsonRpc.connect());
		if (jsonArr == null)
			return null;

		ArrayList<TrafficUpdate> list = new ArrayList<TrafficUpdate>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonTraffic = jsonArr.getJSONObject(i);
			TrafficUpdate traffic = new TrafficUpdate();
			traffic.id = getString(jsonTraffic, "idTrafficUpdate");
			traffic.type = getInt(jsonTraffic, "intType");
			traffic.highway = getString(jsonTraffic, "idHighway");
			traffic.idHwayLocation = getString(jsonTraffic, "idHwayLocation");
			// decLocation is read as a double into location; postLiveTraffic later sends it back
			// truncated to a whole id.
			traffic.location = getDouble(jsonTraffic, "decLocation");
			traffic.latitude = getDouble(jsonTraffic, "floLat");
			traffic.longitude = getDouble(jsonTraffic, "floLong");
			traffic.title = getString(jsonTraffic, "strTitle");
			// intDirection is kept as text, so a numeric direction such as 2 arrives as "2".
			traffic.direction = getString(jsonTraffic, "intDirection");
			traffic.speed = getInt(jsonTraffic, "intSpeedLimit");
			traffic.waterLevel = getInt(jsonTraffic, "intWaterLevel");
			traffic.description = getString(jsonTraffic, "strDescription");
			traffic.url = getString(jsonTraffic, "strURL");
			traffic.startTime = getString(jsonTraffic, "dtStartDateTime");
			traffic.endTime = getString(jsonTraffic, "dtEndDateTime");
			// The reply key is spelled intVisibile, and postLiveTraffic sends the same key, so the
			// two must change together.
			traffic.visible = getInt(jsonTraffic, "intVisibile");
			traffic.status = getInt(jsonTraffic, "intStatus");
			list.add(traffic);
		}
		return list;
	}

	/**
	 * postType 1 posts a new update, 2 updates t.id. t.location holds the id of the chosen highway
	 * location (or RSA for type 11). Returns the update's id, or "0" when the post failed.
	 */
	public String postLiveTraffic(String strAppId, String strAppKey, String strDeviceId, int deviceType, int postType,
			String strUserId, String strSessionId, TrafficUpdate t) throws Exception {
		JSONRPCClient jsonRpc = client("PostLiveTraffic", strAppId, strAppKey, strDeviceId, deviceType);
		jsonRpc.addParam("intPostType", postType);
		jsonRpc.addParam("strUserId", strUserId);
		jsonRpc.addParam("strSessionId", strSessionId);
		jsonRpc.addParam("idTrafficUpdate", t.id);
		jsonRpc.addParam("intType", t.type);
		jsonRpc.addParam("idHighway", t.highway);
		// The cast drops any fraction before formatting, so a location of 1234.0 is sent as "1234"
		// rather than "1234.0", and 12.7 as "12".
		jsonRpc.addParam("idHwayLocation", String.valueOf((long) t.location));
		jsonRpc.addParam("floLat", String.valueOf(t.latitude));
		jsonRpc.addParam("floLong", String.valueOf(t.longitude));
		jsonRpc.addParam("strTitle", t.title);
		jsonRpc.addParam("strDescription", t.description);
		jsonRpc.addParam("intDirection", t.direction);
		jsonRpc.addParam("intSpeedLimit", t.speed);
		jsonRpc.addParam("intWaterLevel", t.waterLevel);
		jsonRpc.addParam("strURL", t.url);
		jsonRpc.addParam("dtStartDateTime", t.startTime);
		jsonRpc.addParam("dtEndDateTime", t.endTime);
		jsonRpc.addParam("intVisibile", t.visible);

		JSONObject jsonObj = jsonRpc.connect();
		// A missing intStatus makes getString throw, and non-integer text makes Integer.valueOf
		// throw NumberFormatException; either one reaches the caller instead of "0".
		if (jsonObj != null && Integer.valueOf(jsonObj.getString("intStatus")) == 1)
			return jsonObj.getString("idTrafficUpdate");
		return "0";
	}

	/**
	 * Same reply handling as getLiveTraffic: null for no reply, a status other than 1 or null
	 * data, otherwise one template per array element.
	 */
	public ArrayList<TrafficUpdateTemplate> getLiveTrafficTemplate(String strAppId, String strAppKey, String strDeviceId,
			int deviceType, String strUserId, String strSessionId, int type) throws Exception {
		JSONRPCClient jsonRpc = client("GetLiveTrafficTemplate", strAppId, strAppKey, strDeviceId, deviceType);
		jsonRpc.addParam("strUserId", strUserId);
		jsonRpc.addParam("strSessionId", strSessionId);
		jsonRpc.addParam("intType", type);
		JSONArray jsonArr = getData(jsonRpc.connect());
		if (jsonArr == null)
			return null;

		ArrayList<TrafficUpdateTemplate> list = new ArrayList<TrafficUpdateTemplate>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonItem = jsonArr.getJSONObject(i);
			TrafficUpdateTemplate template = new TrafficUpdateTemplate();
			template.id = getString(jsonItem, "idTemplate");
			template.type = getInt(jsonItem, "intType");
			template.title = getString(jsonItem, "strTitle");
			template.description = getString(jsonItem, "strDescription");
			list.add(template);
		}
		return list;
	}

	/**
	 * Every facility of a type: "1" rest service area, "2" toll plaza, "13" main line.
	 */
	public ArrayList<CCTV> GetFacility(String strAppId, String strAppKey, String intFacilityType, int deviceType,
			String strDeviceId) throws Exception {
		// Unlike the traffic calls, this sends no user or session id, and the facility type is
		// sent as a JSON string, so "13" goes as text.
		JSONRPCClient jsonRpc = client("GetFacility", strAppId, strAppKey, strDeviceId, deviceType);
		jsonRpc.addParam("intFacilityType", intFacilityType);
		JSONArray jsonArr = getData(jsonRpc.connect());
		if (jsonArr == null)
			return null;

		ArrayList<CCTV> list = new ArrayList<CCTV>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonItem = jsonArr.getJSONObject(i);
			CCTV cctv = new CCTV();
			cctv.id = getString(jsonItem, "idFacility");
			cctv.idHighway = getString(jsonItem, "idHighway");
			cctv.description = getString(jsonItem, "strDescription");
			cctv.strLocation = getString(jsonItem, "strLocation");
			cctv.latitude = getDouble(jsonItem, "floLat");
			cctv.longitude = getDouble(jsonItem, "floLong");
			cctv.url = getString(jsonItem, "strURL");
			// intTotalCCTV is read as text, so a count of 4 becomes "4".
			cctv.totalCCTV = getString(jsonItem, "intTotalCCTV");
			cctv.status = getInt(jsonItem, "intStatus");
			cctv.visible = getInt(jsonItem, "intVisible");
			list.add(cctv);
		}
		return list;
	}

	/**
	 * The cameras of one facility.
	 */
	public ArrayList<CCTV> GetFacilityCCTV(String strAppId, String strAppKey, int intFacilityType, int idFacility,
			int deviceType, String strDeviceId) throws Exception {
		// Here the facility type and id are ints, so they are sent as JSON numbers; each camera's
		// idParent points back to its facility.
		JSONRPCClient jsonRpc = client("GetFacilityCCTV", strAppId, strAppKey, strDeviceId, deviceType);
		jsonRpc.addParam("intFacilityType", intFacilityType);
		jsonRpc.addParam("idFacility", idFacility);
		JSONArray jsonArr = getData(jsonRpc.connect());
		if (jsonArr == null)
			return null;

		ArrayList<CCTV> list = new ArrayList<CCTV>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonItem = jsonArr.getJSONObject(i);
			CCTV cctv = new CCTV();
			cctv.id = getString(jsonItem, "idFacilityCCTV");
			cctv.idParent = getString(jsonItem, "idFacility");
			cctv.description = getString(jsonItem, "strDescription");
			cctv.url = getString(jsonItem, "strURL");
			cctv.status = getInt(jsonItem, "intStatus");
			cctv.visible = getInt(jsonItem, "intVisible");
			list.add(cctv);
		}
		return list;
	}

	/**
	 * Sends the cameras' JSON array text ([{"idFacilityCCTV","intVisible","intStatus","strDescription"}]).
	 */
	public boolean UpdateFacilityCCTV(String strAppId, String strAppKey, String intFacilityType, int deviceType,
			String strDeviceId, String data) throws Exception {
		JSONRPCClient jsonRpc = client("UpdateFacilityCCTV", strAppId, strAppKey, strDeviceId, deviceType);
		jsonRpc.addParam("intFacilityType", intFacilityType);
		// data is added as one string param, not as nested JSON, so the server receives the array
		// as text.
		jsonRpc.addParam("data", data);
		JSONObject jsonObj = jsonRpc.connect();
		// True only when a result object came back with intStatus 1; a reply without a result
		// gives false, while a missing or non-numeric intStatus throws.
		return jsonObj != null && Integer.valueOf(jsonObj.getString("intStatus")) == 1;
	}

	/**
	 * Every public call starts here; these four params go in first, then the method's own, all
	 * into the one params object that connect sends.
	 */
	private JSONRPCClient client(String method, String strAppId, String strAppKey, String strDeviceId, int deviceType) {
		JSONRPCClient jsonRpc = new JSONRPCClient();
		jsonRpc.setMethod(method);
		jsonRpc.addParam("api_id", strAppId);
		jsonRpc.addParam("api_key", strAppKey);
		jsonRpc.addParam("strInternalDeviceId", strDeviceId);
		jsonRpc.addParam("intDeviceType", deviceType);
		return jsonRpc;
	}

	/**
	 * Shared gate for the list readers: a null reply, a status other than 1, or a data field that
	 * is absent or JSON null all give null. With status "1" and data [] it returns an empty array,
	 * which the callers turn into an empty list.
	 */
	private JSONArray getData(JSONObject jsonObj) throws Exception {
		if (jsonObj != null && Integer.valueOf(jsonObj.getString("intStatus")) == 1 && !jsonObj.isNull("data"))
			return jsonObj.getJSONArray("data");
		return null;
	}
}
