/*
 * Maps animation progress to a damped oscillation from 0 that overshoots 1 and settles near it;
 * with factor 0.5, input 0.25 gives about 1.18.
 */
package com.solrinix.dynamiccapsule.widget.dynamic;

import android.view.animation.Interpolator;

public class SpringScaleInterpolator implements Interpolator {

    private float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
