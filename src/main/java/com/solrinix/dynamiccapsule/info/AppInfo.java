/*
 * Mutable holder for one app row: icon, display label and package name, filled through setters;
 * PagerAdapter's rows read the icon and name.
 */
package com.solrinix.dynamiccapsule.info;

import android.graphics.drawable.Drawable;

/**
 * All three fields start null until their setters run.
 */
public class AppInfo {
    private Drawable icon;
    private String name;
    private String packageName;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
