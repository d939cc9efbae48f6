/*
 * Fetches one VMS content item over JSON-RPC and turns its pages into VMSPage objects held in a
 * VMS. getVMSDetail sends the code wrapped as a JSON array string, reads the first entry of the
 * response's data array and appends each of its pages in order.
 */
package my.com.privono.android.http;

import my.com.privono.android.http.core.JSONRPCClient;
import my.com.privono.android.http.core.RestConnection;
import my.com.privono.android.model.VMS;
import my.com.privono.android.model.VMSPage;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class VMSConnection extends RestConnection {

	/**
	 * A VMS object is returned whenever no exception escapes, left empty when the response is
	 * null, the status is not 1 or data is absent; all exceptions are rethrown.
	 */
	public VMS getVMSDetail(String strAppId,String strAppKey,String VMSCode) throws Exception {
		VMS item = new VMS();
		try {
			
			JSONRPCClient jsonRpc = new JSONRPCClient();
			jsonRpc.setMethod("GetVMSContent");
			jsonRpc.addParam("api_id", strAppId);
			jsonRpc.addParam("api_key", strAppKey);
			
			// The code is sent as a one-element JSON array written as text, e.g. code X7 becomes
			// ["X7"].
			String strVMSCode = "[\""+ VMSCode + "\"]";
			jsonRpc.addParam("strVMSCode", strVMSCode);			
		
			JSONObject jsonObj =jsonRpc.connect();
					
			if (jsonObj != null){				
				int status = Integer.valueOf(jsonObj.getString("intStatus"));
				if(status == 1){	
					
					JSONArray strdatas = jsonObj.optJSONArray("data");
					if(strdatas!=null){
						// Only the first entry of data is read; any further entries are ignored.
						JSONObject child = strdatas.optJSONObject(0);
						item.VMSCode = child.getString("VMSCode");
						
						JSONArray jsonPage = child.optJSONArray("Page");
						for(int i=0;i<jsonPage.length();i++){							
							JSONObject childPage = jsonPage.optJSONObject(i);
							
							VMSPage page = new VMSPage();
							page.page = childPage.getString("page");
							page.strContentTxt = childPage.getString("strContentTxt");
							page.strImagePath = childPage.getString("strImagePath");
							page.strContentRichTxt = childPage.getString("strContentRichTxt");
							
							item.listPage.add(page);
							
						}
					}
					
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (Exception  e) {
			throw e;
		}
		return item;
	}	
	
}
