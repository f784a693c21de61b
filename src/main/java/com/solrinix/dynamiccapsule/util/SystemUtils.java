/*
 * Screen-size and dp-to-pixel helpers based on the display metrics of a Context.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.Context;

import com.solrinix.dynamiccapsule.App;

public class SystemUtils {

    //屏幕宽度像素
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Uses App.getInstance, so it works only after App.onCreate has run.
     */
    public static int dip2px(float dpValue) {
        return dip2px(App.getInstance(), dpValue);
    }

    //dp转px，四舍五入
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 30 dp at density 2.75 is 82.5; adding 0.5 and truncating gives 83.
        return (int) (dpValue * scale + 0.5f);
    }
}
