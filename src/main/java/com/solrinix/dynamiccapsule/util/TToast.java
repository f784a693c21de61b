/*
 * Shows short Toast messages and suppresses repeats of the same text within one second. A fresh
 * Toast is built from the application context for every call that has a Context. When no Context
 * is given, the last Toast is reused, and the message is only logged if no Toast exists yet.
 */
package com.solrinix.dynamiccapsule.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast工具类
 */
public final class TToast {

    /**
     * This holds the most recent Toast. It is reused only when show is called with a null Context,
     * and reset clears it.
     */
    private static Toast sToast;

    /** 最新一次显示的文本以及时间 */
    private static String sLastShowContent;
    private static long sLastShowTime;

    public static void show(Context context, String content) {
        if (content == null) {
            return;
        }
        // The same text within 1000 ms is dropped. The time and text are updated only when a toast
        // is shown, so a burst of repeats cannot keep postponing the next display.
        if (!(content.equals(sLastShowContent) && (System.currentTimeMillis() - sLastShowTime) < 1000)) {
            show(context, content, Toast.LENGTH_SHORT);

            sLastShowTime = System.currentTimeMillis();
            sLastShowContent = content;
        }
    }

    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(String.valueOf(msg));
            toast.show();
        }else{
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        // With no Context, the last built Toast is returned. It may be null after reset or before
        // any call, and show then logs the message instead.
        if (context == null) {
            return sToast;
        }
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }

    public static void reset() {
        sToast = null;
    }

}
