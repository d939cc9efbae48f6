// Stand-in for Google Play services Maps' BitmapDescriptorFactory (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
