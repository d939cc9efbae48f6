// Stand-in for Google Play services Maps' CircleOptions (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng mCenter;
	double mRadius;
	int mFillColor;
	float mStrokeWidth = 10;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}
}
