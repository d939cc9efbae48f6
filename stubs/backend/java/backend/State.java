// Stand-in for the app's backend (not to be had here): its state in memory and seed.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's state, kept in memory. Items the server hands out as they are stored
 * (traffic updates, facilities, cameras, posts, ...) are kept as JSONObjects with their wire
 * field names. Highway, location, section, RSA and toll plaza ids agree with src/main/db/privono.sql.
 */
public class State {

	public static class User {
		public String id, password, name, email, phone = "", mobile, department, matrix, picture = "";
		public int type, pushFlag = 1;
	}

	public static class Registration {
		public String id, deviceId, userId, securityKey, otp, pushId = "";
		public long otpExpiry;
		public int attempts;
		public boolean verified;
	}

	public static final String[] TRAFFIC_TYPES = { "1", "Road Closure", "2", "Major Disruption", "3", "Incident",
			"4", "Roadworks", "5", "Adverse Weather", "11", "RSA Closure", "14", "Live Traffic Alert" };
	public static final String[] HSSE_CATEGORIES = { "1", "Health", "4", "Safety", "5", "Environment", "6", "Security" };

	public final String files;
	public String ftpHost, ftpUser = "opscomm", ftpPassword = token(8), ftpRootPath = "comm";
	public long otpMillis = 5 * 60 * 1000L;
	public int otpAttempts = 3;
	public int pageSize = 10;

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Registration> registrations = new ArrayList<Registration>();
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final Map<String, String> highways = new LinkedHashMap<String, String>();
	public final List<JSONObject> locations = new ArrayList<JSONObject>();
	public final List<JSONObject> rsa = new ArrayList<JSONObject>();
	public final List<JSONObject> traffic = new ArrayList<JSONObject>();
	public final List<JSONObject> templates = new ArrayList<JSONObject>();
	public final List<JSONObject> facilities = new ArrayList<JSONObject>();
	public final List<JSONObject> cameras = new ArrayList<JSONObject>();
	public final List<JSONObject> vms = new ArrayList<JSONObject>();
	public final List<JSONObject> hazardCategories = new ArrayList<JSONObject>();
	public final Map<Integer, JSONArray> hseLocations = new HashMap<Integer, JSONArray>();
	public final List<JSONObject> hseReports = new ArrayList<JSONObject>();
	public final List<JSONObject> categories = new ArrayList<JSONObject>();
	public final List<JSONObject> posts = new ArrayList<JSONObject>();
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** Paths, relative to the data folder, of the images the seed refers to. */
	public final List<String> images = new ArrayList<String>();

	private int nextId = 5000;
	private static final Random RANDOM = new Random();

