// Stand-in for Google Play services Maps' Circle (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class Circle {
	private double mRadius;

	public Circle(CircleOptions options) {
		mRadius = options.mRadius;
	}

	public void setCenter(LatLng center) {
	}

	public void setRadius(double radius) {
		mRadius = radius;
	}

	public void setFillColor(int color) {
	}

	public double getRadius() {
		return mRadius;
	}
}
