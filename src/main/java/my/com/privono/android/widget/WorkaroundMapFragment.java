package my.com.privono.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment that tells its listener when a touch on the map starts or ends, so a parent
 * ScrollView can be kept from taking over the drag.
 */
public class WorkaroundMapFragment extends MapFragment {

	public interface OnTouchListener {
		void onTouch();
	}

	private OnTouchListener mListener;

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TouchableWrapper wrapper = new TouchableWrapper(getActivity());
		wrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
		return wrapper;
	}

	private class TouchableWrapper extends FrameLayout {

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			int action = event.getActionMasked();
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && mListener != null)
				mListener.onTouch();
			return super.dispatchTouchEvent(event);
		}
	}
}
