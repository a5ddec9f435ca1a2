/*
 * Stand-in for EasingInterpolator (com.daasuu:EasingInterpolator, which ShineButton uses and no
 * registry serves): the quartic ease-out curve.
 */
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        float t = 1 - input;
        return 1 - t * t * t * t;
    }
}
