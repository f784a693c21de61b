/*
 * Static helpers that read strings, colors and the Resources object through the instance returned
 * by App.getInstance(), so callers need no Context of their own.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.solrinix.dynamiccapsule.App;

public class ResourceUtil {

    public static String getString(@StringRes int id) {
        return App.getInstance().getString(id);
    }
    public static String getString(@StringRes int id,Object... formatArgs) {
        return App.getInstance().getString(id,formatArgs);
    }

    public static int getColor(@ColorRes int id) {
        // Context.getColor exists only from API 23; older releases fall back to the
        // Resources.getColor overload, which resolves the color without applying a theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return App.getInstance().getColor(id);
        } else {
            return App.getInstance().getResources().getColor(id);
        }
    }

    public static Resources getResources() {
        return App.getInstance().getResources();
    }
}
