/*
 * Holds process-wide flags that are read and written as plain static fields.
 */
package com.solrinix.dynamiccapsule;

public class Constant {
    public static class App {
        /**
         * 总开关的状态，只保存在内存中，由总开关设置
         */
        public static boolean SWITCH_STATE = false;
    }
}
