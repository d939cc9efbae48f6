/*
 * Sends a report record with its attached media to a remote JSON-RPC method, and fetches lists of
 * locations and hazard categories from two other remote methods. Each method builds a fresh
 * JSONRPCClient, sets the method name and credential parameters, calls connect, and treats only an
 * "intStatus" of 1 as success. The report call deletes the local report and media rows once the
 * server accepts them. The hazard-category call stores each accepted raw response in the
 * activity's string cache and rebuilds the list from that cache when the live call throws.
 * Failures are logged and turned into a message string or an empty list rather than thrown.
 */
package my.com.privono.android.http;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.database.TblHSSEMedia;
import my.com.privono.android.database.TblHSSEPost;
import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.HHSEHazardCategory;
import my.com.privono.android.model.POIModels;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.StringUtil;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor sets context plus exactly one of activity or service, leaving the other null;
 * getHazardCategory uses its own context argument, which shadows the field.
 */
public class HSSEConnection extends RestConnection {

	private Context context;
	private BaseActivity activity;
	private SynsService service;

	public HSSEConnection(BaseActivity c) {
		context = c;
		activity = c;
	}

	public HSSEConnection(SynsService service) {
		context = service;
		this.service = service;
	}

	/**
	 * Sends the report as a single-element JSON array passed as the text parameter "data"; on
	 * success the local rows are removed so the same report is not sent again.
	 */
	public String postHSSE(String strAppId, String strAppKey,
			String strDeviceId, String strUserId, String strSessionId,
			TblHSSEPost obj, List<TblHSSEMedia> imgs, String name) {

		String res = "";
		try {
			JSONRPCClient clientRPC = new JSONRPCClient();

			clientRPC.setMethod("PostHse");
			clientRPC.addParam("api_id", strAppId);
			clientRPC.addParam("api_key", strAppKey);
			clientRPC.addParam("strInternalDeviceId", strDeviceId);
			clientRPC.addParam("strUserId", strUserId);
			clientRPC.addParam("strSessionId", strSessionId);

			JSONObject data = new JSONObject();
			data.put("idOpsComm", "");
			data.put("strDescription", obj.getSTRDESCIPTION());
			data.put("strContactEmail", obj.getSTREMAIL());
			data.put("strContactNo", obj.getSTRPHONE());
			data.put("idCategory", obj.getIDCATEGORY());
			data.put("strAddress", obj.getSTRADDRESS());
			data.put("decLatitude", obj.getDBLAT());
			data.put("decLongitude", obj.getDBLNG());
			data.put("intSource", 0);
			data.put("strLocation", obj.getSTRLOCATION());
			data.put("strField01", obj.getSTRRECOMMENDED());
			data.put("strField02", obj.getSTRIMMEDIATE());
			data.put("intLocationType", obj.getINTLOCATIONTYPE());
			data.put("idLocation", obj.getIDLOCATION());
			data.put("strCreateBy", obj.getSTRCREATEBY());
			data.put("strCustomerName", name);
			data.put("idHazardCategory", obj.getidhazardcategory());
			data.put("strResponsibleParties", obj.getResponsibleParties());
			// A null imgs list omits the "operations_media" key entirely, while an empty list
			// sends an empty array.
			if (imgs != null) {
				JSONArray dataImg = new JSONArray();
				for (int i = 0; i < imgs.size(); i++) {
					JSONObject objImg = new JSONObject();
					// only the file name is sent, not the local path
					String[] strURLPaths = imgs.get(i).getSTRFILEPATH()
							.split("/");
					// Example: "a/b/photo.jpg" sends "photo.jpg", and a path with no slash is sent
					// whole; because split drops trailing empty strings, "a/b/" sends "b".
					objImg.put("media_url",
							strURLPaths[strURLPaths.length - 1]);
					objImg.put("strComments", imgs.get(i).getSTRCOMMENT());

					dataImg.put(objImg);
				}
				data.put("operations_media", dataImg);
			}

			JSONArray dataArr = new JSONArray();
			dataArr.put(data);
			// The array is serialized to a string, so the server receives JSON text inside the
			// parameter rather than a nested object.
			clientRPC.addParam("data", dataArr.toString());

			JSONObject jsonObj = clientRPC.connect();
			Log.d("test", "jsonObj " + jsonObj);

			// If connect returns null, nothing is deleted and res stays empty.
			if (jsonObj != null) {
				// The status arrives as a string; a non-numeric value throws
				// NumberFormatException, and the generic catch returns that exception's message.
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				String message = jsonObj.getString("strMessage");
				if (status == 1) {
					// Rows are deleted only after the server confirms status 1; with any other
					// status they stay in local storage.
					obj.deleteTblHSSEPost(obj);
					if (imgs != null) {
						for (int i = 0; i < imgs.size(); i++) {
							imgs.get(i).deleteTblHSSEMedia(imgs.get(i));
						}
					}
				} else {
					res = message;
				}
			}
		} catch (ConnectTimeoutException ex) {
			Log.i("HSSE_LOG", ex.getMessage());
			res = ex.getMessage();
		} catch (Exception e) {
			Log.i("HSSE_LOG", String.valueOf(e.getMessage()));
			res = String.valueOf(e.getMessage());
		}
		// Returns the empty string on success and the server message or exception message on
		// failure; an exception without a message gives "null", so it still reads as a failure.
		return res;
	}

