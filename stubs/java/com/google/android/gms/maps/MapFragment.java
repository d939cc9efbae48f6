// Stand-in for Google Play services Maps' MapFragment: the app calls the old synchronous getMap(), which served
// versions no longer have, and a real map needs Google's service on a device. Its view is an empty frame.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private GoogleMap mMap;

	public GoogleMap getMap() {
		if (mMap == null) {
			mMap = new GoogleMap(getActivity());
		}
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}
