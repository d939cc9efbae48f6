// Stand-in for Google Play services Maps' CameraUpdate (a map needs Google's service on a device).
package com.google.android.gms.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