	/**
	 * Returns the parsed locations, each tagged with the requested intLocationType, only when the
	 * status is 1. A null response, another status or any exception all return a new empty list,
	 * never null.
	 */
	public List<POIModels> getPOI(String strAppId, String strAppKey,
			int intLocationType) {
		List<POIModels> list = null;
		try {
			JSONRPCClient clientRPC = new JSONRPCClient();

			clientRPC.setMethod("GetHseLocation");
			clientRPC.addParam("api_id", strAppId);
			clientRPC.addParam("api_key", strAppKey);
			clientRPC.addParam("intLocationType", intLocationType);

			JSONObject jsonObj = clientRPC.connect();
			Log.d("test", "jsonObj " + jsonObj);

			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				// The message is read and discarded, but a missing "strMessage" key still throws
				// JSONException and sends the call down the empty-list path.
				jsonObj.getString("strMessage");
				if (status == 1) {
					list = new ArrayList<POIModels>();

					JSONArray jsonArr = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jItem = jsonArr.getJSONObject(i);
						// A missing or invalid field in any item aborts the whole loop, so items
						// already parsed are discarded and an empty list is returned.
						int id = jItem.getInt("id");
						String name = jItem.getString("name");

						POIModels item = new POIModels();
						item.ID = id;
						item.Name = name;
						item.Type = intLocationType;
						list.add(item);
					}
					return list;

				}
			}
		} catch (ConnectTimeoutException ex) {
			Log.i("HSSE_LOG", ex.getMessage());
		} catch (Exception e) {
			Log.i("HSSE_LOG", String.valueOf(e.getMessage()));
		}
		list = new ArrayList<POIModels>();
		return list;

	}

	/**
	 * context must be a BaseActivity, since the success path and both fallbacks cast it to read or
	 * write the cache.
	 */
	public List<HHSEHazardCategory> getHazardCategory(final Context context,
			String strAppId, String strAppKey, String strInternalDeviceId,
			String strUserId, String strSessionId) {
		List<HHSEHazardCategory> list = null;
		try {
			JSONRPCClient clientRPC = new JSONRPCClient();

			clientRPC.setMethod("GetHseHazardCategory");
			clientRPC.addParam("api_id", strAppId);
			clientRPC.addParam("api_key", strAppKey);
			clientRPC.addParam("strInternalDeviceId", strInternalDeviceId);
			clientRPC.addParam("strUserId", strUserId);
			clientRPC.addParam("strSessionId", strSessionId);

			JSONObject jsonObj = clientRPC.connect();
			Log.d("test", "jsonObj " + jsonObj);

			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				jsonObj.getString("strMessage");
				if (status == 1) {
					((BaseActivity) context).setCacheStringKey(
							"HazardCatetgory", jsonObj.toString());

					list = new ArrayList<HHSEHazardCategory>();

					JSONArray jsonArr = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						HHSEHazardCategory item = new HHSEHazardCategory();
						JSONObject jItem = jsonArr.getJSONObject(i);
						item.idHazardCategory = jItem.getInt("idHazardCategory");
						item.idCategory = jItem.getInt("idCategory");
						item.strHazardCatgName = jItem.getString("strHazardCatgName");
						item.strTitle = jItem.getString("strTitle");
						item.strDescription = jItem.getString("strDescription");
						item.strPicture = jItem.getString("strPicture");
						item.intSort = jItem.getString("intSort");
						item.intStatus = jItem.getString("intStatus");
						
						list.add(item);
					}

					return list;

				}
				else
				{
					list = new ArrayList<HHSEHazardCategory>();
					return list;
				}
			}
		} catch (ConnectTimeoutException ex) {
			Log.i("HSSE_LOG", ex.getMessage());
			// fall back to the last cached response
			String strResult = ((BaseActivity) context).getCacheStringKey("HazardCatetgory");
			// A missing or empty cache entry skips the fallback and ends at the empty list below;
			// a cached entry that fails to parse does the same after its stack trace is printed.
			if (!StringUtil.isNullOrEmpty(strResult)) {
				try {
					JSONObject jsonObj = new JSONObject(strResult);
					list = new ArrayList<HHSEHazardCategory>();

					JSONArray jsonArr = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						HHSEHazardCategory item = new HHSEHazardCategory();
						JSONObject jItem = jsonArr.getJSONObject(i);
						item.idHazardCategory = jItem.getInt("idHazardCategory");
						item.idCategory = jItem.getInt("idCategory");
						item.strHazardCatgName = jItem.getString("strHazardCatgName");
						item.strTitle = jItem.getString("strTitle");
						item.strDescription = jItem.getString("strDescription");
						item.strPicture = jItem.getString("strPicture");
						item.intSort = jItem.getString("intSort");
						item.intStatus = jItem.getString("intStatus");

						list.add(item);
					}

					return list;

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			// This catch covers every failure other than a timeout, including malformed live
			// responses and the cache write, and applies the same cache fallback.
			Log.i("HSSE_LOG", String.valueOf(e.getMessage()));
			// fall back to the last cached response
			String strResult = ((BaseActivity) context).getCacheStringKey("HazardCatetgory");
			if (!StringUtil.isNullOrEmpty(strResult)) {
				try {
					JSONObject jsonObj = new JSONObject(strResult);
					list = new ArrayList<HHSEHazardCategory>();

					JSONArray jsonArr = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						HHSEHazardCategory item = new HHSEHazardCategory();
						JSONObject jItem = jsonArr.getJSONObject(i);
						item.idHazardCategory = jItem.getInt("idHazardCategory");
						item.idCategory = jItem.getInt("idCategory");
						item.strHazardCatgName = jItem.getString("strHazardCatgName");
						item.strTitle = jItem.getString("strTitle");
						item.strDescription = jItem.getString("strDescription");
						item.strPicture = jItem.getString("strPicture");
						item.intSort = jItem.getString("intSort");
						item.intStatus = jItem.getString("intStatus");

						list.add(item);
					}

					return list;

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Reached when connect returned null or the cache could not supply a list, so callers get
		// an empty list rather than null.
		list = new ArrayList<HHSEHazardCategory>();
		return list;

	}

	
}
