/*
 * Runs as an accessibility service that hosts a floating overlay and turns system broadcasts into
 * FloatManager animations. It passes each accessibility event to a notification handler and then a
 * media update, and sets up Bluetooth device callbacks. onCreate runs init(true), goes foreground
 * and creates the MediaManager, and onStartCommand reruns init(false). The overlay view is added
 * with the static pointParams, which layout_update events resize and re-flag. onInterrupt and
 * onDestroy both unregister the receiver and remove the overlay, sharing the isRegisterReceiver
 * flag so the receiver is unregistered once, and onDestroy then ends the process.
 */
package com.solrinix.dynamiccapsule.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.app.NotificationCompat;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.bluetooth.BluetoothController;
import com.solrinix.dynamiccapsule.bluetooth.BluetoothInfo;
import com.solrinix.dynamiccapsule.bluetooth.IBluetoothDeviceCallback;
import com.solrinix.dynamiccapsule.handler.MediaManager;
import com.solrinix.dynamiccapsule.handler.NotificationHandler;
import com.solrinix.dynamiccapsule.util.BlueToothUtils;
import com.solrinix.dynamiccapsule.util.LogUtil;
import com.solrinix.dynamiccapsule.util.ResourceUtil;
import com.solrinix.dynamiccapsule.util.SimpleEventBus;
import com.solrinix.dynamiccapsule.view.IslandActivity;
import com.solrinix.dynamiccapsule.window.FloatManager;
import com.solrinix.dynamiccapsule.window.LayoutSize;

public class FloatAccessibilityService extends AccessibilityService implements FloatManager.PointShowStateListener {

    private static final String TAG = "FloatAccessibilityService";

    public static final String SHOW_POINT = "com.solrinix.dynamiccapsule.show_point";
    public static final String HIDE_POINT = "com.solrinix.dynamiccapsule.hide_point";


    /**
     * Static, so it outlives any single service instance within the process; init replaces it on
     * create.
     */
    private static WindowManager windowManager;
    /**
     * A 1000 by 150 accessibility overlay offset by -15 in y; it is never focusable, may extend
     * past the screen bounds and is told about touches outside it.
     */
    public static final WindowManager.LayoutParams smallParams = new WindowManager.LayoutParams(1000, 150, 0, -15, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, PixelFormat.TRANSPARENT);
    /**
     * Starting size and flags of the overlay; FLAG_NOT_TOUCH_MODAL lets touches outside its bounds
     * reach the windows behind it. Width, height and flags are rewritten by layout_update events,
     * and gravity is set by showPoint.
     */
    public static final WindowManager.LayoutParams pointParams = new WindowManager.LayoutParams(200, 200, 0, 0, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, PixelFormat.TRANSLUCENT);

    /**
     * Guards registering and unregistering floatBR so each happens at most once per registration.
     */
    private boolean isRegisterReceiver = false;
    /**
     * True between showPoint and hidePoint; also reported through pointIsShow().
     */
    private boolean pointIsShow = false;

    public MediaManager mediaManager = null;