	public State(String files) {
		this.files = files;
		user("ali", "ali123", "Ali bin Ahmad", "ali@example.com", "0123456789", "Traffic Operations", 1, "N1,C1,C2,S1,C3,C4");
		user("siti", "siti123", "Siti Aminah", "siti@example.com", "0198765432", "HSSE", 2, "C2,S1");
		Registration r = new Registration();
		r.id = nextId();
		r.deviceId = "siti-tablet-0001";
		r.userId = "siti";
		r.securityKey = token(8);
		r.verified = true;
		registrations.add(r);

		highways.put("1", "E1 North-South Expressway Northern Route");
		highways.put("2", "E2 North-South Expressway Southern Route");
		highways.put("3", "E8 East Coast Expressway");
		location("1", "1", 93.5, 5.3650, 100.4970, "Northern", "N1");
		location("2", "1", 410.2, 3.6830, 101.5240, "Central", "C1");
		location("3", "2", 18.4, 2.9300, 101.7600, "Central", "C2");
		location("4", "2", 205.6, 2.2530, 102.2870, "Southern", "S1");
		location("5", "3", 28.0, 3.3200, 101.9300, "Central", "C3");
		location("6", "3", 190.5, 3.7180, 103.0980, "East Coast", "C4");
		rsa("101", "1", "Gunung Semanggol R&R", 171.0, 4.9640, 100.6340, "N1");
		rsa("102", "1", "Tapah Lay-by", 338.5, 4.1780, 101.2600, "");
		rsa("103", "2", "Seremban R&R", 48.2, 2.7480, 101.8870, "C2");
		rsa("104", "2", "Ayer Keroh Lay-by", 210.0, 2.2650, 102.2820, "S1");
		rsa("105", "3", "Gambang Interchange", 192.0, 3.7100, 103.1000, "C4");

		// facilities: RSA (type 1) and toll plazas (type 2) under their bundled ids, main line cameras (type 13)
		for (JSONObject a : rsa)
			facility(a.optString("idRSA"), 1, a.optString("idHighway"), a.optString("strName"), a.optDouble("floLat"), a.optDouble("floLong"),
					"KM " + a.optDouble("decLocation"), a.optString("strSection").isEmpty() ? 1 : 2);
		facility("201", 2, "1", "Jitra Toll Plaza", 6.2700, 100.4300, "KM 20.5", 2);
		facility("202", 2, "1", "Sungai Buloh Toll Plaza", 3.2130, 101.5650, "KM 445.0", 2);
		facility("203", 2, "2", "Sungai Besi Toll Plaza", 3.0560, 101.7130, "KM 3.2", 2);
		facility("204", 2, "3", "Gombak Toll Plaza", 3.2650, 101.7330, "KM 7.8", 1);
		for (String l : new String[] { "1", "2", "3", "5" }) {
			JSONObject a = find(locations, "idHwayLocation", l);
			facility("30" + l, 13, a.optString("idHighway"), "Main line " + a.optString("strSection") + " KM " + a.optDouble("decLocation"),
					a.optDouble("floLat"), a.optDouble("floLong"), "KM " + a.optDouble("decLocation") + " " + a.optString("strSection"), 1);
		}

		vms("VMS-N01", "VMS Jitra North", "1", "1", 1, "SLOW DOWN|ROAD WORKS AHEAD");
		vms("VMS-C02", "VMS Sungai Besi", "2", "3", 1, "ACCIDENT AT KM 20|USE LEFT LANE");
		vms("VMS-E01", "VMS Gambang", "3", "6", 0, "DRIVE SAFELY");

		long h = 3600 * 1000L;
		traffic(14, "1", "2", "Slow moving traffic", "Heavy volume near Rawang", -2 * h, 4 * h, 3, 5);
		traffic(3, "1", "1", "Accident at KM 93.5", "Two cars involved, left lane closed", -1 * h, 3 * h, 0, 0);
		traffic(2, "2", "4", "Lane closure due to debris", "Right lane closed", -3 * h, 2 * h, 0, 0);
		traffic(11, "2", "103", "Seremban R&R toilets closed", "Maintenance works", -h, 24 * h, 0, 0);
		traffic(5, "3", "6", "Flash flood near Gambang", "Water level rising", -h, 6 * h, 40, 30);
		traffic(4, "2", "3", "Resurfacing works", "Night works, one lane open", 24 * h, 48 * h, 0, 0);
		traffic(1, "3", "5", "Road closed for event", "Closed for cycling event", -48 * h, -24 * h, 0, 0);

		for (int i = 0; i < TRAFFIC_TYPES.length; i += 2) {
			String name = TRAFFIC_TYPES[i + 1];
			templates.add(o("idTemplate", nextId(), "intType", Integer.parseInt(TRAFFIC_TYPES[i]), "strTitle", name + " reported",
					"strDescription", name + ", please drive carefully"));
			templates.add(o("idTemplate", nextId(), "intType", Integer.parseInt(TRAFFIC_TYPES[i]), "strTitle", name + " cleared",
					"strDescription", name + " has been cleared"));
		}

		String[] hazards = { "1", "Fatigue", "1", "Heat stress", "4", "Slippery surface", "4", "Falling objects",
				"5", "Oil spill", "5", "Open burning", "6", "Trespassing", "6", "Vandalism" };
		for (int i = 0; i < hazards.length; i += 2)
			hazardCategories.add(o("idHazardCategory", i / 2 + 1, "idCategory", Integer.parseInt(hazards[i]), "strHazardCatgName", hazards[i + 1],
					"strTitle", hazards[i + 1], "strDescription", hazards[i + 1] + " hazard", "strPicture", "", "intSort", i / 2 + 1, "intStatus", 1));
		hseLocations.put(1, names(101, "Gunung Semanggol R&R", 103, "Seremban R&R", 105, "Gambang Interchange"));
		hseLocations.put(2, names(102, "Tapah Lay-by", 104, "Ayer Keroh Lay-by"));
		hseLocations.put(3, names(201, "Jitra Toll Plaza", 202, "Sungai Buloh Toll Plaza", 203, "Sungai Besi Toll Plaza", 204, "Gombak Toll Plaza"));
		hseLocations.put(4, names(401, "Petronas Gunung Semanggol", 402, "Shell Seremban R&R"));

		categories.add(o("idCategory", "1", "strTitle", "Accident"));
		categories.add(o("idCategory", "2", "strTitle", "Road Works"));
		categories.add(o("idCategory", "3", "strTitle", "Public Complaint"));
		JSONObject post = post("1", "Lorry overturned near Seremban", "Lorry on its side, recovery on the way", "siti", "C2", 2.7480, 101.8870);
		put(post, "operations_media", new JSONArray().put(o("media_url", "seed1.png", "strComments", "Scene")));
		images.add(ftpRootPath + "/seed1.png");
		post("2", "Pothole repair at KM 93", "Patching works tonight", "ali", "N1", 5.3650, 100.4970);
		comments.add(o("idOpsComm", post.optString("idOpsComm"), "idOpsCommReply", nextId(), "strTitle", "", "strDescription",
				"Tow truck arrived", "strCustomerName", "ali", "strContactEmail", "ali@example.com", "strContactNo", "0123456789",
				"strCreateBy", "ali", "dtCreateDate", date(new Date())));

		images.add("push/icon.png");
		reports.add(o("idReports", "1", "strReportName", "Live traffic updates by type", "tblReportsFilter",
				new JSONArray().put(o("strName", "idHighway", "strValue", ""))));
		reports.add(o("idReports", "2", "strReportName", "Live traffic updates by highway", "tblReportsFilter",
				new JSONArray().put(o("strName", "intType", "strValue", ""))));
		reports.add(o("idReports", "3", "strReportName", "HSSE reports by category", "tblReportsFilter", new JSONArray()));
	}

