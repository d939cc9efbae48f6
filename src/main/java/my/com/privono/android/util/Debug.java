/*
 * Thin wrappers over android.util.Log: info messages under the fixed PRIVONO tag or a given tag,
 * and errors with their throwable.
 */
package my.com.privono.android.util;

import android.util.Log;

public class Debug {

	private static final String TAG = "PRIVONO";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
