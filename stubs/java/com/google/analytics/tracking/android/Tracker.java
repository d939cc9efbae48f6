// Stand-in for Google Analytics SDK v2's Tracker: the SDK is not served and reports to Google's server. It records
// nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public void sendView(String appScreen) {
	}
}