	// ---- lookups and helpers

	public synchronized String nextId() {
		return String.valueOf(++nextId);
	}

	public static String token(int length) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++)
			b.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return b.toString();
	}

	public static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	public static Date parseDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	public static JSONObject put(JSONObject j, String key, Object value) {
		try {
			return j.put(key, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONObject copy(JSONObject j) {
		try {
			return new JSONObject(j.toString());
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject j : list)
			if (j.optString(key).equals(value))
				return j;
		return null;
	}

	public static String name(String[] pairs, String id) {
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i].equals(id))
				return pairs[i + 1];
		return null;
	}

	public Registration registration(String id) {
		for (Registration r : registrations)
			if (r.id.equals(id))
				return r;
		return null;
	}

	/** Drops the matching registrations (null matches any) and the sessions of users whose device went. */
	public int remove(String deviceId, String userId, boolean verified) {
		int n = 0;
		for (Iterator<Registration> it = registrations.iterator(); it.hasNext();) {
			Registration r = it.next();
			if ((deviceId == null || r.deviceId.equals(deviceId)) && (userId == null || r.userId.equals(userId)) && r.verified == verified) {
				it.remove();
				if (verified)
					sessions.values().removeIf(r.userId::equals);
				n++;
			}
		}
		return n;
	}

	public void issueOtp(Registration r) {
		r.otp = String.format("%06d", RANDOM.nextInt(1000000));
		r.otpExpiry = System.currentTimeMillis() + otpMillis;
		r.attempts = 0;
		System.out.println("SMS to " + r.userId + ": OTP " + r.otp);
	}

	/** Main line and facility cameras' totals, snapshot and flags follow from their cameras. */
	public JSONObject facilityReply(JSONObject f) {
		JSONObject j = copy(f);
		int total = 0, visible = 0, status = 0;
		String url = "";
		for (JSONObject c : cameras)
			if (c.optString("idFacility").equals(f.optString("idFacility"))) {
				total++;
				visible |= c.optInt("intVisible");
				status |= c.optInt("intStatus");
				if (url.isEmpty() && c.optInt("intVisible") == 1)
					url = c.optString("strURL");
			}
		return put(put(put(put(j, "intTotalCCTV", total), "intVisible", visible), "intStatus", status), "strURL", url);
	}

	/** VMS signs as traffic updates of type 12, with the sign's code as the id. */
	public List<JSONObject> vmsAsTraffic() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : vms) {
			JSONObject first = v.optJSONArray("Page").length() > 0 ? v.optJSONArray("Page").optJSONObject(0) : new JSONObject();
			list.add(o("idTrafficUpdate", v.optString("VMSCode"), "intType", 12, "idHighway", v.optString("idHighway"),
					"idHwayLocation", v.optString("idHwayLocation"), "decLocation", v.optDouble("decLocation"), "floLat", v.optDouble("floLat"),
					"floLong", v.optDouble("floLong"), "strTitle", v.optString("strTitle"), "intDirection", "1", "intSpeedLimit", 0,
					"intWaterLevel", 0, "strDescription", first.optString("strContentTxt"), "strURL", first.optString("strImagePath"),
					"dtStartDateTime", v.optString("dtLastUpdate"), "dtEndDateTime", "2099-12-31 23:59:59", "intVisibile", 1,
					"intStatus", v.optInt("intStatus"), "dtLastUpdate", v.optString("dtLastUpdate")));
		}
		return list;
	}

	// ---- seed builders

	private void user(String id, String password, String name, String email, String mobile, String department, int type, String matrix) {
		User u = new User();
		u.id = id;
		u.password = password;
		u.name = name;
		u.email = email;
		u.mobile = mobile;
		u.department = department;
		u.type = type;
		u.matrix = matrix;
		users.put(id, u);
	}

	private void location(String id, String highway, double km, double lat, double lng, String region, String section) {
		locations.add(o("idHwayLocation", id, "idHighway", highway, "decLocation", km, "floLat", lat, "floLong", lng,
				"strRegion", region, "strSection", section));
	}

	private void rsa(String id, String highway, String name, double km, double lat, double lng, String section) {
		rsa.add(o("idRSA", id, "idHighway", highway, "strName", name, "decLocation", km, "floLat", lat, "floLong", lng, "strSection", section));
	}

	private void facility(String id, int type, String highway, String description, double lat, double lng, String location, int cctvs) {
		facilities.add(o("idFacility", id, "intFacilityType", type, "idHighway", highway, "strDescription", description,
				"floLat", lat, "floLong", lng, "strLocation", location));
		for (int i = 1; i <= cctvs; i++) {
			String cctv = id + i;
			cameras.add(o("idFacilityCCTV", cctv, "idFacility", id, "strDescription", "Camera " + i, "strURL", image("cctv/" + cctv + ".png"),
					"intVisible", 1, "intStatus", 1));
		}
	}

	private void vms(String code, String title, String highway, String location, int status, String pages) {
		JSONObject l = find(locations, "idHwayLocation", location);
		JSONArray page = new JSONArray();
		String[] texts = pages.split("\\|");
		for (int i = 0; i < texts.length; i++)
			page.put(o("page", String.valueOf(i + 1), "strContentTxt", texts[i], "strContentRichTxt", "<b>" + texts[i] + "</b>",
					"strImagePath", image("vms/" + code + "-" + (i + 1) + ".png")));
		vms.add(o("VMSCode", code, "strTitle", title, "idHighway", highway, "idHwayLocation", location, "decLocation", l.optDouble("decLocation"),
				"floLat", l.optDouble("floLat"), "floLong", l.optDouble("floLong"), "intStatus", status, "dtLastUpdate", date(new Date()), "Page", page));
	}

	private void traffic(int type, String highway, String location, String title, String description, long start, long end, int speed, int water) {
		JSONObject l = find(type == 11 ? rsa : locations, type == 11 ? "idRSA" : "idHwayLocation", location);
		long now = System.currentTimeMillis();
		traffic.add(o("idTrafficUpdate", nextId(), "intType", type, "idHighway", highway, "idHwayLocation", location,
				"decLocation", l.optDouble("decLocation"), "floLat", l.optDouble("floLat"), "floLong", l.optDouble("floLong"),
				"strTitle", title, "intDirection", "1", "intSpeedLimit", speed, "intWaterLevel", water, "strDescription", description,
				"strURL", "", "dtStartDateTime", date(new Date(now + start)), "dtEndDateTime", date(new Date(now + end)),
				"intVisibile", 1, "intStatus", 1, "strCreateBy", "ali", "dtLastUpdate", date(new Date(now))));
	}

	private JSONArray names(Object... idName) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < idName.length; i += 2)
			a.put(o("id", idName[i], "name", ((String) idName[i + 1]).toUpperCase()));
		return a;
	}

	private JSONObject post(String category, String title, String description, String by, String access, double lat, double lng) {
		User u = users.get(by);
		JSONObject p = o("idOpsComm", nextId(), "idCategory", category, "strTitle", title, "strDescription", description,
				"strCustomerName", u.name, "intSource", 0, "intStatus", 1, "strCreateBy", by, "dtCreateDate", date(new Date()),
				"strContactNo", u.mobile, "strAllowAccess", access, "decLatitude", lat, "decLongitude", lng,
				"strContactEmail", u.email, "operations_media", new JSONArray());
		posts.add(p);
		return p;
	}

	private String image(String path) {
		images.add(path);
		return files + "/" + path;
	}
}
