// Stand-in for Google Play services Maps' CircleOptions (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class CircleOptions {
	double mRadius;

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}
}
