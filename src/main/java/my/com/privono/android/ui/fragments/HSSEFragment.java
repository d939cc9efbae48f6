/*
 * Offers four tiles (health, safety, security and environment), each of which starts HSSEAdd with
 * its category code under the CATEGORY extra: 1, 4, 6 and 5 in that order. Each touch listener
 * reacts only to ACTION_DOWN and returns false, so the view's own touch handling still receives
 * the event.
 */
package my.com.privono.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import my.com.privono.android.R;
import my.com.privono.android.ui.HSSEAdd;

public class HSSEFragment extends BaseFragment{
	
	public Context mContext;
	/**
	 * The extra key shared by all four tiles; the codes below are the values sent with it.
	 */
	public static String CATEGORY = "CATEGORY";
	
	public static int 
		CATEGORY_HEALTH = 1,
		CATEGORY_SAFETY = 4,
		CATEGORY_SECURITY = 6,
		CATEGORY_ENVIRONMENT = 5;
	
	/**
	 * A plain factory that sets no arguments on the new fragment.
	 */
	public static HSSEFragment newInstance(){
		HSSEFragment hf = new HSSEFragment();
		return hf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	    Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_hsse, container, false);
		// Kept for the touch listeners, which build their intents from it after onCreateView has
		// returned.
		mContext = getActivity();
		
		root.findViewById(R.id.lnlHeath).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Starts only on the touch that begins a gesture, so one tap or slide launches the
				// screen once.
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				Intent intent = new Intent(mContext, HSSEAdd.class);
			    intent.putExtra(CATEGORY, CATEGORY_HEALTH);
			    startActivity(intent);
				// Returning false leaves the event unconsumed, so the tile's own onTouchEvent
				// still runs after the launch.
				return false;
			}
		});
		
		//Safety
		root.findViewById(R.id.lnlSafety).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				Intent intent = new Intent(mContext, HSSEAdd.class);
			    intent.putExtra(CATEGORY, CATEGORY_SAFETY);
			    startActivity(intent);
				return false;
			}
		});
		
		//Security
		root.findViewById(R.id.lnlSecurity).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				Intent intent = new Intent(mContext, HSSEAdd.class);
			    intent.putExtra(CATEGORY, CATEGORY_SECURITY);
			    startActivity(intent);
				return false;
			}
		});

		//Environment
		root.findViewById(R.id.lnlEnvironment).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				Intent intent = new Intent(mContext, HSSEAdd.class);
			    intent.putExtra(CATEGORY, CATEGORY_ENVIRONMENT);
			    startActivity(intent);
				return false;
			}
		});
		// Registers "HSSE" as this screen's analytics id before the view is returned, so the
		// resume that follows reports it.
		createTracker("HSSE");
		return root;
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
