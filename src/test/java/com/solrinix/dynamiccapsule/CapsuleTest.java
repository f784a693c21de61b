/*
 * Robolectric tests that drive the accessibility service with broadcasts, accessibility events and
 * touches, then inspect the capsule window's views. Each test resets shared state through
 * TestSupport and turns the in-memory master switch on. Most tests start the service with create
 * only, send intents or events, interleave TestSupport.idle calls with given millisecond amounts,
 * and read views or fields back. Islands are found by id inside the window root that capsule()
 * returns, and their timing is checked by idling across fixed intervals.
 */
package com.solrinix.dynamiccapsule;

import static com.solrinix.dynamiccapsule.TestSupport.idle;
import static com.solrinix.dynamiccapsule.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinix.dynamiccapsule.info.FloatInfo;
import com.solrinix.dynamiccapsule.info.VXIsLandInfo;
import com.solrinix.dynamiccapsule.service.FloatAccessibilityService;
import com.solrinix.dynamiccapsule.util.SharedPreferencesUtils;
import com.solrinix.dynamiccapsule.util.SimpleEventBus;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.view.IslandActivity;
import com.solrinix.dynamiccapsule.widget.BatteryLevelView;
import com.solrinix.dynamiccapsule.window.FloatManager;
import com.solrinix.dynamiccapsule.window.LayoutSize;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

