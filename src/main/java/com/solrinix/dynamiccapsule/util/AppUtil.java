/*
 * Lists installed packages split by the FLAG_SYSTEM bit of their ApplicationInfo, one method for
 * system apps and one for all others. Both query the package manager on each call, load each app's
 * icon and label on the calling thread, and return a new list in the order the package manager
 * reports.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.solrinix.dynamiccapsule.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    //获得所有系统应用
    public static List<AppInfo> getSystemApps(Context context) {
        List<AppInfo> systemapps = new ArrayList<AppInfo>();
        AppInfo appInfo = null;
        // Flags of 0 ask for no extra package details, which is enough for the application info,
        // label and icon read below.
        List<PackageInfo> packageInfolist = context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfolist) {
            // Any nonzero result of the mask means the system bit is set.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                appInfo = new AppInfo();
                // Icon and label are loaded for every matching package before returning, so the
                // cost grows with the number of installed apps.
                appInfo.setIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                appInfo.setName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                appInfo.setPackageName(packageInfo.packageName);
                systemapps.add(appInfo);
            }
        }
        return systemapps;
    }

    //获得所有非系统应用
    public static List<AppInfo> getOtherApps(Context context) {
        List<AppInfo> otherapps = new ArrayList<AppInfo>();
        AppInfo appInfo = null;
        List<PackageInfo> packageInfolist = context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfolist) {

            // This is the exact complement of the test in getSystemApps, so the two lists together
            // hold every installed package exactly once.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appInfo = new AppInfo();
                appInfo.setIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                appInfo.setName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                appInfo.setPackageName(packageInfo.packageName);
                otherapps.add(appInfo);
            }
        }
        return otherapps;
    }
}
