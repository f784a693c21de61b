/*
 * Keeps one process-wide bus that maps string keys to lists of callbacks. register appends a
 * callback under a key. post hands a value to the callbacks of that key, in the order they were
 * added. The value type is not checked against what each callback expects.
 */
package com.solrinix.dynamiccapsule.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "CodeBlock2Expr", "unchecked"})
public class SimpleEventBus {

    private final static SimpleEventBus sInstance = new SimpleEventBus();

    // Each key holds its callbacks in registration order. The same callback registered twice sits
    // in the list twice and is called twice.
    private final Map<String, List<Callback>> mMap = new HashMap<>();

    public static SimpleEventBus getInstance() {
        return sInstance;
    }

    public <T> void register(String key, Callback<T> callback) {
        List<Callback> callbacks = mMap.get(key);
        if (callbacks != null) {
            callbacks.add(callback);
        } else {
            List<Callback> callbacks_ = new ArrayList<>();
            callbacks_.add(callback);
            mMap.put(key, callbacks_);
        }
    }

    // Callbacks run synchronously on the calling thread. A key with no registrations is ignored,
    // and the unchecked cast means a callback expecting another type fails inside call.
    public <T> void post(String key, T value) {
        List<Callback> callbacks = mMap.get(key);
        if (callbacks != null) {
            for (Callback<T> callback : callbacks) {
                callback.call(value);
            }
        }
    }
}
