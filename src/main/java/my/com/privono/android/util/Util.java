package my.com.privono.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class Util {

	// Intent and bundle keys; the writer and the reader each build the same key.
	public static String getIntentName(String name) {
		return "my.com.privono.android." + name;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean IsHasInternet(Context context) {
		return isConnected(context);
	}

	/**
	 * Stores each file under its bare name in Cons.FTP_ROOTPATH on Cons.FTP_HOST ("host" or
	 * "host:port"). True only when every file was stored.
	 */
	public static boolean UpdateFTP(List<String> absolutePaths) {
		FTPClient ftp = new FTPClient();
		try {
			String[] host = Cons.FTP_HOST.split(":");
			ftp.setConnectTimeout(Cons.CONNECT_TIMEOUT);
			ftp.connect(host[0], host.length > 1 ? Integer.parseInt(host[1]) : FTP.DEFAULT_PORT);
			if (!ftp.login(Cons.FTP_USER, Cons.FTP_PASS)) {
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			ftp.makeDirectory(Cons.FTP_ROOTPATH);
			boolean result = ftp.changeWorkingDirectory(Cons.FTP_ROOTPATH);
			for (int i = 0; result && i < absolutePaths.size(); i++) {
				File file = new File(absolutePaths.get(i));
				InputStream in = new FileInputStream(file);
				try {
					result = ftp.storeFile(file.getName(), in);
				} finally {
					in.close();
				}
			}
			ftp.logout();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
			}
		}
	}

	// Uploads one file as a block blob into Cons.AZURE_CONTAINER of the Cons.AZURE_CONNECTION account.
	public static void UpLoadAZure(String localPath, String blobName) throws Exception {
		CloudBlobContainer container = CloudStorageAccount.parse(Cons.AZURE_CONNECTION)
				.createCloudBlobClient().getContainerReference(Cons.AZURE_CONTAINER);
		container.createIfNotExists();
		container.getBlockBlobReference(blobName).uploadFromFile(localPath);
	}

	/**
	 * Reverse-geocodes on the calling thread, as GetAddressByLocationTask does: the first address's
	 * lines joined with ",", "" when there is none, "lat,lng" when the geocoder fails.
	 */
	public static String GetAdress(double lat, double lng, Context context) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(lat, lng, 1);
			if (addresses == null || addresses.size() == 0) {
				return "";
			}
			Address obj = addresses.get(0);
			StringBuilder address = new StringBuilder();
			for (int i = 0; i <= obj.getMaxAddressLineIndex(); i++) {
				if (i > 0) {
					address.append(",");
				}
				address.append(obj.getAddressLine(i));
			}
			return address.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return lat + "," + lng;
		}
	}

	public static void copyFileUsingFileStreams(File source, File dest) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static String getAppDir() {
		return Environment.getExternalStorageDirectory() + "/privono";
	}

	// Creates the app folder and its profile/ subfolder.
	public static void createAppDir() {
		new File(getAppDir(), "profile").mkdirs();
	}

	// Writes text to the named file in the app folder, replacing it.
	public static void writeToFile(String name, String text) throws IOException {
		OutputStream out = new FileOutputStream(new File(getAppDir(), name));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	// 0 when R.drawable has no such name
	public static int getDrawableId(String name) {
		try {
			return Class.forName("my.com.privono.android.R$drawable").getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isHoneycombTablet(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& (context.getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
