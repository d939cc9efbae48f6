// Stand-in for the app's backend (not to be had here): its JSON-RPC methods.
package backend;

import static backend.State.copy;
import static backend.State.date;
import static backend.State.find;
import static backend.State.o;
import static backend.State.parseDate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's JSON-RPC methods: one public method per wire method, named as on the
 * wire, taking the named params and returning the flat result object the app reads.
 */
public class Rpc {

	private final State st;

	public Rpc(State st) {
		this.st = st;
	}

	/** Returns null for an unknown method. */
	public JSONObject call(String method, JSONObject params) throws Exception {
		Method m;
		try {
			m = Rpc.class.getMethod(method, JSONObject.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		synchronized (st) {
			return (JSONObject) m.invoke(this, params);
		}
	}

	// ---- accounts and devices

	public JSONObject BackendLoginV3(JSONObject p) throws Exception {
		State.User u = st.users.get(s(p, "userid"));
		if (u == null || !u.password.equals(s(p, "password")))
			return status(0, "Invalid user id or password.");
		State.Registration r = verified(null, u.id);
		if (r == null)
			return status(2, "User not registration.");
		if (!r.deviceId.equals(s(p, "strInternaldeviceid")))
			return status(4, "User registered on another device.");
		r.pushId = s(p, "strpushid");
		String session = "S" + State.token(16);
		st.sessions.put(session, u.id);
		return status(1, "Login successful.").put("strSessionId", session);
	}

	public JSONObject RegisterDeviceV3(JSONObject p) throws Exception {
		String device = s(p, "deviceid"), userId = s(p, "userid");
		if (!st.users.containsKey(userId))
			return status(0, "User not found.");
		State.Registration v = verified(device, null);
		if (v != null && !v.userId.equals(userId))
			return status(11, "This device is registered to another user.");
		v = verified(null, userId);
		if (v != null)
			return v.deviceId.equals(device) ? status(2, "User already registered on this device.")
					: status(3, "This user is registered on another device.");
		for (State.Registration r : new ArrayList<State.Registration>(st.registrations)) {
			if (r.verified)
				continue;
			if (r.deviceId.equals(device) && !r.userId.equals(userId))
				return status(10, "Device id already in use.");
			if (r.userId.equals(userId) && !r.deviceId.equals(device))
				return status(6, "Username already in use.");
			if (r.userId.equals(userId)) {
				if (System.currentTimeMillis() <= r.otpExpiry && r.attempts < st.otpAttempts)
					return status(5, "This device has not been verified yet. Please enter the OTP sent to you.");
				st.registrations.remove(r);
			}
		}
		State.Registration r = new State.Registration();
		r.id = st.nextId();
		r.deviceId = device;
		r.userId = userId;
		r.pushId = s(p, "strpushid");
		r.securityKey = State.token(8);
		st.issueOtp(r);
		st.registrations.add(r);
		return status(1, "Device registered. Please enter the OTP sent to you.").put("strSecurityKey", r.securityKey)
				.put("idDeviceRegistration", r.id);
	}

	public JSONObject AuthenticateInternalDevice(JSONObject p) throws Exception {
		State.Registration r = st.registration(s(p, "idDeviceRegistration"));
		if (r == null || r.verified || !r.securityKey.equals(s(p, "securitykey")) || !r.deviceId.equals(s(p, "deviceid")))
			return status(0, "Registration not found.");
		if (System.currentTimeMillis() > r.otpExpiry || r.attempts >= st.otpAttempts)
			return status(5, "OTP is expired.");
		if (!r.otp.equals(s(p, "otptoken"))) {
			r.attempts++;
			return status(3, "Incorrect OTP.");
		}
		r.verified = true;
		return status(1, "Device activated.");
	}

	public JSONObject ResendOTPToken(JSONObject p) throws Exception {
		State.Registration r = st.registration(s(p, "uniqueid"));
		if (r == null || r.verified || !r.securityKey.equals(s(p, "securitykey")))
			return o("Status", 0, "strMessage", "Registration not found.");
		st.issueOtp(r);
		return o("Status", 1, "strMessage", "OTP sent.");
	}

	public JSONObject ResetDeviceRegistration(JSONObject p) throws Exception {
		if (st.remove(s(p, "internaldeviceid"), s(p, "userid"), false) == 0)
			return status(0, "No pending registration for this device.");
		return status(1, "Registration reset.");
	}

	public JSONObject ReleaseDevice(JSONObject p) throws Exception {
		State.User u = st.users.get(s(p, "userid"));
		if (u == null || !u.password.equals(s(p, "password")))
			return status(-1, "Invalid user id or password.");
		if (st.remove(null, u.id, true) + st.remove(null, u.id, false) == 0)
			return status(-1, "No device is registered for this user.");
		return status(1, "Device released.");
	}

	public JSONObject ResetDeviceV3(JSONObject p) throws Exception {
		String device = s(p, "deviceid"), userId = s(p, "userid");
		int n = (device.isEmpty() ? 0 : st.remove(device, null, false)) + (userId.isEmpty() ? 0 : st.remove(null, userId, false));
		return n == 0 ? status(-1, "No registration to reset.") : status(1, "Registration reset.");
	}

	public JSONObject ChangeAccount(JSONObject p) throws Exception {
		State.Registration v = verified(s(p, "deviceid"), null);
		if (v == null || v.userId.equals(s(p, "userid")))
			return status(-1, "This device is not registered to another user.");
		st.remove(v.deviceId, v.userId, true);
		return status(1, "Device released from its previous user.");
	}

	public JSONObject UserForgotPassword(JSONObject p) throws Exception {
		State.User u = st.users.get(s(p, "strUserId"));
		if (u == null)
			return status(0, "User not found.");
		u.password = State.token(8);
		System.out.println("Email to " + u.email + ": new password " + u.password);
		return status(1, "A new password has been sent to your email.");
	}

	public JSONObject UserChangePassword(JSONObject p) throws Exception {
		State.User u = st.users.get(s(p, "strUserId"));
		if (u == null || !u.password.equals(s(p, "oldPassword")))
			return status(0, "Old password is incorrect.");
		u.password = s(p, "newPassword");
		return status(1, "Password changed.");
	}

	public JSONObject GetUserAccess(JSONObject p) throws Exception {
		State.User u = session(p);
		return u == null ? invalidSession() : status(1, "OK").put("strAccessMatrix", u.matrix);
	}

	public JSONObject GetUserProfile(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		return status(1, "OK").put("User Profile", o("strName", u.name, "strEmail", u.email, "strPhone", u.phone, "strMobile", u.mobile,
				"strDepartment", u.department, "UserType", u.type, "strPicture", u.picture, "intPushNotifyFlag", u.pushFlag));
	}

	public JSONObject PostUserProfileUpdate(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		u.name = s(p, "strName");
		u.email = s(p, "strEmail");
		u.department = s(p, "strDepartment");
		u.phone = s(p, "strPhone");
		u.mobile = s(p, "strMobile");
		u.picture = s(p, "strPicture");
		u.pushFlag = p.optInt("intPushNotifyFlag");
		return status(1, "Profile updated.");
	}

	public JSONObject GetNearestLocation(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		double lat = p.optDouble("floLat", 0), lng = p.optDouble("floLong", 0), best = Double.MAX_VALUE;
		JSONObject near = null;
		for (JSONObject l : st.locations) {
			double d = Math.pow(l.optDouble("floLat") - lat, 2) + Math.pow(l.optDouble("floLong") - lng, 2);
			if (d < best) {
				best = d;
				near = l;
			}
		}
		return status(1, "OK").put("strData", copy(near));
	}

	// ---- communications

	public JSONObject GetCommunicationSetting(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		return status(1, "OK").put("data", o("imagePath", st.files, "ftpHost", st.ftpHost, "ftpUser", st.ftpUser, "ftpPassword",
				st.ftpPassword, "ftpRootPath", st.ftpRootPath, "strInternalDeviceId", s(p, "strInternalDeviceId"), "strUserId", u.id,
				"strSessionId", s(p, "strSessionId")));
	}

	public JSONObject GetCommunicationCategory(JSONObject p) throws Exception {
		return session(p) == null ? invalidSession() : status(1, "OK").put("data", new JSONArray(st.categories));
	}

	public JSONObject GetCommunication(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		String category = s(p, "idCategory");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = st.posts.size() - 1; i >= 0; i--) {
			JSONObject post = st.posts.get(i);
			if (post.optString("idCategory").equals(category) && allowed(u, post.optString("strAllowAccess"))) {
				JSONObject item = copy(post);
				State.User by = st.users.get(post.optString("strCreateBy"));
				item.put("strCategory", find(st.categories, "idCategory", category).optString("strTitle"));
				item.put("strUserPicture", by == null ? "" : by.picture);
				list.add(item);
			}
		}
		int page = Math.max(1, p.optInt("intPage")), pages = Math.max(1, (list.size() + st.pageSize - 1) / st.pageSize);
		List<JSONObject> items = list.subList(Math.min(list.size(), (page - 1) * st.pageSize), Math.min(list.size(), page * st.pageSize));
		return status(1, "OK").put("data", o("totalPage", pages, "currentPage", page, "data", new JSONArray(items)));
	}

	public JSONObject PostCommunication(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		JSONArray data = new JSONArray(s(p, "data"));
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			if (find(st.categories, "idCategory", item.optString("idCategory")) == null)
				return status(0, "Unknown category.");
			JSONObject post;
			if (item.optString("idOpsComm").isEmpty()) {
				post = o("idOpsComm", st.nextId(), "intSource", 0, "intStatus", 1, "strCreateBy", u.id, "dtCreateDate", date(new Date()),
						"strTitle", "", "strDescription", "", "strCustomerName", "", "strContactNo", "", "strContactEmail", "",
						"strAllowAccess", "", "decLatitude", 0.0, "decLongitude", 0.0);
				st.posts.add(post);
			} else if ((post = find(st.posts, "idOpsComm", item.optString("idOpsComm"))) == null) {
				return status(0, "Post not found.");
			}
			for (String k : new String[] { "idCategory", "strTitle", "strDescription", "strCustomerName", "strContactNo",
					"strContactEmail", "strAllowAccess", "decLatitude", "decLongitude" })
				if (!item.isNull(k))
					post.put(k, item.get(k));
			JSONArray media = new JSONArray(), sent = item.optJSONArray("operations_media");
			for (int j = 0; sent != null && j < sent.length(); j++)
				media.put(o("media_url", sent.getJSONObject(j).optString("media_url"), "strComments",
						s(sent.getJSONObject(j), "strComments")));
			post.put("operations_media", media);
		}
		return status(1, "Post saved.");
	}

