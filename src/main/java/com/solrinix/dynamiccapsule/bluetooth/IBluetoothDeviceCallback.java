/*
 * Receives the three events that BluetoothController's receiver forwards from system Bluetooth
 * broadcasts.
 */
package com.solrinix.dynamiccapsule.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothDeviceCallback {
    void onServiceConnected(BluetoothDevice bluetoothDevice);

    void onDisconnected();

    void onBluetoothClose();
}
