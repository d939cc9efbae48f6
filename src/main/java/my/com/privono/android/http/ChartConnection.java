/*
 * Sends two report requests as JSON-RPC calls through JSONRPCClient and hands back the reply's
 * "strData" field as a raw string for the caller to parse. Each method builds its own client, adds
 * the same six device and session parameters in the same order, calls connect, then reads
 * "intStatus", "strMessage" and "strData" from the reply. The result stays empty when the reply is
 * null or carries no "strData". Every exception from the client or from reading the reply reaches
 * the caller.
 */
package my.com.privono.android.http;

import android.util.Log;

import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.ChartList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChartConnection extends RestConnection {

	public ChartConnection()
	{

	}

	/**
	 * Requests the report list and returns its raw "strData" payload, or an empty string if none.
	 */
	public String getReportList(String strAppId, String strAppKey, String strInternalDeviceId, int intDeviceType,String strUserId, String strSessinId
			) throws Exception {
        // This initial value is returned unchanged when connect gives back null or "strData" is
        // absent or JSON null.
        String strData = "";
		try {

			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetReportList");
			jsonRpc.addParam("api_id", strAppId);
            jsonRpc.addParam("api_key", strAppKey);
            jsonRpc.addParam("strInternalDeviceId", strInternalDeviceId);
            jsonRpc.addParam("intDeviceType", intDeviceType);
            jsonRpc.addParam("strUserId", strUserId);
            jsonRpc.addParam("strSessinId", strSessinId);

			// Request result
			JSONObject jsonObj = jsonRpc.connect();
			Log.d("test", "ChartConnection " + jsonObj);

			if (jsonObj != null) {

				ChartList data = new ChartList();
                // Both "intStatus" and "strMessage" must be present: a missing key makes getString
                // throw, and a status that is not numeric, such as "ok", makes Integer.valueOf
                // throw NumberFormatException.
                data.intStatus = Integer.valueOf(jsonObj.getString("intStatus"));
                data.strMessage = jsonObj.getString("strMessage");
                // isNull is true both for a missing key and for JSON null, so either case skips
                // getString, which would throw on a missing key.
                if(!jsonObj.isNull("strData")) {
                    data.strData = jsonObj.getString("strData");
                    strData     = jsonObj.getString("strData");
                }

                Log.d("tmtai", "result ChartConnection" + jsonObj.optString("strData"));
			}
		} catch (ConnectTimeoutException e) {
			// Timeouts are rethrown as they are, like all other exceptions below, so failures are
			// never reported through the return value.
			throw e;
		} catch (Exception e) {
			throw e;
		}
        return strData;
	}

    /**
     * Requests the data of one report with the given filter and returns its raw "strData" payload,
     * or an empty string if none.
     */
    public String getReportData(String strAppId, String strAppKey, String strInternalDeviceId, int intDeviceType,String strUserId, String strSessinId,String idReports,JSONArray tblReportsFilter
    ) throws Exception {
        String strData = "";
        try {

            JSONRPCClient jsonRpc = new JSONRPCClient();
            jsonRpc.setMethod("GetReportData");
            jsonRpc.addParam("api_id", strAppId);
            jsonRpc.addParam("api_key", strAppKey);
            jsonRpc.addParam("strInternalDeviceId", strInternalDeviceId);
            jsonRpc.addParam("intDeviceType", intDeviceType);
            jsonRpc.addParam("strUserId", strUserId);
            jsonRpc.addParam("strSessinId", strSessinId);
            jsonRpc.addParam("idReports", idReports);
            // The filter is sent as its JSON text rather than as an array; a null filter throws
            // NullPointerException before any request is sent.
            jsonRpc.addParam("tblReportsFilter", tblReportsFilter.toString());

            // Request result
            JSONObject jsonObj = jsonRpc.connect();
            Log.d("test", "chartListConnection " + jsonObj);

            if (jsonObj != null) {
                ChartList data = new ChartList();
                data.intStatus = Integer.valueOf(jsonObj.getString("intStatus"));
                data.strMessage = jsonObj.getString("strMessage");
                // As in getReportList, an absent or null "strData" leaves the empty result.
                if(!jsonObj.isNull("strData")) {
                    data.strData = jsonObj.getString("strData");
                    strData     = jsonObj.getString("strData");
                }

                Log.d("tmtai", "result ChartConnection" + jsonObj.optString("strData"));
            }
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return strData;
    }

}
