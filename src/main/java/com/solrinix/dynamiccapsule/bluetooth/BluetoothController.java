/*
 * Listens for system Bluetooth broadcasts and forwards them to one callback. An ACL connection
 * passes the device, while an ACL disconnection and the adapter turning off each pass nothing. One
 * lazily created instance holds the Context, the callback and whether the receiver is registered.
 * Call setContext before registerBroadcastReceiver and onDestroy, which both use it. The callback
 * can be set at any time, because it is read on every broadcast.
 */
package com.solrinix.dynamiccapsule.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听蓝牙设备的连接、断开和蓝牙关闭
 */
public class BluetoothController {
    private static BluetoothController instance;

    private Context context;
    private IBluetoothDeviceCallback callback;
    private boolean isRegister = false;

    public static BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setScanCallback(IBluetoothDeviceCallback callback) {
        this.callback = callback;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no callback is set are dropped, not queued.
            if (callback == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    callback.onServiceConnected(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    callback.onDisconnected();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Other adapter states, such as turning on, are ignored; -1 is the default
                    // when the extra is missing.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        callback.onBluetoothClose();
                    }
                    break;
            }
        }
    };

    //只注册一次
    public void registerBroadcastReceiver() {
        // The flag turns repeat calls into no-ops, and onDestroy clears it so that a later call
        // registers again.
        if (isRegister) {
            return;
        }
        isRegister = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void onDestroy() {
        if (isRegister) {
            isRegister = false;
            context.unregisterReceiver(receiver);
        }
    }
}
