// Stand-in for MPAndroidChart's EasingFunction (v2 API): the chart library is not served.
package com.github.mikephil.charting.animation;

public interface EasingFunction {
	float getInterpolation(float input);
}
