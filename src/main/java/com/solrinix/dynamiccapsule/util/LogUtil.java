/*
 * Forwards error-level log calls to android.util.Log with ISLAND_ prefixed to every tag, so a tag
 * of Foo is logged as ISLAND_Foo.
 */
package com.solrinix.dynamiccapsule.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG_PREFIX = "ISLAND_";


    public static int e(String tag, String msg) {
        return Log.e(TAG_PREFIX + tag, msg);
    }


    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, msg, tr);
    }
}
