// Stand-in for Google Play services Maps' Marker (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class Marker {
	private LatLng mPosition;

	public Marker(MarkerOptions options) {
		mPosition = options.mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
