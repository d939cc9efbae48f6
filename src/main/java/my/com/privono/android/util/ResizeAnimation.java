/*
 * Sets the view's LayoutParams width and height on every animation frame and requests a layout.
 * The surrounding layout therefore reflows as the size changes, rather than the view only being
 * drawn scaled.
 */
package my.com.privono.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout width and height from one size to another.
 */
public class ResizeAnimation extends Animation {

	private View mView;
	private int mFromWidth;
	private int mFromHeight;
	private int mToWidth;
	private int mToHeight;

	public ResizeAnimation(View v, int fromWidth, int fromHeight, int toWidth, int toHeight, int duration) {
		mView = v;
		mFromWidth = fromWidth;
		mFromHeight = fromHeight;
		mToWidth = toWidth;
		mToHeight = toHeight;
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		// Linear interpolation, truncated by the cast. From 100 to 300 at time 0.25 gives 100 +
		// 200 * 0.25 = 150.
		params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
		params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Tells the framework this animation changes the view's bounds.
		return true;
	}
}
