package my.com.privono.android.util;

/**
 * Settings: the backend endpoints (this machine by default) and the FTP values that callers copy
 * from the preferences.
 */
public class Cons {

	public static String FTP_HOST;
	public static String FTP_USER;
	public static String FTP_PASS;
	public static String FTP_ROOTPATH;
	public static String FTP_IMGPATH;

	public static String URL = "http://127.0.0.1:4985/plusv3/rpc";
	public static String URL_V3 = "http://127.0.0.1:4985/plusv3/v3/rpc";
	public static String AZURE_CONNECTION = "DefaultEndpointsProtocol=http;AccountName=devstoreaccount1;"
			+ "AccountKey=Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==;"
			+ "BlobEndpoint=http://127.0.0.1:10000/devstoreaccount1;";
	public static String AZURE_CONTAINER = "hsse";

	// milliseconds
	public static int CONNECT_TIMEOUT = 20000;
}