    private NotificationHandler notificationHandler;
    /**
     * Handles show and hide requests, power connection, low battery and the silent ringer. It is
     * registered at most once, through registerReceiver.
     */
    BroadcastReceiver floatBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case FloatAccessibilityService.SHOW_POINT:
                    showPoint();
                    break;
                case FloatAccessibilityService.HIDE_POINT:
                    hidePoint();
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, and it alone
                    // drives the animation; the other readings are only logged.
                    final BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
                    final int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                    final int batteryCurrent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                    final int batteryAverage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
                    final int batteryCapacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    // Status, level and scale are read from this broadcast's intent, and each
                    // falls back to -1 when its extra is absent.
                    final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    FloatManager.getInstance().showBatteryAnim(batteryCapacity);
                    LogUtil.e(TAG, "电量改变:" + isCharging + "  " + level + "  " + scale);
                    LogUtil.e(TAG, "电池信息" +
                            batteryLevel +
                            "BATTERY_PROPERTY_CURRENT_AVERAGE" + batteryAverage +
                            "BATTERY_PROPERTY_CURRENT_NOW" + batteryCurrent +
                            "BATTERY_PROPERTY_CAPACITY" + batteryCapacity
                    );
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    FloatManager.getInstance().showLowBatteryAnim();
                    break;
                case AudioManager.RINGER_MODE_CHANGED_ACTION:
                    // Only a switch into silent mode animates; vibrate, normal or a missing extra
                    // (-1) do nothing.
                    if (intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1) == AudioManager.RINGER_MODE_SILENT)
                        FloatManager.getInstance().showSilentAnim();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "onCreate");
        // mediaManager is still null while init(true) runs, and is created last.
        init(true);
        startForeground(1, createForegroundNotification());
        mediaManager = new MediaManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(TAG,"onStartCommand");
        init(false);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onCreate passes true, which forces a fresh window manager and notification handler, and is
     * the only way the receiver gets registered. The layout listener and Bluetooth setup are
     * registered on every call.
     */
    public void init(boolean fromCreate) {
        LogUtil.e(TAG, "init");
        if (windowManager == null || fromCreate) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        if (notificationHandler == null || fromCreate) {
            notificationHandler = new NotificationHandler();
        }
        registerReceiver(fromCreate);
        registerLayoutCallback();
        FloatManager.getInstance().init(this);
        initBl();
    }

    private void registerLayoutCallback() {
        SimpleEventBus.getInstance().register("layout_update", (LayoutSize layoutSize) -> {
            // Writes the shared static params, so the new size also applies to the next showPoint
            // even when no overlay is shown.
            FloatAccessibilityService.pointParams.width = layoutSize.getWidth();
            FloatAccessibilityService.pointParams.height = layoutSize.getHeight();
            // Example: width and height both WRAP_CONTENT (-2) add FLAG_NOT_TOUCHABLE, so touches
            // pass through the overlay; any other size leaves it touchable with the same flags as
            // the initial pointParams.
            if (layoutSize.getWidth() == WindowManager.LayoutParams.WRAP_CONTENT && layoutSize.getHeight() == WindowManager.LayoutParams.WRAP_CONTENT)
                FloatAccessibilityService.pointParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            else
                FloatAccessibilityService.pointParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Only a shown overlay is relaid out, because updateViewLayout needs a view attached
            // to the window manager.
            if (this.display != null)
                windowManager.updateViewLayout(this.display, pointParams);
        });
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        notificationHandler.readNotification(event);
        // Handler() binds to the calling thread's looper. Each event creates a new one that posts
        // one media update about 5 ms later, after readNotification has returned, so a burst of
        // events queues one update per event.
        Handler t = new Handler();
        t.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaManager.updateMedia();
            }
        }, 5);
    }

    @Override
    public void onInterrupt() {
        LogUtil.e(TAG, "onInterrupt");
        // Clearing the flag first lets onDestroy skip a second unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that is not registered.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            unregisterReceiver(floatBR);
        }
        hidePoint();
    }

    private void registerReceiver(boolean fromCreate) {
        // The actions added here are exactly the ones floatBR's switch handles.
        if (!isRegisterReceiver && fromCreate) {
            isRegisterReceiver = true;
            LogUtil.e(TAG, "注册启动监听");
            IntentFilter showFloatBr = new IntentFilter();
            showFloatBr.addAction(FloatAccessibilityService.SHOW_POINT);
            showFloatBr.addAction(FloatAccessibilityService.HIDE_POINT);
            showFloatBr.addAction(Intent.ACTION_POWER_CONNECTED);
            showFloatBr.addAction(Intent.ACTION_BATTERY_LOW);
            showFloatBr.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            registerReceiver(floatBR, showFloatBr);
        }
    }

    /**
     * The inflated overlay; it is non-null only while attached, which the layout_update listener
     * and hidePoint both check.
     */
    private View display;

    public void showPoint() {
        if (pointIsShow) {
            return;
        }
        pointIsShow = true;
        // Inflating with a null root drops the layout's own root layout params, so pointParams
        // alone sets the window size.
        display = LayoutInflater.from(this).inflate(R.layout.float_view_inner_layout, null);
        // START | TOP anchors the window at the top-left, so the x and y in pointParams count from
        // that corner.
        pointParams.gravity = Gravity.START | Gravity.TOP;
        windowManager.addView(display, pointParams);
        // initView runs after addView, so FloatManager gets a view that is already attached.
        FloatManager.getInstance().initView(display);
    }

    public void hidePoint() {
        if (pointIsShow) {
            if (display != null) {
                windowManager.removeView(display);
                display = null;
            }
        }
        // Reset even when nothing was shown, so calling it again, or before showPoint, changes
        // nothing.
        pointIsShow = false;
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy");
        super.onDestroy();
        // onInterrupt may already have unregistered floatBR.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            unregisterReceiver(floatBR);
        }
        hidePoint();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        BluetoothController.getInstance().onDestroy();
        try {
            // Ends the whole process after cleanup, so static state such as windowManager and the
            // rewritten params start over on the next launch.
            System.exit(0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean pointIsShow() {
        // Answers FloatManager.PointShowStateListener with the overlay's current state.
        return pointIsShow;
    }


    private Notification createForegroundNotification() {
        // Channels exist from Android O. The id must match the one passed to the builder below,
        // and creating an existing channel again does not change its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ForegroundService", "Service", NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.BLUE);
            NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
        }
        // Tapping the notification opens IslandActivity.
        Intent hangIntent = new Intent(this, IslandActivity.class);
        PendingIntent hangPendingIntent;
        // Android S and later require a mutability flag on PendingIntent, so IMMUTABLE is chosen
        // there; older versions get no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            hangPendingIntent = PendingIntent.getActivity(this, 0, hangIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            hangPendingIntent = PendingIntent.getActivity(this, 0, hangIntent, 0);
        String appName = ResourceUtil.getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundService");
        builder.setContentTitle(appName);
        builder.setContentText(appName + "正在运行...");
        builder.setSmallIcon(R.mipmap.capsuler);
        builder.setContentIntent(hangPendingIntent);
        builder.setTicker(appName + "已启动");
        return builder.build();
    }

    private void initBl() {
        BluetoothController.getInstance().setContext(this);
        BluetoothController.getInstance().registerBroadcastReceiver();
        // Connection events query the device with 1, while disconnect and Bluetooth off both reset
        // the info with a BluetoothInfo of -1.
        BluetoothController.getInstance().setScanCallback(new IBluetoothDeviceCallback() {
            @Override
            public void onServiceConnected(BluetoothDevice bluetoothDevice) {
                LogUtil.e(TAG, "AirpodsService onServiceConnected:" + bluetoothDevice);
                BlueToothUtils.getDeviceInfo(1, bluetoothDevice);
            }

            @Override
            public void onDisconnected() {
                LogUtil.e(TAG, "AirpodsService onDisconnected:");
                BlueToothUtils.updateDeviceInfo(new BluetoothInfo(-1));
            }

            @Override
            public void onBluetoothClose() {
                LogUtil.e(TAG, "AirpodsService onBluetoothClose:");
                BlueToothUtils.updateDeviceInfo(new BluetoothInfo(-1));

            }
        });
        // After the callback is set, the device already connected is queried once with 0, without
        // waiting for a connection event.
        BluetoothDevice bluetoothDevice = BlueToothUtils.getConnectedBluetoothDevice();
        BlueToothUtils.getDeviceInfo(0, bluetoothDevice);
    }
}
