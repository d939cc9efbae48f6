// Stand-in for Google Play services Maps' BitmapDescriptor (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
