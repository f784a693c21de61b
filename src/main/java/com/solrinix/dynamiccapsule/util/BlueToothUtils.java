/*
 * Wraps the Bluetooth adapter for turning discovery on and off, finding the connected device,
 * reading battery levels and building BLE scan filters and settings. Hidden framework methods are
 * reached through reflection: getConnectionState on the adapter, and isConnected, getBatteryLevel
 * and getAliasName on devices. Reflection failures are caught and give an empty or partial list,
 * -1, null or the plain device name. getDeviceInfo starts a thread that retries the battery read,
 * builds a BluetoothInfo and passes it to updateDeviceInfo, which shows it through FloatManager
 * unless its type is negative. A lazily created singleton holds the adapter for the instance
 * methods, while the static methods get the default adapter on each call.
 */
package com.solrinix.dynamiccapsule.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.bluetooth.BluetoothInfo;
import com.solrinix.dynamiccapsule.window.FloatManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlueToothUtils {
    private final static String TAG = "BlueToothUtils";

    /**
     * Created on first getInstance call, with no locking around the null check.
     */
    private static BlueToothUtils instance;
    /**
     * Filled on first use by getBluetoothAdapter and reused by every instance method afterwards.
     */
    BluetoothAdapter bluetoothAdapter = null;
    private static final String GET_ALIAS_NAME = "getAliasName";

    /**
     * Shared by all DeviceInfoRunnable instances; while it is true, a lookup stops before reading
     * and again before reporting.
     */
    private static AtomicBoolean isRun = new AtomicBoolean(false);

    public static BlueToothUtils getInstance() {
        if (instance == null) {
            instance = new BlueToothUtils();
        }
        return instance;
    }

    //获取默认蓝牙适配器
    private BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    //使能便携式设备上的蓝牙
    public void openScanning() {
        // When the adapter is already on, discovery starts at once and no receiver is registered.
        if (getBluetoothAdapter().isEnabled()) {
            getBluetoothAdapter().startDiscovery();
            return;
        }
        // enable() 是异步的，蓝牙打开(STATE_ON)后才能开始扫描
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    // Unregistering on the first STATE_ON stops this receiver from starting
                    // discovery again on later state changes; intermediate states such as turning
                    // on leave it registered.
                    context.unregisterReceiver(this);
                    getBluetoothAdapter().startDiscovery();
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The receiver is registered before enable() is called, so the STATE_ON broadcast cannot
        // arrive before anyone listens for it.
        getBluetoothAdapter().enable();
    }

    public void closeScanning() {
        // This turns the adapter off as well as stopping discovery, so the next openScanning goes
        // through the enable-and-wait path.
        getBluetoothAdapter().disable();
        getBluetoothAdapter().cancelDiscovery();
    }


    // 获取耳机的电量
    public List<Integer> getBluetoothDeviceBattery() {
        Integer battery = null;
        // Gets one entry per bonded device that reports connected with a level above zero. The
        // list is empty when the adapter state is not 2, and an exception partway through keeps
        // the levels already added.
        List<Integer> batteryList = new ArrayList<>();
        try {
            // 利用反射调用蓝牙适配器的隐藏方法，获取蓝牙的连接状态
            Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            // 将该方法设置为可访问
            isConnectedMethod.setAccessible(true);
            int state = (int) isConnectedMethod.invoke(getBluetoothAdapter(), (Object[]) null); // 调用耳机是否处于连接状态的方法

            if (state == 2) {   // 2 = 耳机处于开启并连接状态
                Set<BluetoothDevice> devices = getBluetoothAdapter().getBondedDevices(); // 获取已配对的蓝牙设备
                for (BluetoothDevice device : devices) { // 遍历所有已配对的蓝牙设备，找到已连接耳机
                    // 获取BluetoothDevice类的隐藏方法 getBatteryLevel(),通过反射获取电量
                    @SuppressLint("DiscouragedPrivateApi")
                    Method m = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel", (Class[]) null);
                    m.setAccessible(true);
                    // 获取BluetoothDevice类中的隐藏方法 isConnected()，判断耳机是否连接
                    @SuppressLint("DiscouragedPrivateApi")
                    Method isConnect = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnect.setAccessible(true);
                    boolean isconnected = (boolean) isConnect.invoke(device, (Object[]) null); // 判断耳机是否连接
                    int mbattery = (int) m.invoke(device, (Object[]) null); // 获取耳机电量
                    // Levels of zero or below are skipped, so a reported 0 is dropped along with
                    // the -1 that means no reading.
                    if (device != null && mbattery > 0) { // 检查耳机和电量是否有效
                        if (isconnected) { //连接状态
                            battery = mbattery;
                            batteryList.add(battery);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryList;
    }

    /**
     * 获取蓝牙设备的别名
     *
     * @param device
     * @return
     */
    public static String getDeviceName(BluetoothDevice device) {
        if (device == null)
            return null;

        // Starts from the plain name, which may be null, and replaces it with the alias only when
        // the reflective call succeeds.
        String name = device.getName();
        try {
            Method method = device.getClass().getMethod(GET_ALIAS_NAME);
            // getMethod throws instead of returning null, so a missing alias method ends in the
            // NoSuchMethodException branch and the plain name is kept.
            if (method != null)
                name = (String) method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获取设备信息
     *
     * @param bluetoothDevice
     */
    public static void getDeviceInfo(int type, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null)
            return;
        // The lookup runs on its own thread because it may sleep between retries: with a budget of
        // 5 retries at 500 ms each, a device that never reports takes about 2.5 s over 6 reads.
        DeviceInfoRunnable deviceInfoRunnable = new DeviceInfoRunnable(type, bluetoothDevice);
        Thread thread = new Thread(deviceInfoRunnable);
        thread.start();
    }

    /**
     * 获取设备的电池电量
     *
     * @param bluetoothDevice
     * @return
     */
    @SuppressLint("DiscouragedPrivateApi")
    public static int getBatteryLevel(BluetoothDevice bluetoothDevice) {
        // -1 is returned when reflection fails; callers such as DeviceInfoRunnable treat any
        // negative value as no reading yet.
        int level = -1;
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel", (Class[]) null);
            method.setAccessible(true);
            level = (int) method.invoke(bluetoothDevice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * Each instance carries its own retry budget, so two lookups started together retry
     * independently but share the isRun flag.
     */
    private static class DeviceInfoRunnable implements Runnable {
        int type;
        BluetoothDevice bluetoothDevice;
        int count = 5;

        DeviceInfoRunnable(int type, BluetoothDevice bluetoothDevice) {
            this.type = type;
            this.bluetoothDevice = bluetoothDevice;
        }

        @Override
        public void run() {
            getLevel();
        }

        private void getLevel() {
            if (isRun.get())
                return;

            // A negative level means retry; zero or above is reported, so a level of 0 is shown
            // here, unlike in the list methods that skip it.
            int level = getBatteryLevel(bluetoothDevice);
            if (bluetoothDevice != null) {
                if (level < 0) {
                    try {
                        if (count > 0) {
                            Thread.sleep(500);
                            count--;
                            // Retries by recursion, so the isRun check at the top runs again
                            // before each new read; once count reaches 0 the lookup ends without
                            // reporting.
                            getLevel();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the retries without reporting.
                        e.printStackTrace();
                    }
                } else {
                    BluetoothInfo bluetoothInfo;
                    try {
                        // Checked again after a successful read, because the flag may have changed
                        // during the sleeps.
                        if (isRun.get())
                            return;
                        bluetoothInfo = new BluetoothInfo(getDeviceName(bluetoothDevice), type, level);
                        LogUtil.e("DeviceInfoRunnable", "getInfo:" + bluetoothInfo.getName() + "  " + type + "  " + level);
                        updateDeviceInfo(bluetoothInfo);
                    } catch (Exception e) {
                        // Failures while building or showing the info are logged and dropped, so
                        // the thread ends quietly.
                        LogUtil.e("DeviceInfoRunnable", "info error!!", e);
                    }
                }
            }
        }
    }

    public static void updateDeviceInfo(BluetoothInfo bluetoothInfo) {
        // 断开或蓝牙关闭(type -1)不显示
        if (bluetoothInfo.getType() < 0)
            return;
        // Reached only for type 0 or above.
        FloatManager.getInstance().showBlueToothAnim(bluetoothInfo);
    }

    @SuppressLint("DiscouragedPrivateApi")
    public static int getBtDeviceBattery() {
        // Returns the level of the last qualifying device in the bonded set's iteration order, or
        // -1 when none qualifies or reflection fails. For example, two connected devices at 80 and
        // 60 give whichever the loop visits last.
        int battery = -1;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // 利用反射调用蓝牙适配器的隐藏方法，获取蓝牙的连接状态
            Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            // 将该方法设置为可访问
            isConnectedMethod.setAccessible(true);
            // 调用耳机是否处于连接状态的方法
            int state = (int) isConnectedMethod.invoke(btAdapter, (Object[]) null);
            // 2 = 耳机处于开启并连接状态
            if (state == 2) {
                // 获取已配对的蓝牙设备
                Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
                // 遍历所有已配对的蓝牙设备，找到已连接耳机
                for (BluetoothDevice device : devices) {
                    // 获取BluetoothDevice类的隐藏方法 getBatteryLevel(),通过反射获取电量
                    Method m = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel", (Class[]) null);
                    m.setAccessible(true);
                    // 获取BluetoothDevice类中的隐藏方法 isConnected()，判断耳机是否连接
                    Method isConnect = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnect.setAccessible(true);
                    // 判断耳机是否连接
                    boolean isconnected = (boolean) isConnect.invoke(device, (Object[]) null);
                    // 获取耳机电量
                    int mbattery = (int) m.invoke(device, (Object[]) null);
                    // 检查耳机和电量是否有效
                    if (device != null && mbattery > 0) {
                        // 连接状态
                        if (isconnected) {
                            battery = mbattery;
                            Log.i("BlueToothUtils", "Connected Bluetooth=" + device.getName() + "  battery=" + battery);
                        }
                    }
                }
            } else
                // 如果没有找到已连接的蓝牙耳机，记录日志
                Log.e("BlueToothUtils", "No Connected Bluetooth Devices Found");
        } catch (Exception e) {
            // 捕获异常并打印错误日志
            e.printStackTrace();
        }

        return battery;
    }

    /**
     * 获取扫描过滤规范
     *
     * @return 返回结果ScanFilter集合
     */
    public static List<ScanFilter> obtainScanFilter() {
        // Only the left filter goes into the list; obtainRightScanFilter is not used here.
        List<ScanFilter> list = new ArrayList<>();
        list.add(obtainLeftScanFilter());
        return list;
    }

    /**
     * 获取过滤左耳机的设备
     *
     * @return ScanFilter对象
     */
    public static ScanFilter obtainLeftScanFilter() {
        // The mask picks which bytes of the manufacturer data for ID 76 must match: only bytes 0
        // and 1 carry 0xFF, so they must equal 0x07 and 0x19, and the zero mask bytes accept any
        // value.
        byte[] data = new byte[27];
        byte[] dataMask = new byte[27];

        data[0] = 0x07;
        data[1] = 0x19;
        dataMask[0] = (byte) 0xFF;
        dataMask[1] = (byte) 0xFF;

        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Data and mask must have the same length, or the builder throws IllegalArgumentException.
        builder.setManufacturerData(76,data,dataMask);

        // 通过Builder的方式构造ScanFilter，符合定制化数据类型AdvertiseData
        return builder.build();
    }

    /**
     * 获取过滤右耳机的设备s
     *
     * @return ScanFilter对象
     */
    public static ScanFilter obtainRightScanFilter() {
        // The mask pins bytes 0 and 1 here too, but data[1] keeps its default 0, so byte 1 must be
        // zero while byte 0 must be 0x07.
        byte[] data = new byte[17];
        byte[] dataMask = new byte[17];

        data[0] = 0x07;
        dataMask[0] = (byte) 0xFF;
        dataMask[1] = (byte) 0xFF;

        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setManufacturerData(76,data,dataMask);

        // 通过Builder的方式构造ScanFilter，符合定制化数据类型AdvertiseData
        return builder.build();
    }



    /**
     * 查看系统是否支持多包广播功能
     *
     * @param context Activity上下文
     * @return true: 支持; false: 不支持
     */
    public boolean isOffloadedScanBatchingSupported(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // A null adapter reports no support, so obtainScanSettings falls back to the basic
        // settings.
        if (adapter == null) {
            return false;
        }
        return adapter.isOffloadedScanBatchingSupported();
    }

    /**
     * 获取扫描的设置信息
     *
     * @param context Activity上下文
     * @return ScanSetting对象
     */
    public ScanSettings obtainScanSettings(Context context) {
        // Report delay is in milliseconds: 0 delivers each result in its own callback, while 2
        // lets the controller group results into batches, which the existing check allows only
        // when batching is supported.
        ScanSettings result;
        // 判断系统是否支持多包广播功能
        if (!isOffloadedScanBatchingSupported(context)) {
            // 使用基本的扫描设置
            result = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).setReportDelay(0L).build();
        } else {
            // 设置批量扫描模式，只有扫描模式是SCAN_MODE_LOW_POWER或SCAN_MODE_LOW_LATENCY才有效
            result = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(2L).build();
        }
        return result;
    }


    public static BluetoothDevice getConnectedBluetoothDevice() {
        // Returns the first bonded device, in set iteration order, that reports connected while
        // the adapter state is 2; otherwise, or when reflection fails, it returns null.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // 利用反射调用蓝牙适配器的隐藏方法，获取蓝牙的连接状态
            Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            // 将该方法设置为可访问
            isConnectedMethod.setAccessible(true);
            // 调用耳机是否处于连接状态的方法
            int state = (int) isConnectedMethod.invoke(btAdapter, (Object[]) null);
            // 2 = 耳机处于开启并连接状态
            if (state == 2) {
                // 获取已配对的蓝牙设备
                Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
                // 遍历所有已配对的蓝牙设备，找到已连接耳机
                for (BluetoothDevice device : devices) {
                    // 获取BluetoothDevice类中的隐藏方法 isConnected()，判断耳机是否连接
                    Method isConnect = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnect.setAccessible(true);
                    // 判断耳机是否连接
                    boolean isconnected = (boolean) isConnect.invoke(device, (Object[]) null);
                    // 检查耳机是否有效且已连接
                    if (device != null && isconnected) {
                        // 连接状态
                        return device;
                    }
                }
            }
        } catch (Exception e) {
            // 捕获异常并打印错误日志
            e.printStackTrace();
        }

        return null;
    }

    public static boolean bluetoothIsOpen() {
        // A device without Bluetooth hardware has no default adapter and is reported as closed.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean enabled = false;
        if (bluetoothAdapter != null) {
            enabled = bluetoothAdapter.isEnabled();
        }
        return enabled;
    }

    public static boolean bluetoothIsConnected() {
        // Uses the same lookup as getConnectedBluetoothDevice, so a reflection failure also reads
        // as not connected.
        return getConnectedBluetoothDevice() != null;
    }


}
