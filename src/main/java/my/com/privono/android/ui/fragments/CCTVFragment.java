/*
 * Shows three buttons that each open the CCTVList screen with a different integer under
 * "intFacilityType": 1 for the RSA button, 13 for main line and 2 for toll plaza. Back is handled
 * by returning the menu activity to item 0.
 */
package my.com.privono.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import my.com.privono.android.R;
import my.com.privono.android.ui.CCTVList;
import my.com.privono.android.ui.MenuActivity;

public class CCTVFragment extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.activity_tollplaza_rsa_edit, container, false);

		SetActionBarTitle("CCTV");
		
		//**** Button RSA ****
		root.findViewById(R.id.bt_rsa).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Only this launch is wrapped, so a failure to start the activity is logged under
				// the tag "NTH" instead of propagating.
				try {	
					Intent intent = new Intent(getActivity(), CCTVList.class);				
					intent.putExtra("intFacilityType", 1);
					startActivity(intent);
				} catch (Exception e) {
					Log.i("NTH","CCTVList 1: " + e.toString());
				}
								
			}
		});
		
		//**** Button Main Line ****
		root.findViewById(R.id.bt_mainline).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), CCTVList.class);
				intent.putExtra("intFacilityType", 13);
				startActivity(intent);
			}
		});
		
		
		//**** Button Toll Plaza ****
		root.findViewById(R.id.bt_tollplaza).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), CCTVList.class);
						intent.putExtra("intFacilityType", 2);
						startActivity(intent);
					}
				});
		
		// Registers "CCTVHome" as the analytics id before the view is returned, ahead of the
		// resume that reports it.
		createTracker("CCTVHome");

		return root;
	}

	/**
	 * Assumes the host is a MenuActivity; it selects item 0, rebuilds the options menu and returns
	 * true to report the back press as handled.
	 */
	@Override
	public boolean onBackPress() {
		((MenuActivity)getActivity()).SelectItem(0);
		((MenuActivity)getActivity()).invalidateOptionsMenu();

		return true;
	}
}
