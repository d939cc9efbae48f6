/*
 * Holds a static access matrix string and a helper that reads app, device, user and session values
 * from a BaseActivity and passes them to UserConnection.GetAccessMatrix.
 */
package my.com.privono.android.model;

import my.com.privono.android.http.UserConnection;
import my.com.privono.android.ui.BaseActivity;

public class Utils {
	public static String AccessMatrix = ",C1,C2,";
	
	public static void GetGetAccessMatrix(BaseActivity context)
	{
		// Any exception from reading the values or from the call is printed and swallowed, so
		// callers continue; nothing here updates AccessMatrix.
		try
		{
			String strAppId = context.getAppId();
			String strAppKey = context.getAppKey();
			String strDeviceId = context.getDeviceId_2();
			int intDevicetype = context.getDeviceType();
			String strUserId = context.getUserId_2();
			String strSessionId = context.getSessionId();
			UserConnection con = new UserConnection();
			con.GetAccessMatrix(strAppId, strAppKey, strDeviceId, intDevicetype, strUserId, strSessionId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