	public JSONObject GetCommunicationDetail(JSONObject p) throws Exception {
		if (session(p) == null)
			return invalidSession();
		String id = s(p, "idOpsComm");
		JSONArray replies = new JSONArray();
		for (JSONObject c : st.comments)
			if (c.optString("idOpsComm").equals(id)) {
				State.User by = st.users.get(c.optString("strCreateBy"));
				replies.put(copy(c).put("strUserPicture", by == null ? "" : by.picture));
			}
		if (replies.length() == 0 && find(st.posts, "idOpsComm", id) == null)
			return status(0, "Post not found.");
		return status(1, "OK").put("data", o("tblopscommreply", replies));
	}

	public JSONObject PostCommunicationComment(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		JSONArray data = new JSONArray(s(p, "data"));
		next: for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			for (JSONObject c : st.comments)
				if (c.optString("idOpsComm").equals(s(item, "idOpsComm")) && c.optString("strCustomerName").equals(s(item, "strCustomerName"))
						&& c.optString("strDescription").equals(s(item, "strDescription")))
					continue next;
			st.comments.add(o("idOpsComm", s(item, "idOpsComm"), "idOpsCommReply", st.nextId(), "strTitle", s(item, "strTitle"),
					"strDescription", s(item, "strDescription"), "strCustomerName", s(item, "strCustomerName"), "strContactEmail",
					s(item, "strContactEmail"), "strContactNo", s(item, "strContactNo"), "strCreateBy", u.id, "dtCreateDate", date(new Date())));
		}
		return status(1, "Comment saved.");
	}

	// ---- HSSE

	public JSONObject GetHseHazardCategory(JSONObject p) throws Exception {
		return session(p) == null ? invalidSession() : status(1, "OK").put("data", new JSONArray(st.hazardCategories));
	}

	public JSONObject GetHseLocation(JSONObject p) throws Exception {
		JSONArray list = st.hseLocations.get(p.optInt("intLocationType"));
		return list == null ? status(0, "Unknown location type.") : status(1, "OK").put("data", list);
	}

	public JSONObject PostHse(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		JSONArray data = new JSONArray(s(p, "data"));
		for (int i = 0; i < data.length(); i++)
			if (State.name(State.HSSE_CATEGORIES, data.getJSONObject(i).optString("idCategory")) == null)
				return status(0, "Unknown HSSE category.");
		for (int i = 0; i < data.length(); i++)
			st.hseReports.add(copy(data.getJSONObject(i)).put("idHse", st.nextId()).put("strUserId", u.id).put("dtCreateDate", date(new Date())));
		return status(1, "Report submitted.");
	}

	// ---- VMS

	public JSONObject GetVMSContent(JSONObject p) throws Exception {
		JSONObject sign = find(st.vms, "VMSCode", new JSONArray(s(p, "strVMSCode")).optString(0));
		if (sign == null)
			return status(0, "VMS not found.");
		return status(1, "OK").put("data", new JSONArray().put(o("VMSCode", sign.optString("VMSCode"), "Page", sign.optJSONArray("Page"))));
	}

	// ---- live traffic

	public JSONObject GetLiveTraffic(JSONObject p) throws Exception {
		if (session(p) == null)
			return invalidSession();
		int type = p.optInt("intType"), tab = p.optInt("intParam");
		if (type == 12)
			return status(1, "OK").put("data", new JSONArray(st.vmsAsTraffic()));
		long now = System.currentTimeMillis();
		JSONArray data = new JSONArray();
		for (JSONObject t : st.traffic) {
			long start = parseDate(t.optString("dtStartDateTime")).getTime(), end = parseDate(t.optString("dtEndDateTime")).getTime();
			if (t.optInt("intType") == type && (tab == 1 && start <= now && now <= end || tab == 2 && start > now || tab == 3 && end < now))
				data.put(t);
		}
		return status(1, "OK").put("data", data);
	}

	public JSONObject PostLiveTraffic(JSONObject p) throws Exception {
		State.User u = session(p);
		if (u == null)
			return invalidSession();
		JSONObject t = null;
		if (p.optInt("intPostType") == 2 && (t = find(st.traffic, "idTrafficUpdate", s(p, "idTrafficUpdate"))) == null)
			return status(0, "Traffic update not found.");
		int type = t != null ? t.optInt("intType") : p.optInt("intType");
		String highway = s(p, "idHighway").replaceFirst("^HWY0*", "");
		JSONObject l = type == 11 ? find(st.rsa, "idRSA", s(p, "idHwayLocation")) : find(st.locations, "idHwayLocation", s(p, "idHwayLocation"));
		if (l == null || !l.optString("idHighway").equals(highway))
			return status(0, "Unknown location on this highway.");
		if (!l.optString("strSection").isEmpty() && !allowed(u, l.optString("strSection")))
			return status(0, "No access to section " + l.optString("strSection") + ".");
		Date start = parseDate(s(p, "dtStartDateTime")), end = parseDate(s(p, "dtEndDateTime"));
		if (start == null || end == null || end.before(start))
			return status(0, "Invalid start or end time.");
		if (t == null) {
			t = o("idTrafficUpdate", st.nextId(), "intType", type, "intStatus", 1, "strCreateBy", u.id);
			st.traffic.add(t);
		}
		t.put("idHighway", highway).put("idHwayLocation", s(p, "idHwayLocation")).put("decLocation", l.optDouble("decLocation"))
				.put("floLat", p.optDouble("floLat", 0)).put("floLong", p.optDouble("floLong", 0)).put("strTitle", s(p, "strTitle"))
				.put("strDescription", s(p, "strDescription")).put("intDirection", s(p, "intDirection"))
				.put("intSpeedLimit", p.optInt("intSpeedLimit")).put("intWaterLevel", p.optInt("intWaterLevel")).put("strURL", s(p, "strURL"))
				.put("dtStartDateTime", date(start)).put("dtEndDateTime", date(end)).put("intVisibile", p.optInt("intVisibile"))
				.put("dtLastUpdate", date(new Date()));
		return status(1, "Traffic update saved.").put("idTrafficUpdate", t.optString("idTrafficUpdate"));
	}

	public JSONObject GetLiveTrafficTemplate(JSONObject p) throws Exception {
		if (session(p) == null)
			return invalidSession();
		JSONArray data = new JSONArray();
		for (JSONObject t : st.templates)
			if (t.optInt("intType") == p.optInt("intType"))
				data.put(t);
		return status(1, "OK").put("data", data);
	}

	// ---- CCTV facilities

	public JSONObject GetFacility(JSONObject p) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject f : st.facilities)
			if (f.optInt("intFacilityType") == p.optInt("intFacilityType"))
				data.put(st.facilityReply(f));
		return data.length() == 0 ? status(0, "Unknown facility type.") : status(1, "OK").put("data", data);
	}

	public JSONObject GetFacilityCCTV(JSONObject p) throws Exception {
		JSONObject f = find(st.facilities, "idFacility", s(p, "idFacility"));
		if (f == null || f.optInt("intFacilityType") != p.optInt("intFacilityType"))
			return status(0, "Facility not found.");
		JSONArray data = new JSONArray();
		for (JSONObject c : st.cameras)
			if (c.optString("idFacility").equals(f.optString("idFacility")))
				data.put(c);
		return data.length() == 0 ? status(0, "No CCTV.") : status(1, "OK").put("data", data);
	}

	public JSONObject UpdateFacilityCCTV(JSONObject p) throws Exception {
		JSONArray data = new JSONArray(s(p, "data"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject c = find(st.cameras, "idFacilityCCTV", s(data.getJSONObject(i), "idFacilityCCTV"));
			if (c == null || find(st.facilities, "idFacility", c.optString("idFacility")).optInt("intFacilityType") != p.optInt("intFacilityType"))
				return status(0, "Camera not found.");
			found.add(c);
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			found.get(i).put("intVisible", item.optInt("intVisible")).put("intStatus", item.optInt("intStatus"))
					.put("strDescription", s(item, "strDescription"));
		}
		return status(1, "Update successful.");
	}

	// ---- reports

	public JSONObject GetReportList(JSONObject p) throws Exception {
		return session(p) == null ? invalidSession() : status(1, "OK").put("strData", new JSONArray(st.reports).toString());
	}

	public JSONObject GetReportData(JSONObject p) throws Exception {
		if (session(p) == null)
			return invalidSession();
		Map<String, String> filter = new LinkedHashMap<String, String>();
		JSONArray f = new JSONArray(s(p, "tblReportsFilter").isEmpty() ? "[]" : s(p, "tblReportsFilter"));
		for (int i = 0; i < f.length(); i++)
			filter.put(s(f.getJSONObject(i), "strName"), s(f.getJSONObject(i), "strValue"));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		String id = s(p, "idReports");
		if (id.equals("1") || id.equals("2")) {
			String highway = filter.containsKey("idHighway") ? filter.get("idHighway") : "", type = filter.containsKey("intType") ? filter.get("intType") : "";
			for (JSONObject t : st.traffic)
				if ((highway.isEmpty() || t.optString("idHighway").equals(highway)) && (type.isEmpty() || t.optString("intType").equals(type)))
					count(counts, id.equals("1") ? State.name(State.TRAFFIC_TYPES, t.optString("intType")) : st.highways.get(t.optString("idHighway")));
		} else if (id.equals("3")) {
			for (JSONObject r : st.hseReports)
				count(counts, State.name(State.HSSE_CATEGORIES, r.optString("idCategory")));
		} else {
			return status(0, "Report not found.").put("strData", "[]");
		}
		JSONArray data = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet())
			data.put(o("strLabel", e.getKey(), "strValue", String.valueOf(e.getValue())));
		return status(1, "OK").put("strData", data.toString());
	}

	// ---- helpers

	private static String s(JSONObject p, String key) {
		return p.isNull(key) ? "" : p.optString(key);
	}

	private static JSONObject status(int status, String message) {
		return o("intStatus", status, "strMessage", message);
	}

	private static JSONObject invalidSession() {
		return status(0, "Invalid session.");
	}

	private static void count(Map<String, Integer> counts, String label) {
		label = label == null ? "Other" : label;
		counts.put(label, counts.containsKey(label) ? counts.get(label) + 1 : 1);
	}

	/** The user whose session id (strSessionId, or strSessinId as some callers spell it) was sent with his user id. */
	private State.User session(JSONObject p) {
		String user = st.sessions.get(p.has("strSessionId") ? s(p, "strSessionId") : s(p, "strSessinId"));
		return user != null && user.equals(s(p, "strUserId")) ? st.users.get(user) : null;
	}

	private State.Registration verified(String device, String userId) {
		for (State.Registration r : st.registrations)
			if (r.verified && (device == null || r.deviceId.equals(device)) && (userId == null || r.userId.equals(userId)))
				return r;
		return null;
	}

	private static boolean allowed(State.User u, String sections) {
		if (sections.isEmpty())
			return true;
		List<String> mine = Arrays.asList(u.matrix.split(","));
		for (String section : sections.split(","))
			if (mine.contains(section))
				return true;
		return false;
	}
}
