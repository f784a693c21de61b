/*
 * Stores and reads single values in one private SharedPreferences file named by FILE_NAME, reached
 * through the application instance so no Context is passed in. setParam and getParam pick the
 * typed put or get call from the runtime class of the value or default passed in. getIntParam and
 * getBoolParam read the same file with primitive types. The public key fields name entries that
 * callers share with these methods.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solrinix.dynamiccapsule.App;

/**
 * 用于Sharedpreferences存储数据的SharedPreferencesUtils
 */
public class SharedPreferencesUtils {

    /**
     * Every method in this class opens this same file, so a key written by setParam is visible to
     * getIntParam and getBoolParam.
     */
    private static final String FILE_NAME = "share_date";
    public static String IsMainSwitch = "MainSwitch";
    public static String IsAllPermission ="IsAllPermission";
    public static String IsNotifiSwitch ="IsNotifiSwitch";

    /**
     * 存储
     */
    public static void setParam(String key, Object object) {
        Log.e("XXY" ,"cun    "+ object);
        // The simple class name chooses the put call, so a boxed Integer goes to putInt. Any other
        // type, such as Double, matches no branch and writes nothing. A null object throws here.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = App.getInstance()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes to disk synchronously before returning, so a read right after this call
        // sees the new value.
        editor.commit();
    }

    /**
     * 获取保存的值
     */
    public static Object getParam(String key, Object defaultObject) {
        // The default decides which getter runs. If the stored entry has a different type than the
        // default, the typed getter throws ClassCastException. A null default throws here.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = App.getInstance()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // This is reached only when the default is not one of the five supported boxed types.
        return null;
    }
    /**
     * Reads the same file as getParam, but returns a primitive int, so the caller needs no cast.
     */
    public static int getIntParam (String key,int defaultValue){
     return    App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
               .getInt(key,defaultValue);

    }
    public static boolean getBoolParam (String key, boolean defaultValue){
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key,defaultValue);

    }

}
