/*
 * Turns accessibility notification events from two chat packages into a floating animation.
 * readNotification filters by event type and package name, skips notifications on channel "7", and
 * reads the title and text extras plus the posting app's icon. It then hands them, with a numeric
 * source code, to FloatManager.showWXAnim.
 */
package com.solrinix.dynamiccapsule.handler;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.util.LogUtil;
import com.solrinix.dynamiccapsule.window.FloatManager;

import java.util.Objects;

/**
 * 读取通知处理
 */
public class NotificationHandler{
    private static final String TAG = "NotificationHandler";
    public void readNotification(AccessibilityEvent event) {
        Log.i(TAG, "readNotification: notification = " + event.getParcelableData());
        // Only notification-state events qualify, and package names are matched by substring, so
        // any package whose name contains either string passes.
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED&&(event.getPackageName().toString().contains("com.tencent.mm")||event.getPackageName().toString().contains("com.tencent.mobileqq"))) {
            // 获取通知
            try {
                // The cast gives null when the event carries no parcelable; the getChannelId call
                // below then throws NullPointerException, which the catch prints and swallows.
                Notification notification = (Notification) event.getParcelableData();

                Log.i(TAG, "readNotification: notification = " + notification);
                if (!Objects.equals(notification.getChannelId(), "7")) {
                    // 获取通知的文本内容
                    String mTitle = notification.extras.getString("android.title");
                    String mDesc = notification.extras.getString("android.text");
                    Drawable mIcon = null;
                    try {
                        // If the package is not found, the exception is ignored and the icon stays
                        // null.
                        mIcon = App.getInstance().getPackageManager().getApplicationIcon((String) event.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {}
                    // Source code 0 means the package name contains the first package string;
                    // every other matched package gets 1.
                    int msgSrc = 0;
                    if (event.getPackageName().toString().contains("com.tencent.mm")) msgSrc = 0;
                    else msgSrc = 1;
                    FloatManager.getInstance().showWXAnim(msgSrc,mTitle, mDesc, mIcon);
                    LogUtil.e(TAG, "接到通知:" + mTitle + "    :" + mDesc);
                    Log.d(TAG, "Notification read");
                }
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
