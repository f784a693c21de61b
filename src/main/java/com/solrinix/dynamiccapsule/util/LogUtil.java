package com.solrinix.dynamiccapsule.util;

import android.util.Log;

public class LogUtil {
    /**
     * Prepended to every tag, e.g. "AccessibilityUtil" logs as "ISLAND_AccessibilityUtil".
     */
    private static final String t = "ISLAND_";


    public static int e(String s1, String s2) {
        return Log.e(t + s1, s2);
    }


    public static int e(String t, String msg, Throwable tr) {
        return Log.e(LogUtil.t + t, msg, tr);
    }
}
