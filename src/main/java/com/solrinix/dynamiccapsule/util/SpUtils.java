/*
 * Keeps a first-run flag in the "tool" preferences file. The flag reads true until setFirst stores
 * another value.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.Context;

public class SpUtils {

    static String name="tool";
    public static boolean  isFirst(Context context){
        return  context.getSharedPreferences(name,Context.MODE_PRIVATE).getBoolean("isFirst",true);
    }

    public static void  setFirst (Context context,boolean isFirst){
         context.getSharedPreferences(name,Context.MODE_PRIVATE).edit().putBoolean("isFirst",isFirst).commit();
    }

}
