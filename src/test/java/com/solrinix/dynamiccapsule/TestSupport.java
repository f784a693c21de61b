package com.solrinix.dynamiccapsule;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solrinix.dynamiccapsule.bluetooth.BluetoothController;
import com.solrinix.dynamiccapsule.util.SimpleEventBus;
import com.solrinix.dynamiccapsule.window.FloatManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Resets the app's singletons between tests and grants the permissions the app asks for. */
final class TestSupport {

    static void reset() throws Exception {
        // Animation frames follow the test's clock instead of running to their end at once.
        ShadowChoreographer.setPaused(true);
        Constant.App.SWITCH_STATE = false;
        set(FloatManager.class, null, "floatManager", null);
        set(BluetoothController.class, null, "instance", null);
        ((Map<?, ?>) get(SimpleEventBus.getInstance(), "mMap")).clear();
    }

    static void grantAll() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.solrinix.dynamiccapsule/com.solrinix.dynamiccapsule.service.FloatAccessibilityService");
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                "com.solrinix.dynamiccapsule/com.solrinix.dynamiccapsule.handler.NotiService");
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Lets time pass frame by frame, as the animations see it on a device. */
    static void idle(long millis) {
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - passed)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame runs too: a pending window traversal holds back the broadcast until it has run. */
    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle(50);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = field(target.getClass(), name);
        return field.get(target);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
