/*
 * Opens one of two fixed messaging apps by package name, or shows a tip when that package has no
 * launch intent.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.Context;
import android.content.Intent;

public class RouteUtil {

    public static void goWechat(Context context) {
        goApp(context, "com.tencent.mm", "未安装微信");
    }

    public static void goQQ(Context context) {
        goApp(context, "com.tencent.mobileqq", "未安装QQ");
    }

    //启动已安装的应用，未安装时提示
    private static void goApp(Context context, String packageName, String tip) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; that null is the not-installed case here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            TToast.show(context, tip);
            return;
        }
        // 悬浮窗的context不是Activity，需要新的任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
