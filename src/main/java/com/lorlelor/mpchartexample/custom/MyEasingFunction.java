package com.lorlelor.mpchartexample.custom;

import com.github.mikephil.charting.animation.EasingFunction;

public class MyEasingFunction implements EasingFunction {
    @Override // com.github.mikephil.charting.animation.EasingFunction
    public float getInterpolation(float input) {
        return input;
    }
}
