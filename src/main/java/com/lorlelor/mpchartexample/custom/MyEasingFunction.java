/*
 * Linear easing for chart animations: getInterpolation returns its input unchanged, mapping
 * progress one-to-one.
 */
package com.lorlelor.mpchartexample.custom;

import com.github.mikephil.charting.animation.EasingFunction;

public class MyEasingFunction implements EasingFunction {
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
