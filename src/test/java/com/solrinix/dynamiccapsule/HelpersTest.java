/*
 * Tests each helper by calling the project's own classes under a simulated Android runtime and
 * checking their results. Shadows stand in for the platform: permissions are granted and media
 * sessions, Bluetooth devices, settings and toasts are set up through them, and the main looper's
 * clock is moved forward by hand. The static helpers at the top read private fields by reflection,
 * format times for the expected values, and run delayed work, so that callbacks and animations can
 * be checked.
 */
package com.solrinix.dynamiccapsule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.solrinix.dynamiccapsule.info.FloatInfo;
import com.solrinix.dynamiccapsule.music.MediaSession.MediaCallback;
import com.solrinix.dynamiccapsule.music.MediaSession.MediaSessionPlugin;
import com.solrinix.dynamiccapsule.util.*;
import com.solrinix.dynamiccapsule.view.AgreementActivity;
import com.solrinix.dynamiccapsule.widget.dynamic.DynamicView;
import com.solrinix.dynamiccapsule.widget.dynamic.SpringScaleInterpolator;
import com.solrinix.dynamiccapsule.widget.ui.MyScrollView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** One test per helper job (19–26 in jobs.md), each through the project's own code. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Looks only in the object's own class, because getDeclaredField does not search superclasses;
     * primitive fields come back boxed.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Uses the default locale and time zone, like the code under test, so the expected strings
     * match on any machine; time may be a Long or a Date.
     */
    static String fmt(String pattern, Object time) {
        return new SimpleDateFormat(pattern).format(time);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that window.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void timeUtilFormatsDatesAndSpans() {
        long now = System.currentTimeMillis();
        // A time from today shows only hours and minutes.
        assertEquals(fmt("HH:mm", now), TimeUtil.getFormatTime(now));
        Calendar today = Calendar.getInstance(), y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        // on the 1st, yesterday lies in another month (or year) and takes that branch instead
        String yesterday = y.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? "昨天 " + fmt("HH:mm", y.getTime())
                : fmt(y.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "M月d日 HH:mm" : "yyyy年M月d日 HH:mm", y.getTime());
        assertEquals(yesterday, TimeUtil.getFormatTime(y.getTimeInMillis()));
        Calendar c = new GregorianCalendar(2021, Calendar.MARCH, 4, 5, 6, 7);
        // The value is passed in seconds, not milliseconds, and the test still expects the full
        // 2021 date, so getFormatTime must accept a seconds timestamp.
        assertEquals("2021年3月4日 05:06", TimeUtil.getFormatTime(c.getTimeInMillis() / 1000));

        // 125 s is 2 min 5 s, and the parts are joined with no spaces.
        assertEquals("2分5秒", TimeUtil.getTimeString(125));
        // 5999 ms drops the partial second and gives 5 s.
        assertEquals("5秒", TimeUtil.getHSString(5999));
        assertEquals("刚刚", TimeUtil.getFriendlyTimeSpanByNow(System.currentTimeMillis()));
        // The extra half second keeps the span past five minutes, even though the call runs a
        // moment after now was read.
        assertEquals("5分钟前", TimeUtil.getFriendlyTimeSpanByNow(now - 5 * 60_000 - 500));
        long old = now - 3 * 86_400_000L;
        // Past the short ranges, the text falls back to a date and time in yyyy-MM-dd HH:mm form.
        assertEquals(String.format("%tF %tR", old, old), TimeUtil.getFriendlyTimeSpanByNow(old));
        assertEquals("狮子座", TimeUtil.date2Constellation(new GregorianCalendar(2000, Calendar.JULY, 30).getTimeInMillis()));

        assertEquals("2021-03-04 05:06:07", TimeUtil.millis2String(c.getTimeInMillis(), TimeUtil.getYmdhmsFormat()));
        assertEquals("2021.03.04", TimeUtil.date2String(c.getTime(), TimeUtil.getYmdFormat2()));
        assertEquals("2021-03-04", TimeUtil.date2String(c.getTime(), TimeUtil.getYMDFormat()));
        assertEquals("03-04", TimeUtil.date2String(c.getTime(), TimeUtil.getMdFormat()));
        assertEquals("2021-03", TimeUtil.date2String(c.getTime(), TimeUtil.getYMFormat()));

        Date leap = new GregorianCalendar(2024, Calendar.FEBRUARY, 15, 10, 30).getTime();
        // 2024 is a leap year, so the month end is the 29th; both results keep the input's time of
        // day.
        assertEquals("2024-02-01 10:30", fmt("yyyy-MM-dd HH:mm", TimeUtil.getMonthStart(leap)));
        assertEquals("2024-02-29 10:30", fmt("yyyy-MM-dd HH:mm", TimeUtil.getMonthEnd(leap)));
        // Only the date part is compared, since the time of day of the current month start is not
        // fixed here.
        assertEquals(fmt("yyyy-MM-01", new Date()), fmt("yyyy-MM-dd", TimeUtil.getCurMonthStart()));
    }

    @Test
    public void permissionUtilsReportsGrantsAndDenials() {
        // CAMERA is granted before any request, so the first call can succeed without asking.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> events = new ArrayList<>();
        PermissionUtils utils = new PermissionUtils(activity, new PermissionUtils.PermissionsListener() {
            public void OnPermissionsSuccess(int type) { events.add("ok " + type); }
            public void OnPermissionsFail(int type, int index, String p) { events.add("fail " + type + " " + index + " " + p); }
        });
        // Every permission is already held, and an empty array counts the same, so success fires
        // at once and no dialog is needed.
        utils.getPermissions(1, new String[]{Manifest.permission.CAMERA});
        utils.getPermissions(2, new String[0]);
        assertEquals(Arrays.asList("ok 1", "ok 2"), events);

        // Only permissions not yet held are requested, so READ_CONTACTS is asked for alone.
        utils.getPermissions(3, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS});
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked);
        // -1 means denied. The reported index 0 is its position in the asked array, not its
        // position 1 in the array passed to getPermissions.
        utils.onRequestPermissionsResult(PermissionUtils.SDK_PERMISSION_REQUEST_UTIL, asked, new int[]{-1});
        assertEquals("fail 3 0 " + Manifest.permission.READ_CONTACTS, events.get(2));
    }

    /**
     * A null state leaves the controller with no playback state at all, which is the case
     * getActiveCurrent must skip.
     */
    static MediaController controller(Integer state, String title) {
        MediaController c = new MediaSession(RuntimeEnvironment.getApplication(), "t").getController();
        if (state != null) shadowOf(c).setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1f).build());
        shadowOf(c).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build());
        return c;
    }

    @Test
    public void mediaHelpersFollowSessions() throws Exception {
        MediaController paused = controller(PlaybackState.STATE_PAUSED, "a");
        MediaController playing = controller(PlaybackState.STATE_PLAYING, "b");
        MediaSessionPlugin plugin = new MediaSessionPlugin(new FloatInfo());
        // Of three controllers, one with no state, one paused and one playing, only the playing
        // one is returned.
        assertSame(playing, plugin.getActiveCurrent(Arrays.asList(controller(null, "n"), paused, playing)));
        Bitmap solid = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.rgb(10, 200, 30));
        // A single-colour bitmap must give that exact colour back.
        assertEquals(Color.rgb(10, 200, 30), MediaSessionPlugin.getDominantColor(solid));

        // The callback takes its first metadata from the controller it is built with, so it starts
        // with "b".
        MediaCallback callback = new MediaCallback(playing);
        playing.registerCallback(callback);
        assertEquals("b", ((MediaMetadata) field(callback, "mediaMetadata")).getString(MediaMetadata.METADATA_KEY_TITLE));
        MediaMetadata next = new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "c").build();
        // The new metadata is only picked up when a playback-state change is fired, and idle lets
        // any posted work run.
        shadowOf(playing).setMetadata(next);
        shadowOf(playing).executeOnPlaybackStateChanged(playing.getPlaybackState());
        idle(10);
        assertEquals("c", ((MediaMetadata) field(callback, "mediaMetadata")).getString(MediaMetadata.METADATA_KEY_TITLE));
        // album art but no title
        shadowOf(playing).setMetadata(new MediaMetadata.Builder().putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, solid).build());
        shadowOf(playing).executeOnPlaybackStateChanged(playing.getPlaybackState());
        idle(10);
        // Metadata with no title key gives null, so the stored metadata was replaced and not
        // merged.
        assertNull(((MediaMetadata) field(callback, "mediaMetadata")).getString(MediaMetadata.METADATA_KEY_TITLE));
        // When the session is destroyed, the callback must unregister itself from the controller.
        shadowOf(playing).executeOnSessionDestroyed();
        idle(10);
        assertFalse(shadowOf(playing).getCallbacks().contains(callback));

        // init reads the controllers that this manager lists and hooks a MediaCallback onto each
        // one.
        MediaSessionManager manager = (MediaSessionManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.MEDIA_SESSION_SERVICE);
        shadowOf(manager).addController(paused);
        shadowOf(manager).addController(playing);
        new MusicInfoUtil().init(RuntimeEnvironment.getApplication());
        assertTrue(shadowOf(paused).getCallbacks().get(0) instanceof MediaCallback);
        assertTrue(shadowOf(playing).getCallbacks().get(0) instanceof MediaCallback);
        // a new session hooks only itself; the earlier ones keep their single callback
        MediaController later = controller(PlaybackState.STATE_PLAYING, "d");
        shadowOf(manager).addController(later);
        shadowOf(manager).addController(controller(PlaybackState.STATE_PAUSED, "e"));
        // Adding sessions after init leaves the earlier controller with exactly one callback, and
        // the new one with exactly one.
        assertEquals(1, shadowOf(paused).getCallbacks().size());
        assertEquals(1, shadowOf(later).getCallbacks().size());
    }

    @Test
    public void blueToothUtilsBuildsFiltersAndReadsDevices() {
        // The test checks the scan filter's fixed manufacturer values and lengths as they stand.
        List<ScanFilter> filters = BlueToothUtils.obtainScanFilter();
        ScanFilter left = filters.get(0);
        assertEquals(1, filters.size());
        assertEquals(76, left.getManufacturerId());
        assertEquals(27, left.getManufacturerData().length);
        assertArrayEquals(new byte[]{7, 0x19}, Arrays.copyOf(left.getManufacturerData(), 2));
        // A mask byte of -1 (all bits set) makes that data byte take part in matching, and 0 makes
        // it ignored, so the first two bytes must match and the third may be anything.
        assertArrayEquals(new byte[]{-1, -1, 0}, Arrays.copyOf(left.getManufacturerDataMask(), 3));
        ScanFilter right = BlueToothUtils.obtainRightScanFilter();
        assertEquals(76, right.getManufacturerId());
        assertArrayEquals(new byte[]{7, 0}, Arrays.copyOf(right.getManufacturerData(), 2));
        assertEquals(17, right.getManufacturerDataMask().length);
        ScanSettings settings = BlueToothUtils.getInstance().obtainScanSettings(RuntimeEnvironment.getApplication());
        // Low-power scanning with no report delay, so each result is delivered as soon as it is
        // found.
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, settings.getScanMode());
        assertEquals(0, settings.getReportDelayMillis());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice pods = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pods).setName("Pods");
        shadowOf(pods).setBatteryLevel(80);
        shadowOf(pods).setConnected(true);
        // The device is registered as bonded, so code that walks the adapter's bonded set can see
        // it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(pods));
        assertEquals("Pods", BlueToothUtils.getDeviceName(pods));
        // A null device gives null for its name and -1 for its battery level, not an exception.
        assertNull(BlueToothUtils.getDeviceName(null));
        assertEquals(80, BlueToothUtils.getBatteryLevel(pods));
        assertEquals(-1, BlueToothUtils.getBatteryLevel(null));
        // The shadow adapter starts disabled, so the first check is false until setEnabled(true).
        assertFalse(BlueToothUtils.bluetoothIsOpen());
        shadowOf(adapter).setEnabled(true);
        assertTrue(BlueToothUtils.bluetoothIsOpen());
        // the adapter's hidden connection state is never 2 (connected) under Robolectric
        assertEquals(Collections.emptyList(), BlueToothUtils.getInstance().getBluetoothDeviceBattery());
        assertEquals(-1, BlueToothUtils.getBtDeviceBattery());
        assertFalse(BlueToothUtils.bluetoothIsConnected());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void gradientDrawableHasColourAndCornersInPx() {
        // Corner radii are passed in dp in the order top-left, top-right, bottom-left,
        // bottom-right. The colour resource must come back as the opaque 0xFF7A5CFA.
        GradientDrawable d = (GradientDrawable) GradientDrawableUtil.buildGradientDrawable(R.color.Theme2, 1, 2, 3, 4);
        assertEquals(0xFF7A5CFA, d.getColor().getDefaultColor());
        // TL, TR, BR, BL pairs; dp * 1.5 rounded: 1→2, 2→3, 4→6, 3→5
        assertArrayEquals(new float[]{2, 2, 3, 3, 6, 6, 5, 5}, d.getCornerRadii(), 0f);
    }

    @Test
    public void dynamicViewSplitsAndMerges() throws Exception {
        // With the choreographer paused, animation frames advance only when the test moves the
        // clock.
        ShadowChoreographer.setPaused(true);
        DynamicView view = new DynamicView(RuntimeEnvironment.getApplication());
        // An exact 400x200 measure and layout gives the view the size its shape rectangles are
        // computed from.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // These are the live rectangles the animations change in place, so later reads see the
        // current shape.
        RectF bar = (RectF) field(view, "mRectFBar"), circle = (RectF) field(view, "mRectCircleRight");

        view.start();
        // The first start from rest sets status 0x20 and animates toward the split shape.
        assertEquals(0x20, field(view, "mStatus"));
        // 11 s of simulated time is enough for the animation to finish.
        TestSupport.idle(11_000);
        RectF splitCircle = (RectF) field(view, "mRectFSplitCircleRight");
        assertEquals(splitCircle.left, circle.left, 0.5f);
        assertEquals(((RectF) field(view, "mRectFSplitBar")).right, bar.right, 0.5f);
        // Once split, the circle sits fully to the right of the bar with a gap between them.
        assertTrue(circle.left > bar.right);
        // Drawing each settled shape checks that onDraw handles that state without throwing.
        view.draw(canvas);

        view.start();
        // A second start from the split shape sets status 0x10 and animates back.
        assertEquals(0x10, field(view, "mStatus"));
        TestSupport.idle(11_000);
        // After the merge, both rectangles equal their saved originals, and the circle's right
        // edge lines up with the bar's.
        assertEquals(field(view, "mRectFOriginBar"), bar);
        assertEquals(field(view, "mRectFOriginCircleRight"), circle);
        assertEquals(bar.right, circle.right, 0f);
        view.draw(canvas);

        // split, merge mid-split, split again mid-merge: only the last animation drives the shape
        view.start();
        TestSupport.idle(1000);
        view.start();
        TestSupport.idle(1000);
        view.start();
        TestSupport.idle(3000);
        // The expected value is the interpolator at 0.3, the share of the last animation's run
        // that the final 3000 ms wait covers. The tolerance allows for frame timing.
        assertEquals(new SpringScaleInterpolator(0.5f).getInterpolation(0.3f), (float) field(view, "mFraction"), 0.05f);
    }

    /**
     * Each event is stamped with the current uptime at x = 50, so successive calls form one
     * gesture.
     */
    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    @Test
    public void myScrollViewReportsPositionsAndBouncesBack() {
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the activity layout: the root's second child is the scroll view, and its only
        // child is the content that moves.
        MyScrollView scroll = (MyScrollView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        View inner = scroll.getChildAt(0);
        // Records the child's resting bounds, which the release must restore.
        int top = inner.getTop(), bottom = inner.getBottom();
        List<Integer> positions = new ArrayList<>();
        // Every scroll-position report is collected so the test can check how many arrive and with
        // what values.
        scroll.setOnScrollListener(positions::add);

        touch(scroll, MotionEvent.ACTION_DOWN, 100);
        touch(scroll, MotionEvent.ACTION_MOVE, 160); // at the top edge: records the resting bounds
        touch(scroll, MotionEvent.ACTION_MOVE, 220); // 60 px down moves the child 10 px
        assertEquals(top + 10, inner.getTop());
        // On release, the child's layout is put back at its resting bounds, and a
        // TranslateAnimation plays the visual return.
        touch(scroll, MotionEvent.ACTION_UP, 220);
        assertEquals(top, inner.getTop());
        assertEquals(bottom, inner.getBottom());
        assertTrue(inner.getAnimation() instanceof TranslateAnimation);
        // The drag moves the child, not the scroll offset, so each of the four touch events
        // reports position 0.
        assertEquals(Arrays.asList(0, 0, 0, 0), positions);

        scroll.scrollTo(0, 120); // a change after release is reported until it settles
        idle(100);
        // Within 100 ms of idling, the new position 120 is reported twice and then no more.
        assertEquals(Arrays.asList(0, 0, 0, 0, 120, 120), positions);
    }

    @Test
    public void tToastShowsSameTextOncePerSecond() throws Exception {
        // The first show counts as one toast.
        TToast.show(RuntimeEnvironment.getApplication(), "helpers toast");
        Field last = TToast.class.getDeclaredField("sLastShowTime");
        last.setAccessible(true);
        // Moves the last show time back so the next call falls inside the one-second window.
        last.setLong(null, System.currentTimeMillis() - 800); // shown 0.8 s ago
        TToast.show(RuntimeEnvironment.getApplication(), "helpers toast");
        // The same text inside the window is suppressed, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
        TToast.show(RuntimeEnvironment.getApplication(), "helpers other");
        // Different text is shown at once, even inside the window.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("helpers other", ShadowToast.getTextOfLatestToast());
    }
}
