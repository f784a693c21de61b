/*
 * Builds a solid rectangle drawable from a color resource with four separately rounded corners
 * given in dp and converted to pixels.
 */
package com.solrinix.dynamiccapsule.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorRes;

import com.solrinix.dynamiccapsule.App;

public final class GradientDrawableUtil {

    public static Drawable buildGradientDrawable(@ColorRes int bgColorRes, float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceUtil.getColor(bgColorRes));
        // setCornerRadii takes eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left, so each radius appears twice and the
        // bottom pair is swapped against the parameter order.
        gradientDrawable.setCornerRadii(new float[]{
                SystemUtils.dip2px(App.getInstance(), leftTopRadius),
                SystemUtils.dip2px(App.getInstance(), leftTopRadius),

                SystemUtils.dip2px(App.getInstance(), rightTopRadius),
                SystemUtils.dip2px(App.getInstance(), rightTopRadius),

                SystemUtils.dip2px(App.getInstance(), rightBottomRadius),
                SystemUtils.dip2px(App.getInstance(), rightBottomRadius),

                SystemUtils.dip2px(App.getInstance(), leftBottomRadius),
                SystemUtils.dip2px(App.getInstance(), leftBottomRadius)});

        return gradientDrawable;
    }
}
