/*
 * Wraps the server's JSON-RPC calls for communication posts, their categories, media and replies,
 * and mirrors what the server returns into local tables. Each call builds a JSONRPCClient with the
 * same five identity params, sends it with connect(), and treats an intStatus of 1 as success. The
 * list methods replace the cached rows for their scope with the server's rows and, when a call
 * throws, return the cached rows instead. The post methods send records as a JSON array inside a
 * string param and use an intpost of 1 to keep a row pending, 0 once it is sent or fresh from the
 * server.
 */
package my.com.privono.android.http;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.Settings;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.Cons;
import my.com.privono.android.util.Debug;
import my.com.privono.android.util.Util;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicationConnection extends RestConnection {
	/**
	 * Set by both constructors and used only for the connectivity checks.
	 */
	private Context context;
	/**
	 * Exactly one of activity and service is non-null, fixed by which constructor ran; every
	 * database lookup below takes the activity's database when it is set and the service's
	 * otherwise.
	 */
	private BaseActivity activity;
	private SynsService service;
	/**
	 * Optional listener that only getListOpsComm reads; when it is null the page counts are not
	 * reported.
	 */
	private EventGetPostInfo onGetPostInfo;

	public CommunicationConnection(BaseActivity _context) {
		context = _context;
		activity = _context;
	}

	public CommunicationConnection(SynsService _context) {
		context = _context;
		service = _context;
	}

	/**
	 * Returns a fresh Settings whose isSuccess stays false unless the device is connected, the
	 * reply is non-null and intStatus is 1. Any exception, such as a non-numeric intStatus or a
	 * missing data key, lands in the empty catch and yields that default object, so callers must
	 * check isSuccess rather than the fields.
	 */
	public Settings getSettings(String strAppId, String strAppKey,
			String strDeviceId, String strUserId, String strSessionId) {
		Settings result = new Settings();
		try {

			if (Util.isConnected(context)) {
				// set method name
				JSONRPCClient jsonRpc = new JSONRPCClient();
				jsonRpc.setMethod("GetCommunicationSetting");

				// get default params
				jsonRpc.addParam("api_id", strAppId);
				jsonRpc.addParam("api_key", strAppKey);
				jsonRpc.addParam("strInternalDeviceId", strDeviceId);
				jsonRpc.addParam("strUserId", strUserId);
				jsonRpc.addParam("strSessionId", strSessionId);
				JSONObject jsonObj = jsonRpc.connect();
				if (jsonObj != null) {
					int status = Integer
							.valueOf(jsonObj.getString("intStatus"));
					jsonObj.getString("strMessage");
					if (status == 1) {
						// All eight fields come from the same data object; if a key is absent,
						// getString throws partway through, isSuccess is never set, and the fields
						// read before it stay filled.
						result.imagePath = jsonObj.getJSONObject("data")
								.getString("imagePath");
						result.ftpHost = jsonObj.getJSONObject("data").getString("ftpHost");
						result.ftpUser = jsonObj.getJSONObject("data").getString("ftpUser");
						result.ftpPassword = jsonObj.getJSONObject("data").getString("ftpPassword");
						result.ftpRootPath = jsonObj.getJSONObject("data").getString("ftpRootPath");
						result.strInternalDeviceId = jsonObj.getJSONObject("data").getString("strInternalDeviceId");
						result.strUserId = jsonObj.getJSONObject("data").getString("strUserId");
						result.strSessionId = jsonObj.getJSONObject("data").getString("strSessionId");
						result.isSuccess = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Picks its source in three ways: with no connection, or when isOffline is true, it returns
	 * every cached category; otherwise it asks the server. A reply with intStatus 1 replaces the
	 * whole local category table with the server's list, which is also returned. A null reply or
	 * another status returns an empty list and leaves the cache untouched, while any exception
	 * returns the cache as it stands.
	 */
	public List<Tbloperationscategory> getCategory(String strAppId,
			String strAppKey, String strDeviceId, String strUserId,
			String strSessionId, boolean isOffline) {
		List<Tbloperationscategory> result = null;
		if (!Util.isConnected(context)) {
			Tbloperationscategory db = new Tbloperationscategory(
					activity != null ? activity.getDatabase() : service
							.getDatabase());
			result = db.findAllTbloperationscategory("");
		} else {
			result = new ArrayList<Tbloperationscategory>();
			if (isOffline) {
				Tbloperationscategory db = new Tbloperationscategory(
						activity != null ? activity.getDatabase() : service
								.getDatabase());
				result = db.findAllTbloperationscategory("");
			} else {
				try {

					// set method name
					JSONRPCClient jsonRpc = new JSONRPCClient();
					jsonRpc.setMethod("GetCommunicationCategory");

					// get default params
					jsonRpc.addParam("api_id", strAppId);
					jsonRpc.addParam("api_key", strAppKey);
					jsonRpc.addParam("strInternalDeviceId", strDeviceId);
					jsonRpc.addParam("strUserId", strUserId);
					jsonRpc.addParam("strSessionId", strSessionId);
					JSONObject jsonObj = jsonRpc.connect();
					Log.d("test", "jsonObj " + jsonObj);
					if (jsonObj != null) {
						int status = Integer.valueOf(jsonObj
								.getString("intStatus"));
						String message = jsonObj.getString("strMessage");
						if (status == 1) {
							Tbloperationscategory db = new Tbloperationscategory(
									activity != null ? activity.getDatabase()
											: service.getDatabase());
							List<Tbloperationscategory> dbItems = db
									.findAllTbloperationscategory("");
							// Every cached category is deleted before the inserts, so categories
							// the server no longer sends disappear; if parsing throws later in
							// this block, the catch below reads back whatever rows exist at that
							// point.
							for (Tbloperationscategory dbItem : dbItems) {
								dbItem.deleteTbloperationscategory(dbItem);
							}
							
							// A null or absent data key after status 1 leaves the table empty and
							// returns an empty list.
							if (!jsonObj.isNull("data")) {
								JSONArray jsonArr = jsonObj
										.getJSONArray("data");
								
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonItem = jsonArr
											.getJSONObject(i);
									Tbloperationscategory item = new Tbloperationscategory(
											activity != null ? activity.getDatabase()
													: service.getDatabase());
									item.setID(jsonItem
											.getString("idCategory"));
									item.setSTRTITLE(jsonItem
											.getString("strTitle"));
									item.insertTbloperationscategory(item);
									result.add(item);
								}
							}
						}
						Debug.i("GetCommunicationCategory STATUS = " + status
								+ "\r\n - MESSAGE : " + message);
					}
				} catch (ConnectTimeoutException e) {
					Tbloperationscategory db = new Tbloperationscategory(
							activity != null ? activity.getDatabase() : service
									.getDatabase());
					result = db.findAllTbloperationscategory("");
				} catch (Exception e) {
					Log.i("OPSLOG", String.valueOf(e.getMessage()));
					Tbloperationscategory db = new Tbloperationscategory(
							activity != null ? activity.getDatabase() : service
									.getDatabase());
					result = db.findAllTbloperationscategory("");
				}
			}
		}

		return result;
	}

	/**
	 * Must be set before getListOpsComm to receive its page counts; each call replaces the
	 * previous listener.
	 */
	public void setGetPostInfo(EventGetPostInfo _onInfo) {
		this.onGetPostInfo = _onInfo;
	}

	/**
	 * Fetches one page of posts for a category. No connectivity check is made here: any failure,
	 * including a timeout, returns every cached post of that category, pending ones included. A
	 * null reply or a status other than 1 returns an empty list. Each post written to the cache
	 * replaces its media rows too, and the server's page numbers reach onGetPostInfo before any
	 * item is parsed.
	 */
	public List<Tblopscomm> getListOpsComm(String strAppId, String strAppKey,
			String strDeviceId, String strUserId, String strSessionId, int page,
			String idCategory) {
		List<Tblopscomm> result = null;
		result = new ArrayList<Tblopscomm>();
		try {

			// set method name
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetCommunication");

			// get default params
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);
			jsonRpc.addParam("idCategory", idCategory);
			jsonRpc.addParam("intPage", page);
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "jsonObj " + jsonObj);
			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				String message = jsonObj.getString("strMessage");
				if (status == 1) {
					// The category's cached list is cleared only when page 1 is loaded. Later pages
					// append to it. Rows with intpost 1 are kept so unsent local posts survive a
					// refresh, and other categories keep their cache for the offline fallback.
					if (page == 1) {
						Tblopscomm db = new Tblopscomm(
								activity != null ? activity.getDatabase()
										: service.getDatabase());
						List<Tblopscomm> dbItems = db
								.findAllTblopscomm("(intpost= 0 or intpost is null) and idcategory=?",
										idCategory);
						for (Tblopscomm dbItem : dbItems) {
							dbItem.deleteTblopscomm(dbItem);
						}
					}

					if (!jsonObj.isNull("data")) {
						JSONObject jsonData = jsonObj.getJSONObject("data");
						// A missing totalPage or currentPage throws here, and the catch returns
						// the cache instead.
						int intTotalPage = jsonData.getInt("totalPage");
						int intCurrentPage = jsonData.getInt("currentPage");
						if (onGetPostInfo != null) {
							onGetPostInfo.GetSuccess(intCurrentPage,
									intTotalPage);
						}
						// The outer data object carries the paging numbers and an inner data array
						// carries the posts; with no inner array, a successful page-1 call leaves
						// only the category's pending rows in the cache.
						if (!jsonData.isNull("data")) {
							JSONArray jsonArr = jsonData.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonItem = jsonArr.getJSONObject(i);
								Tblopscomm item = new Tblopscomm(
										activity != null ? activity
												.getDatabase() : service
												.getDatabase());
								item.setID(jsonItem.getString("idOpsComm"));
								item.setSTRTITLE(jsonItem.getString("strTitle"));
								item.setSTRDESCRIPTION(jsonItem
										.getString("strDescription"));
								item.setSTRCUSTOMERNAME(jsonItem
										.getString("strCustomerName"));
								item.setINTSOURCE((long) jsonItem
										.getInt("intSource"));
								item.setINTSTATUS((long) jsonItem
										.getInt("intStatus"));
								item.setSTRCREATEBY(jsonItem
										.getString("strCreateBy"));
								item.setDTCREATEDATE(jsonItem
										.getString("dtCreateDate"));
								item.setSTRCONTRACTNO(jsonItem
										.getString("strContactNo"));
								item.setSTRALLOWACCESS(jsonItem
										.getString("strAllowAccess"));
								item.setSTRAVATAR(jsonItem
										.getString("strUserPicture"));
								item.setDECLAT(jsonItem
										.getDouble("decLatitude"));
								item.setDECLNG(jsonItem
										.getDouble("decLongitude"));
								// The category id is taken from the request, not the reply, so the
								// cached row matches the idcategory filter used by the page-1
								// delete and by the fallback.
								item.setIDCATEGORY(idCategory);
								item.setSTRCATEGORY(jsonItem
										.getString("strCategory"));
								item.setSTRCONTRACTEMAIL(jsonItem
										.getString("strContactEmail"));
								// Server rows are stored with intpost 0, so the next page-1 load
								// of this category deletes them again.
								item.setINTPOST(0L);
								item.insertTblopscomm(item);

								// Existing media for this post id are removed first, so reloading
								// a post does not duplicate its assets.
								Tblopscommasset dbMedia = new Tblopscommasset(
										activity != null ? activity
												.getDatabase() : service
												.getDatabase());
								List<Tblopscommasset> lstMediasOld = dbMedia
										.findAllTblopscommasset("idopscomm="
												+ sqlLiteral(item.getID()));
								for (Tblopscommasset itemMedia : lstMediasOld) {
									itemMedia.deleteTblopscommasset(itemMedia);
								}

								// save media
								JSONArray jsonMedias = new JSONArray(
										jsonItem.getString("operations_media"));
								for (int j = 0; j < jsonMedias.length(); j++) {
									JSONObject objMedia = jsonMedias
											.getJSONObject(j);
									String url = objMedia.getString("media_url");
									// A null or absent strComments is stored as an empty comment.
									String comment = "";
									if (!objMedia.isNull("strComments")) {
										comment = objMedia
												.getString("strComments");
									}

									Tblopscommasset tblMedia = new Tblopscommasset(
											activity != null ? activity
													.getDatabase() : service
													.getDatabase());
									tblMedia.setIDOPSCOMM(item.getID());
									// The stored path is the full image URL with a height query.
									// postOpsComm later sends back only the segment after the last
									// "/", without the query, so "x.jpg?h=600" goes back as "x.jpg".
									tblMedia.setSTRFILEPATH(Cons.FTP_IMGPATH
											+ "/" + Cons.FTP_ROOTPATH + "/"
											+ url + "?h=600");
									tblMedia.setSTRCOMMENT(comment);
									tblMedia.setINTPOST(0L);
									tblMedia.insertTblopscommasset(tblMedia);
								}

								result.add(item);
							}
						}
					}
				}
				Debug.i("GetCommunicationCategory STATUS = " + status
						+ "\r\n" + " - MESSAGE : " + message);
			}
		} catch (ConnectTimeoutException e) {
			Tblopscomm db = new Tblopscomm(
					activity != null ? activity.getDatabase() : service
							.getDatabase());
			result = db.findAllTblopscomm("idcategory=" + sqlLiteral(idCategory));
		} catch (Exception e) {
			Log.i("OPSLOG", String.valueOf(e.getMessage()));
			Tblopscomm db = new Tblopscomm(
					activity != null ? activity.getDatabase() : service
							.getDatabase());
			result = db.findAllTblopscomm("idcategory=" + sqlLiteral(idCategory));
		}

		return result;
	}

	/**
	 * Sends one post with its media. Returns an empty string when intStatus is 1, the server's
	 * message for any other status, and the exception's message text on failure.
	 */
	public String postOpsComm(String strAppId, String strAppKey,
			String strDeviceId, String strUserId, String strSessionId,
			Tblopscomm obj, List<Tblopscommasset> imgs) {
		// Stays "ABC", as in the batch call below, when no reply is read, so it is not taken for
		// success.
		String result = "ABC";
		try {

			// set method name
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("PostCommunication");

			// get default params
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);

			// data params
			JSONObject data = new JSONObject();

			// An id beginning with OFFLINE_ is sent as an empty string; any other id is sent
			// unchanged.
			data.put("idOpsComm", obj.getID().startsWith("OFFLINE_") ? ""
					: obj.getID());
			data.put("strTitle", obj.getSTRTITLE());
			data.put("strDescription", obj.getSTRDESCRIPTION());
			data.put("idCategory", obj.getIDCATEGORY());
			data.put("decLatitude", obj.getDECLAT());
			data.put("decLongitude", obj.getDECLNG());
			data.put("intSource", 0);
			// With a null list, org.json removes the key here; with a non-null list, the entry is
			// replaced below by the converted array, so the raw list is not what gets sent.
			data.put("operations_media", imgs);
			data.put("strAllowAccess", obj.getSTRALLOWACCESS());
			data.put("strCustomerName", obj.getSTRCUSTOMERNAME());
			data.put("strContactEmail", obj.getSTRCONTRACTEMAIL());
			data.put("strContactNo", obj.getSTRCONTRACTNO());
			data.put("strCreateBy", obj.getSTRCREATEBY());

			if (imgs != null) {

				JSONArray dataImg = new JSONArray();
				for (int i = 0; i < imgs.size(); i++) {
					JSONObject objImg = new JSONObject();
					// Only the last path segment is sent, without a query. For "a/b/photo.jpg?h=600"
					// the media_url is "photo.jpg", since the server rebuilds the full path from its
					// own image root.
					String[] strURLPaths = imgs.get(i).getSTRFILEPATH()
							.split("/");
					objImg.put("media_url",
							strURLPaths[strURLPaths.length - 1].split("\\?")[0]);
					objImg.put("strComments", imgs.get(i).getSTRCOMMENT());
					dataImg.put(objImg);
				}
				data.put("operations_media", dataImg);
			}

			// The single post is wrapped in a one-element array and sent as a string param, the
			// same shape the batch reply call uses.
			JSONArray dataArr = new JSONArray();
			dataArr.put(data);

			jsonRpc.addParam("data", dataArr.toString());
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "jsonObj " + jsonObj);
			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				result = jsonObj.getString("strMessage");
				// Any parsed reply clears a pending flag, whatever its status, so a row flagged by
				// an earlier timeout stops being pending once the server answers.
				if (obj.getINTPOST() == 1) {
					obj.setINTPOST(0L);
					obj.updateTblopscomm(obj);
				}
				// Only status 1 maps to an empty result; other statuses keep the server's message.
				if (status == 1) {
					result = "";
				}
			}
		} catch (ConnectTimeoutException e) {
			// A timeout marks the post for resend. Any other exception is logged and leaves the
			// row as it was, so a pending post stays pending. Both return the error, so callers
			// do not read a failure as success.
			obj.setINTPOST(1L);
			// A null id means the row was never stored, so it is inserted; otherwise the stored
			// row is updated in place.
			if (obj.getID() == null) {
				obj.insertTblopscomm(obj);
			} else {
				obj.updateTblopscomm(obj);
			}
			result = String.valueOf(e.getMessage());
		} catch (Exception e) {
			Log.i("OPSLOG", String.valueOf(e.getMessage()));
			result = String.valueOf(e.getMessage());
		}

		return result;
	}

	/**
	 * Fetches the replies of one post, refreshes their cache and returns them in descending string
	 * order of dtCreateDate. On status 1, cached replies of the post are deleted unless intpost is
	 * 1; in SQL a NULL intpost fails the != test, so those rows are kept as well. A null reply or
	 * another status returns an empty list, and any exception returns every cached reply of the
	 * post.
	 */
	public List<Tblopscommreply> getListComment(String strAppId,
			String strAppKey, String strDeviceId, String strUserId,
			String strSessionId, String idOpsComm) {
		List<Tblopscommreply> result = null;
		result = new ArrayList<Tblopscommreply>();
		try {

			// set method name
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetCommunicationDetail");

			// get default params
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);
			jsonRpc.addParam("idOpsComm", idOpsComm);
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "jsonObj " + jsonObj);
			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				String message = jsonObj.getString("strMessage");
				if (status == 1) {
					Tblopscommreply db = new Tblopscommreply(
							activity != null ? activity.getDatabase()
									: service.getDatabase());
					List<Tblopscommreply> oldData = db
							.findAllTblopscommreply("idOpsComm="
									+ sqlLiteral(idOpsComm)
									+ " and "
									+ "intpost"
									+ "!= 1");
					for (Tblopscommreply itemOld : oldData) {
						itemOld.deleteTblopscommreply(itemOld);
					}

					// Replies sit under data.tblopscommreply, whereas posts come in a nested data
					// array.
					if (!jsonObj.isNull("data")) {
						JSONObject jsonData = jsonObj.getJSONObject("data");
						if (!jsonData.isNull("tblopscommreply")) {
							JSONArray jsonArr = jsonData
									.getJSONArray("tblopscommreply");
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonItem = jsonArr.getJSONObject(i);
								Tblopscommreply item = new Tblopscommreply(
										activity != null ? activity
												.getDatabase() : service
												.getDatabase());
								item.setIDOPSCOMM(jsonItem
										.getString("idOpsComm"));
								item.setID(jsonItem.getString("idOpsCommReply"));
								item.setSTRTITLE(jsonItem.getString("strTitle"));
								item.setSTRDESCRIPTION(jsonItem
										.getString("strDescription"));
								item.setSTRCUSTOMERNAME(jsonItem
										.getString("strCustomerName"));
								item.setSTRCONTACTEMAIL(jsonItem
										.getString("strContactEmail"));
								item.setSTRCONTACTNO(jsonItem
										.getString("strContactNo"));
								item.setSTRCREATEBY(jsonItem
										.getString("strCreateBy"));
								item.setDTCREATEDATE(jsonItem
										.getString("dtCreateDate"));
								item.setSTRAVATAR(jsonItem
										.getString("strUserPicture"));
								// The reply's create date is also stored as its last-update value.
								item.setDTLASTUPDATE(jsonItem
										.getString("dtCreateDate"));
								item.setINTPOST(0L);
								item.insertTblopscommreply(item);
								result.add(item);
							}
						}
					}
				}
				Debug.i("GetCommunicationCategory STATUS = " + status
						+ "\r\n" + " - MESSAGE : " + message);
			}
		} catch (ConnectTimeoutException e) {
			Tblopscommreply db = new Tblopscommreply(
					activity != null ? activity.getDatabase() : service
							.getDatabase());
			result = db.findAllTblopscommreply("idOpsComm=" + sqlLiteral(idOpsComm));
		} catch (Exception e) {
			Log.i("OPSLOG", String.valueOf(e.getMessage()));
			Tblopscommreply db = new Tblopscommreply(
					activity != null ? activity.getDatabase() : service
							.getDatabase());
			result = db.findAllTblopscommreply("idOpsComm=" + sqlLiteral(idOpsComm));
		}

		// The sort runs on every path, fallback included; swapping the arguments gives descending
		// order, so a date that sorts later as text comes first.
		Collections.sort(result, new Comparator<Tblopscommreply>() {
			@Override
			public int compare(Tblopscommreply o1, Tblopscommreply o2) {
				return o2.getDTCREATEDATE().compareTo(o1.getDTCREATEDATE());
			}
		});
		return result;
	}

	/**
	 * Sends one reply. Status 1 yields an empty string and any other status yields the server's
	 * message. On a timeout or any other exception, the reply is inserted into the local table
	 * with intpost 1, marking it pending; the batch overload updates rows rather than inserting
	 * them, so it depends on this insert.
	 */
	public String postOpsComment(String strAppId, String strAppKey,
			String strDeviceId, String strUserId, String strSessionId,
			Tblopscommreply obj) {
		String result = "";
		try {

			// set method name
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("PostCommunicationComment");

			// get default params
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);

			// data params
			JSONObject data = new JSONObject();

			// Only these fields go to the server; the reply's id, creator and dates stay local.
			data.put("idOpsComm", obj.getIDOPSCOMM());
			data.put("strTitle", obj.getSTRTITLE());
			data.put("strDescription", obj.getSTRDESCRIPTION());
			data.put("intSource", 0);
			data.put("strCustomerName", obj.getSTRCUSTOMERNAME());
			data.put("strContactEmail", obj.getSTRCONTACTEMAIL());
			data.put("strContactNo", obj.getSTRCONTACTNO());

			JSONArray dataArr = new JSONArray();
			dataArr.put(data);

			jsonRpc.addParam("data", dataArr.toString());
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "jsonObj " + jsonObj);
			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				result = jsonObj.getString("strMessage");
				if (status == 1) {
					result = "";
				}
			}
		} catch (ConnectTimeoutException e) {
			obj.setINTPOST(1L);
			obj.insertTblopscommreply(obj);
		} catch (Exception e) {
			Log.i("OPSLOG", String.valueOf(e.getMessage()));
			obj.setINTPOST(1L);
			obj.insertTblopscommreply(obj);
		}

		return result;
	}

	/**
	 * Sends several replies in one request, one JSON object per reply in list order, so an empty
	 * list sends an empty array. Status 1 clears intpost on every reply and returns an empty
	 * string; another status returns the server's message and leaves the rows as they are. A null
	 * reply, a timeout or any other exception falls through to the fixed "ABC" return, the last
	 * two after flagging every reply as pending.
	 */
	public String postOpsComment(String strAppId, String strAppKey,
			String strDeviceId, String strUserId, String strSessionId,
			List<Tblopscommreply> objs) {
		String result = "";
		try {

			// set method name
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("PostCommunicationComment");

			// get default params
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			jsonRpc.addParam("strInternalDeviceId", strDeviceId);
			jsonRpc.addParam("strUserId", strUserId);
			jsonRpc.addParam("strSessionId", strSessionId);

			// data params
			JSONArray dataArr = new JSONArray();
			for (Tblopscommreply obj : objs) {
				JSONObject data = new JSONObject();
				data.put("idOpsComm", obj.getIDOPSCOMM());
				data.put("strTitle", obj.getSTRTITLE());
				data.put("strDescription", obj.getSTRDESCRIPTION());
				data.put("intSource", 0);
				data.put("strCustomerName", obj.getSTRCUSTOMERNAME());
				data.put("strContactEmail", obj.getSTRCONTACTEMAIL());
				data.put("strContactNo", obj.getSTRCONTACTNO());

				dataArr.put(data);
			}

			jsonRpc.addParam("data", dataArr.toString());
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "jsonObj " + jsonObj);
			if (jsonObj != null) {
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				result = jsonObj.getString("strMessage");
				if (status == 1) {
					for (Tblopscommreply obj : objs) {
						obj.setINTPOST(0L);
						obj.updateTblopscommreply(obj);
					}
					result = "";
				}
				return result;
			}
		} catch (ConnectTimeoutException e) {
			// Every reply in the batch is already stored locally; it is kept with intpost 1 so a
			// later call can resend it.
			for (Tblopscommreply obj : objs) {
				obj.setINTPOST(1L);
				obj.updateTblopscommreply(obj);
			}
		} catch (Exception e) {
			// Other exceptions are not logged but flag the batch the same way a timeout does.
			for (Tblopscommreply obj : objs) {
				obj.setINTPOST(1L);
				obj.updateTblopscommreply(obj);
			}
		}

		return "ABC";
	}

	/**
	 * Quotes and escapes a value for a where clause; embedded single quotes are doubled, so it's
	 * becomes 'it''s'. A null is first turned into the text null, giving the literal 'null', which
	 * matches only a column holding that text and not SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Callback for getListOpsComm's page counts; it runs synchronously on the calling thread,
	 * before that page's items are parsed and returned.
	 */
	public interface EventGetPostInfo {
		public void GetSuccess(int currentpage, int totalpage);
	}
}
