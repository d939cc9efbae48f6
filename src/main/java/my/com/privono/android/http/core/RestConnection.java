package my.com.privono.android.http.core;

import org.json.JSONObject;

/**
 * Base of the connection classes: lenient readers of reply fields ("", 0 or 0.0 when a field is
 * missing or null).
 */
public class RestConnection {

	public String getString(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key);
	}

	public int getInt(JSONObject json, String key) {
		return json.optInt(key);
	}

	public double getDouble(JSONObject json, String key) {
		return json.optDouble(key, 0.0);
	}
}
