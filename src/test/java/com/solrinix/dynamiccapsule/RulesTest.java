/*
 * Checks the edge cases of the helpers: time and duration text at zero and at unit boundaries,
 * zodiac sign changeover days, permission results with mixed grants or a foreign request code, the
 * toast time window, event-bus order, preference types, and the parsing of accessibility and
 * notification settings. Each test builds its inputs through public calls or simulated settings
 * and asserts the exact text or flag returned.
 */
package com.solrinix.dynamiccapsule;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.solrinix.dynamiccapsule.service.FloatAccessibilityService;
import com.solrinix.dynamiccapsule.util.*;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the helper jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void timeUtilBranches() {
        // 26120 s = 7 × 3600 + 15 × 60 + 20.
        assertEquals("7时15分20秒", TimeUtil.getTimeString(26120));
        // A unit with a zero value is left out, even between units that are shown, as in 3601 s
        // with no minutes.
        assertEquals("1时1秒", TimeUtil.getTimeString(3601));
        assertEquals("1时1分", TimeUtil.getTimeString(3660));
        assertEquals("1时", TimeUtil.getTimeString(3600));
        assertEquals("1分", TimeUtil.getTimeString(60));
        // Zero still gives a seconds part, so the result is never empty.
        assertEquals("0秒", TimeUtil.getTimeString(0));
        assertEquals("1分", TimeUtil.getHSString(60000));
        // 26120999 ms drops the 999 ms remainder, leaving 26120 s, and this form writes hours as
        // 小时.
        assertEquals("7小时15分20秒", TimeUtil.getHSString(26120999));
        // Zero milliseconds gives 1 s, so this form shows at least one second.
        assertEquals("1秒", TimeUtil.getHSString(0));
        // Each pair sits on the day a sign changes over: 19/20 January, 20/21 March, 21/22
        // December. This overload takes a Calendar.
        assertEquals("魔羯座", TimeUtil.date2Constellation(new GregorianCalendar(2020, Calendar.JANUARY, 19)));
        assertEquals("水瓶座", TimeUtil.date2Constellation(new GregorianCalendar(2020, Calendar.JANUARY, 20)));
        assertEquals("双鱼座", TimeUtil.date2Constellation(new GregorianCalendar(2020, Calendar.MARCH, 20)));
        assertEquals("牡羊座", TimeUtil.date2Constellation(new GregorianCalendar(2020, Calendar.MARCH, 21)));
        assertEquals("射手座", TimeUtil.date2Constellation(new GregorianCalendar(2020, Calendar.DECEMBER, 21)));
        assertEquals("魔羯座", TimeUtil.date2Constellation(new GregorianCalendar(2020, Calendar.DECEMBER, 22)));
    }

    @Test
    public void permissionResultsStopAtFirstDenial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        PermissionUtils utils = new PermissionUtils(activity, new PermissionUtils.PermissionsListener() {
            public void OnPermissionsSuccess(int type) { events.add("ok " + type); }
            public void OnPermissionsFail(int type, int index, String p) { events.add("fail " + type + " " + index + " " + p); }
        });
        String[] asked = {"p.A", "p.B", "p.C"};
        // None of p.A, p.B and p.C are held, so all three are requested.
        utils.getPermissions(7, asked);
        // With results granted, denied, denied, only the first denial (index 1, p.B) is reported,
        // and success never fires.
        utils.onRequestPermissionsResult(PermissionUtils.SDK_PERMISSION_REQUEST_UTIL, asked, new int[]{0, -1, -1});
        assertEquals(Collections.singletonList("fail 7 1 p.B"), events);
        // Results carrying any other request code are ignored.
        utils.onRequestPermissionsResult(1, asked, new int[]{-1, -1, -1}); // another request code
        assertEquals(1, events.size());
        utils.onRequestPermissionsResult(PermissionUtils.SDK_PERMISSION_REQUEST_UTIL, asked, new int[]{0, 0, 0});
        // All granted (0) under the right code gives success for the same type 7.
        assertEquals("ok 7", events.get(1));
    }

    @Test
    public void toastWindowEndsAfterOneSecond() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TToast.show(app, "rules toast");
        Field last = TToast.class.getDeclaredField("sLastShowTime");
        last.setAccessible(true);
        // Exactly 1000 ms ago is outside the window, so the same text shows again.
        last.setLong(null, System.currentTimeMillis() - 1000);
        TToast.show(app, "rules toast");
        assertEquals(2, ShadowToast.shownToastCount());
        // A null text shows nothing and does not add to the count.
        TToast.show(app, null);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void eventBusDeliversInRegistrationOrder() {
        List<String> calls = new ArrayList<>();
        SimpleEventBus bus = SimpleEventBus.getInstance();
        // All three listeners share one key and must be called in the order they were registered.
        bus.register("rules_key", (String v) -> calls.add("1" + v));
        bus.register("rules_key", (String v) -> calls.add("2" + v));
        bus.register("rules_key", (String v) -> calls.add("3" + v));
        bus.post("rules_key", "x");
        // Posting to a key with no listeners does nothing and does not throw.
        bus.post("rules_unregistered", "y");
        assertEquals(Arrays.asList("1x", "2x", "3x"), calls);
    }

    @Test
    public void preferencesRoundTripByType() {
        SharedPreferencesUtils.setParam("s", "text");
        SharedPreferencesUtils.setParam("i", 42);
        SharedPreferencesUtils.setParam("b", true);
        SharedPreferencesUtils.setParam("f", 1.5f);
        SharedPreferencesUtils.setParam("l", 1L << 40);
        // Double is not a supported type, so no value is written.
        SharedPreferencesUtils.setParam("d", 2.5d); // unsupported: nothing stored
        assertEquals("text", SharedPreferencesUtils.getParam("s", ""));
        assertEquals(42, SharedPreferencesUtils.getParam("i", 0));
        assertEquals(true, SharedPreferencesUtils.getParam("b", false));
        assertEquals(1.5f, SharedPreferencesUtils.getParam("f", 0f));
        assertEquals(1L << 40, SharedPreferencesUtils.getParam("l", 0L));
        // With no stored value, the type of the default picks the branch: a String default comes
        // back as is, while a Double default gives null.
        assertEquals("none", SharedPreferencesUtils.getParam("d", "none"));
        assertNull(SharedPreferencesUtils.getParam("d", 0d));
        assertEquals(42, SharedPreferencesUtils.getIntParam("i", 0));
        assertTrue(SharedPreferencesUtils.getBoolParam("b", false));
        // A missing key returns the default given.
        assertEquals(9, SharedPreferencesUtils.getIntParam("missing", 9));
    }

    @Test
    public void accessibilityUtilParsesSettings() {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        Class<?> service = FloatAccessibilityService.class;
        String full = "com.solrinix.dynamiccapsule/com.solrinix.dynamiccapsule.service.FloatAccessibilityService";
        // With ACCESSIBILITY_ENABLED never set, the check is false whatever the services list
        // holds.
        assertFalse(AccessibilityUtil.isAccessibilitySettingsOn(app, service)); // flag missing
        // Our service is the second of two colon-separated entries and is written in upper case,
        // so the match must split the list and ignore case.
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a.b/a.b.X:" + full.toUpperCase());
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        // The global flag at 0 makes the check false even when the service is listed.
        assertFalse(AccessibilityUtil.isAccessibilitySettingsOn(app, service));
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(AccessibilityUtil.isAccessibilitySettingsOn(app, service));
        // The short form with a leading dot does not match; only the full class name after the
        // slash does.
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.solrinix.dynamiccapsule/.service.FloatAccessibilityService");
        assertFalse(AccessibilityUtil.isAccessibilitySettingsOn(app, service));

        String key = "enabled_notification_listeners";
        // An empty listener list means disabled.
        Settings.Secure.putString(cr, key, "");
        assertFalse(AccessibilityUtil.isNotificationServiceEnabled(app));
        // Neither another package nor a package that only starts with ours matches, so the package
        // part must equal ours exactly.
        Settings.Secure.putString(cr, key, "garbage:com.other/.Listener:com.solrinix.dynamiccapsule.x/.L");
        assertFalse(AccessibilityUtil.isNotificationServiceEnabled(app));
        // Any entry in our own package turns the check on, and unrelated entries before it do not
        // matter.
        Settings.Secure.putString(cr, key, "garbage:com.solrinix.dynamiccapsule/.handler.NotiService");
        assertTrue(AccessibilityUtil.isNotificationServiceEnabled(app));

        ShadowSettings.setCanDrawOverlays(true);
        // The result follows the overlay permission set on the shadow, both on and off.
        assertTrue(AccessibilityUtil.checkFloatingServicePermission(app));
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(AccessibilityUtil.checkFloatingServicePermission(app));
    }
}