/** The capsule: the accessibility service as Android creates it, fed the broadcasts and events Android sends. */
@RunWith(RobolectricTestRunner.class)
public class CapsuleTest {
    /**
     * Robolectric's application, used for the package, receiver and started-activity shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FloatAccessibilityService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // SWITCH_STATE lives only in a static field, so every test sets it again after
        // TestSupport.reset.
        Constant.App.SWITCH_STATE = true;
    }

    private void startService() {
        // Only create runs; no bind or start command is issued, so the service begins from
        // onCreate.
        service = Robolectric.buildService(FloatAccessibilityService.class).create().get();
    }

    private ViewGroup capsule() throws Exception {
        // Reads the service's "display" member by name; the Bluetooth test polls while this is
        // still null.
        return (ViewGroup) TestSupport.get(service, "display");
    }

    private static AccessibilityEvent notification(String packageName, String channel, String title, String text) {
        // Wraps a notification as the event type and parcelable data the service receives, with
        // the sender's package name and a channel id that the channel-filter test varies.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), channel)
                .setContentTitle(title).setContentText(text).build();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setParcelableData(notification);
        return event;
    }

    /** A finger on the island's centre, through the capsule window's root view, held for holdMillis. */
    private void touch(ViewGroup capsule, View island, long holdMillis) {
        int[] at = new int[2];
        island.getLocationInWindow(at);
        // The location in the window plus half the size gives the island's centre in the root
        // view's coordinates.
        float x = at[0] + island.getWidth() / 2f;
        float y = at[1] + island.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // DOWN and UP share the down time and so form one gesture, with holdMillis of idling
        // between them.
        capsule.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        capsule.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    private void longPress(ViewGroup capsule, View island) {
        // Holds 100 ms past the platform long-press timeout, then idles 1500 ms before the caller
        // inspects the expanded views.
        touch(capsule, island, ViewConfiguration.getLongPressTimeout() + 100);
        idle(1500);
    }

    /**
     * Installs a package with a MAIN/LAUNCHER activity so that getLaunchIntentForPackage returns
     * an Intent rather than null, which RouteUtil.goApp needs in order to launch it.
     */
    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void serviceStartsInForegroundAndShowsHidesAndResizesTheCapsule() throws Exception {
        // The stored height, position 0 and offset 12 set the pill's height and, through
        // getMarginStart(0), its start margin in dp.
        SharedPreferencesUtils.setParam(FloatInfo.FLOAT_H_KEY, 30);
        SharedPreferencesUtils.setParam(FloatInfo.FLOAT_POSITION_KEY, 0);
        SharedPreferencesUtils.setParam(FloatInfo.FLOAT_OFFSET_KEY, 12);
        startService();
        // The foreground notification must carry the title and text below and open IslandActivity
        // when tapped.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("动态胶囊", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("动态胶囊正在运行...", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(IslandActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // SHOW_POINT attaches the capsule; a non-null parent means it is in the view hierarchy.
        send(new Intent(FloatAccessibilityService.SHOW_POINT));
        ViewGroup capsule = capsule();
        assertNotNull(capsule.getParent());
        FrameLayout.LayoutParams pill = (FrameLayout.LayoutParams) capsule.findViewById(R.id.floatView).getLayoutParams();
        assertEquals(SystemUtils.dip2px(30), pill.height);
        assertEquals(SystemUtils.dip2px(12), pill.getMarginStart());

        // A layout_update event with width -1 and height 200 must set the window root's height to
        // 200 px.
        SimpleEventBus.getInstance().post("layout_update", new LayoutSize(-1, 200));
        assertEquals(200, capsule.getLayoutParams().height);

        // HIDE_POINT detaches the view, and pointIsShow then reports false.
        send(new Intent(FloatAccessibilityService.HIDE_POINT));
        assertNull(capsule.getParent());
        assertFalse(service.pointIsShow());
    }

    @Test
    public void interruptedServiceIsDestroyedWithoutCrashAndLeavesNoReceivers() {
        ServiceController<FloatAccessibilityService> controller = Robolectric.buildService(FloatAccessibilityService.class).create();
        // onInterrupt is called first, so destroy runs after an interrupt.
        controller.get().onInterrupt();
        // onDestroy ends the process with System.exit; the test's JVM must live on
        SecurityManager none = System.getSecurityManager();
        // Every permission check passes; only checkExit throws, and it carries the exit status in
        // its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            controller.destroy();
        } finally {
            // Restored in finally, so later tests run under the previous manager even if destroy
            // throws.
            System.setSecurityManager(none);
        }
        // After destroy, no broadcast receiver may remain registered on the application.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void chargerShowsBatteryIslandWithPercentage() throws Exception {
        startService();
        // The capacity 77 is what the island must print as "77%" after the charger broadcast.
        shadowOf((BatteryManager) service.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(1100);
        assertEquals("77%", ((TextView) capsule().findViewById(R.id.batteryView)).getText().toString());
    }

    @Test
    public void wechatMessageShowsCountDetailOnLongPressAndOpensWechat() throws Exception {
        // Installed first so the short tap later has a launch intent to start.
        installApp("com.tencent.mm");
        startService();
        // The "[3条]" prefix in the content supplies the count 3 on the island, and the title
        // becomes the user name in the detail.
        service.onAccessibilityEvent(notification("com.tencent.mm", "chat", "张三", "[3条]张三: 晚上吃什么"));
        idle(1100);
        ViewGroup capsule = capsule();
        assertEquals("3", ((TextView) capsule.findViewById(R.id.vxSize)).getText().toString());
        View simple = capsule.findViewById(R.id.simpleGroup);
        View island = (View) simple.getParent();

        // A long press expands the island instead of launching, so no activity may have started
        // yet.
        longPress(capsule, island);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("张三", ((TextView) capsule.findViewById(R.id.userName)).getText().toString());
        assertEquals("[3条]张三: 晚上吃什么", ((TextView) capsule.findViewById(R.id.wxMessage)).getText().toString());
        assertTrue(capsule.findViewById(R.id.detailGroup).getAlpha() > 0.9f);
        // 3000 ms later the detail has collapsed back to the simple group.
        idle(3000);
        assertTrue(simple.getAlpha() > 0.9f);

        // A 50 ms tap counts as a click and launches the installed package.
        touch(capsule, island, 50);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
        // After 8000 ms more, the message island's views are gone from the capsule.
        idle(8000);
        assertNull(capsule.findViewById(R.id.vxSize));
    }

    @Test
    public void playingMusicShowsMusicIslandOncePerPlayer() throws Exception {
        // MediaManager.updateMedia returns at once without notification access; this test runs
        // after TestSupport.grantAll.
        TestSupport.grantAll();
        startService();
        // Both sessions belong to the test app's own package, one with no playback state and one
        // playing, so the expected title is this app's label.
        MediaController starting = new MediaSession(app, "starting").getController();
        MediaController controller = new MediaSession(app, "player").getController();
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(starting);
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);

        // A window-state event is what starts the media check in this test.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        idle(1100);
        ViewGroup capsule = capsule();
        assertEquals("动态胶囊", ((TextView) capsule.findViewById(R.id.musicTitle)).getText().toString());
        assertEquals(View.VISIBLE, capsule.findViewById(R.id.musicIcon).getVisibility());
        int views = capsule.getChildCount();
        // The same player a second time must add no child view, which matches MediaManager
        // skipping a package equal to lastPackageName.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        idle(100);
        assertEquals(views, capsule.getChildCount());
    }

