/*
 * Reads system settings to tell whether this app's accessibility service is switched on, whether
 * any notification listener from this package is enabled, and whether the app may draw overlays.
 * Each method queries the settings provider afresh on every call and keeps no state.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class AccessibilityUtil {
    private static final String TAG = "AccessibilityUtil";

    //辅助功能是否开启
    public static boolean isAccessibilitySettingsOn(Context context, Class<?> serviceClass) {
        // Stays 0 when the setting is missing, so a missing setting takes the disabled branch and
        // the method returns false.
        int accessibilityEnabled = 0;
        // The entry to look for is the fixed package string, a slash and the class's canonical
        // name; it is not built from context.getPackageName().
        final String service = "com.solrinix.dynamiccapsule/" + serviceClass.getCanonicalName();
        LogUtil.e(TAG,"service:" + service);
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            LogUtil.e(TAG,"accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.e(TAG,"Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        // ENABLED_ACCESSIBILITY_SERVICES holds flattened component names joined by colons, so the
        // splitter yields one component per entry.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            LogUtil.e(TAG,"***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null setting skips the loop and ends in false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    LogUtil.e(TAG,"-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    // Comparison ignores case, and the first matching entry returns true at once
                    // without checking the rest.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        LogUtil.e(TAG,"We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            LogUtil.e(TAG,"***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    //通知的监听服务是否开启
    public static boolean isNotificationServiceEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The value is a colon-separated list of flattened component names; an empty or null value
        // goes straight to false.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed give null and are skipped rather than ending the
                // search.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener class of this app counts,
                    // whichever class the entry names.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static boolean checkFloatingServicePermission(Context context) {
        // Settings.canDrawOverlays exists from API 23; on older versions the method returns true
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }
}
