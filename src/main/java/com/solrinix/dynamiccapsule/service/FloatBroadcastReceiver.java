/*
 * A broadcast receiver whose onReceive ignores both its context and its intent, doing nothing.
 */
package com.solrinix.dynamiccapsule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FloatBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
