package my.com.privono.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The loading view of a list screen: a frame holding the progress bar its layout declares.
 */
public class LoadingLayout extends FrameLayout {

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
