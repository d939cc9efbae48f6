/*
 * Builds the home screen as a grid of tiles. A tap on most tiles tells the hosting MenuActivity to
 * select a fixed menu position and rebuild its options menu. The health-and-safety tile, when
 * present, opens HSSEAdd instead. The action bar title and screen tracking both use the name
 * "Home".
 */
package my.com.privono.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import my.com.privono.android.R;
import my.com.privono.android.ui.HSSEAdd;
import my.com.privono.android.ui.MenuActivity;

public class HomeFragment extends BaseFragment {

	/**
	 * An instance method, so a caller needs an existing HomeFragment to get a new one; no
	 * arguments bundle is set on it.
	 */
	public HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_homex, container,
				false);

		SetActionBarTitle("Home");

		// Home Grid View
		rootView.findViewById(R.id.layout_livetraffic).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((MenuActivity) getActivity()).SelectItem(1);
						((MenuActivity) getActivity()).invalidateOptionsMenu();
					}
				});

		rootView.findViewById(R.id.layout_hightway).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((MenuActivity) getActivity()).SelectItem(6);
						((MenuActivity) getActivity()).invalidateOptionsMenu();
					}
				});

		rootView.findViewById(R.id.layout_cctv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((MenuActivity) getActivity()).SelectItem(10);
						((MenuActivity) getActivity()).invalidateOptionsMenu();
					}
				});
		
		rootView.findViewById(R.id.layout_vms).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((MenuActivity) getActivity()).SelectItem(11);
						((MenuActivity) getActivity()).invalidateOptionsMenu();
					}
				});

		rootView.findViewById(R.id.layout_main)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((MenuActivity) getActivity()).SelectItem(15);
						
						((MenuActivity) getActivity()).invalidateOptionsMenu();
					}
				});
		
		View viewHSSE = rootView.findViewById(R.id.layout_hsse);
		// The HSSE tile may be absent from the inflated layout; without this check
		// setOnClickListener would throw a NullPointerException.
		if(viewHSSE !=null){
			rootView.findViewById(R.id.layout_hsse)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							Intent i = new Intent(getActivity(), HSSEAdd.class);
							// The category extra makes HSSEAdd start in the health category.
							i.putExtra(HSSEFragment.CATEGORY, HSSEFragment.CATEGORY_HEALTH);
							startActivity(i);
						}
					});
		}

		createTracker("Home");

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
