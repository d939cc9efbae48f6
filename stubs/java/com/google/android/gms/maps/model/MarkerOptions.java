// Stand-in for Google Play services Maps' MarkerOptions (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng mPosition;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
