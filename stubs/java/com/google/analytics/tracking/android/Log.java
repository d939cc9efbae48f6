// Stand-in for Google Analytics SDK v2's Log: the SDK is not served. It logs nothing.
package com.google.analytics.tracking.android;

public class Log {
	public static void d(String message) {
	}
}
