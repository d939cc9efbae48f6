// Stand-in for Google Play services Maps' Circle (a map needs Google's service on a device).
package com.google.android.gms.maps.model;

public final class Circle {
	private LatLng mCenter;
	private double mRadius;
	private int mFillColor;
	private final float mStrokeWidth;

	public Circle(CircleOptions options) {
		mCenter = options.mCenter;
		mRadius = options.mRadius;
		mFillColor = options.mFillColor;
		mStrokeWidth = options.mStrokeWidth;
	}

	public void setCenter(LatLng center) {
		mCenter = center;
	}

	public void setRadius(double radius) {
		mRadius = radius;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public double getRadius() {
		return mRadius;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}
}
