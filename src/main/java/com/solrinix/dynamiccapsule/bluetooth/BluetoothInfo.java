/*
 * Immutable snapshot of a Bluetooth device's name, event type and battery level.
 */
package com.solrinix.dynamiccapsule.bluetooth;

/**
 * 蓝牙设备信息。type：1 刚连接，0 服务启动时已连接，-1 断开或蓝牙关闭
 */
public class BluetoothInfo {
    private String name;
    private int type;
    /**
     * Stays -1 with the type-only constructor, which also leaves name null.
     */
    private int batteryLevel = -1;

    public BluetoothInfo(int type) {
        this.type = type;
    }

    public BluetoothInfo(String name, int type, int batteryLevel) {
        this.name = name;
        this.type = type;
        this.batteryLevel = batteryLevel;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
