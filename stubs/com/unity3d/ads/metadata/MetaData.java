/*
 * Stand-in for Unity Ads, which is not served here: the SDK initialises, and no ad ever fills, so
 * every load fails with NO_FILL and every show with NOT_READY, on the main thread.
 * Metadata keeps the last committed values of each key in memory.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }
}
