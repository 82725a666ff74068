/*
 * Keeps small values across runs in a private SharedPreferences file named "sdk_cache", opened
 * through the Activity that SdkEnv holds when cache() runs. Every cache() call wraps the same
 * named file, so a value written through one instance is read through any other.
 */
package com.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across runs, in the app's SharedPreferences. Needs a current Activity.
 */
public class SdkCache {
    private final SharedPreferences preferences;

    private SdkCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SdkCache cache() {
        return new SdkCache(SdkEnv.getActivity().getSharedPreferences("sdk_cache", Context.MODE_PRIVATE));
    }

    /**
     * Integers keep their type so that getInt can read them back; any other value, null included,
     * is stored as its String.valueOf text.
     */
    public void saveObject(String key, Object value) {
        if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else {
            preferences.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
