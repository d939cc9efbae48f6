/*
 * Holds session, user, device, FTP connection and image path values, with a success flag that
 * starts false.
 */
package my.com.privono.android.model;

public class Settings {
	// set existing as default value
	public boolean isSuccess = false;
	public String strSessionId;
	public String strUserId;
	public String strInternalDeviceId;
	public String ftpHost;
	public String ftpUser;
	public String ftpPassword;
	public String ftpRootPath;
	public String imagePath;
}
