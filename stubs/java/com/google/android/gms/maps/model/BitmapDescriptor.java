// Stand-in for Google Play services Maps' BitmapDescriptor (a map needs Google's service on a device): the icon's
// drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