    @Test
    public void headsetConnectShowsBluetoothIslandAndDisconnectShowsNothing() throws Exception {
        // BLUETOOTH_CONNECT is granted so the device's name and battery level can be read.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        startService();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("AirPods");
        shadowOf(device).setBatteryLevel(80);
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Polls up to 200 rounds of a 10 ms sleep plus an idle until the capsule exists, about two
        // seconds at most.
        for (int i = 0; i < 200 && capsule() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        idle(1100);
        ViewGroup capsule = capsule();
        // Reads BatteryLevelView's level field, which setLevel clamps to 0–100; 80 passes through
        // unchanged.
        assertEquals(80, TestSupport.get(capsule.findViewById(R.id.batteryLevel), "level"));
        View island = (View) capsule.findViewById(R.id.simpleGroup).getParent();

        longPress(capsule, island);
        assertEquals("AirPods", ((TextView) capsule.findViewById(R.id.podInfo)).getText().toString());
        BatteryLevelView larger = capsule.findViewById(R.id.batteryLevel2);
        assertEquals(80, TestSupport.get(larger, "level"));
        assertTrue(capsule.findViewById(R.id.detailGroup).getAlpha() > 0.9f);
        // 5500 ms after the long press the detail has collapsed; after 5000 ms more the Bluetooth
        // island is gone.
        idle(5500);
        assertTrue(capsule.findViewById(R.id.simpleGroup).getAlpha() > 0.9f);
        idle(5000);
        assertNull(capsule.findViewById(R.id.podInfo));

        // With the capsule hidden, a disconnect followed by the adapter turning off must not show
        // it again.
        send(new Intent(FloatAccessibilityService.HIDE_POINT));
        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // The real sleep comes before idle, as in the polling loop above.
        Thread.sleep(100);
        idle(1100);
        assertFalse(service.pointIsShow());
    }

    @Test
    public void lowBatteryAndSilentRingerShowTheirIslands() throws Exception {
        startService();
        // Changing to normal ringer mode shows nothing.
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
        assertFalse(service.pointIsShow());
        send(new Intent(Intent.ACTION_BATTERY_LOW));
        idle(1100);
        assertEquals(View.VISIBLE, capsule().findViewById(R.id.lowBattery).getVisibility());
        // Idles 6000 ms before switching to silent, which must then show the silent view.
        idle(6000);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        assertEquals(View.VISIBLE, capsule().findViewById(R.id.silent).getVisibility());
    }

    @Test
    public void newIslandEndsTheRunningOne() throws Exception {
        startService();
        send(new Intent(FloatAccessibilityService.SHOW_POINT));
        // A battery island is started directly on FloatManager, and a message replaces it 500 ms
        // later.
        FloatManager.getInstance().showBatteryAnim(50);
        idle(500);
        service.onAccessibilityEvent(notification("com.tencent.mm", "chat", "李四", "[2条]李四: 在吗"));
        idle(500);
        ViewGroup capsule = capsule();
        // The replaced island's view is removed, the new count shows, and the plain pill floatView
        // is GONE.
        assertNull(capsule.findViewById(R.id.batteryView));
        assertEquals("2", ((TextView) capsule.findViewById(R.id.vxSize)).getText().toString());
        assertEquals(View.GONE, capsule.findViewById(R.id.floatView).getVisibility());
    }

    @Test
    public void onlyWechatAndQqNotificationsOffTheSkippedChannelShowTheCapsule() throws Exception {
        startService();
        // Each row holds a package, a channel id and whether the capsule should show. Channel "7"
        // on the first package and an unrelated package must not show it.
        String[][] cases = {{"com.tencent.mm", "chat", "true"}, {"com.tencent.mobileqq", "chat", "true"},
                {"com.tencent.mm", "7", "false"}, {"com.example.mail", "chat", "false"}};
        for (String[] c : cases) {
            service.onAccessibilityEvent(notification(c[0], c[1], "张三", "[1条]张三: 你好"));
            idle(0);
            assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[2]), service.pointIsShow());
            // Hiding after each row makes every case start from a hidden capsule.
            send(new Intent(FloatAccessibilityService.HIDE_POINT));
        }
    }

    @Test
    public void messageCountIsReadFromWechatContentAndQqTitle() {
        // The info object is built directly onto a bare FrameLayout, without the service.
        FrameLayout root = new FrameLayout(app);
        // Type 0 takes the count from the bracket in the content and type 1 from the parenthesis
        // in the title; with neither present, the count is 1.
        Object[][] cases = {{0, "张三", "[12条]张三: 你好", "12"}, {1, "QQ (5条新消息)", "你好", "5"},
                {0, "张三", "你好", "1"}, {1, "QQ", "你好", "1"}};
        for (Object[] c : cases) {
            VXIsLandInfo info = new VXIsLandInfo(FloatInfo.init(), (int) c[0], (String) c[1], (String) c[2], null).show(root);
            assertEquals(c[3], ((TextView) info.getView().findViewById(R.id.vxSize)).getText().toString());
        }
    }

    @Test
    public void marginStartFollowsThePosition() {
        // Width 40 dp and offset 10 dp: position 0 keeps the offset from the start, 1 centres the
        // pill, 2 places it the offset away from the end, and 3 gives 0.
        SharedPreferencesUtils.setParam(FloatInfo.FLOAT_W_KEY, 40);
        SharedPreferencesUtils.setParam(FloatInfo.FLOAT_OFFSET_KEY, 10);
        FloatManager manager = FloatManager.getInstance();
        int screen = SystemUtils.getScreenWidth(app);
        assertEquals(SystemUtils.dip2px(10), manager.getMarginStart(0));
        assertEquals((screen - SystemUtils.dip2px(40)) / 2, manager.getMarginStart(1));
        // Example at density 1 with a 360 px screen: the margins are 10, 160 and 310.
        assertEquals(screen - SystemUtils.dip2px(50), manager.getMarginStart(2));
        assertEquals(0, manager.getMarginStart(3));
    }
}
