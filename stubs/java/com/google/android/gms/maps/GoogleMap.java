// Stand-in for Google Play services Maps' GoogleMap (needs Google's service and renderer on a device): it keeps the
// markers, circles and click listener. click(LatLng) is the host's hook for a tap on the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final Context mContext;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private OnMapClickListener mClickListener;
	private boolean mMyLocationEnabled;

	GoogleMap(Context context) {
		mContext = context;
	}

	public void clear() {
		mMarkers.clear();
		mCircles.clear();
	}

	/**
	 * This stub ignores the update, unlike the real GoogleMap, which moves its camera to it.
	 */
	public void moveCamera(CameraUpdate update) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		mCircles.add(circle);
		return circle;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/**
	 * This stub ignores the flag, unlike the real GoogleMap, which shows or hides its traffic
	 * layer.
	 */
	public void setTrafficEnabled(boolean enabled) {
	}

	public Location getMyLocation() {
		if (!mMyLocationEnabled) {
			return null;
		}
		return ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public List<Circle> getCircles() {
		return mCircles;
	}

	public void click(LatLng point) {
		if (mClickListener != null) {
			mClickListener.onMapClick(point);
		}
	}
}
