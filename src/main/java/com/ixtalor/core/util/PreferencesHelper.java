/*
 * Wraps one private preferences file of the application. Reads take defaults, and writes use
 * apply, which updates memory at once and saves to disk asynchronously.
 */
package com.ixtalor.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalor.core.provider.ApplicationProvider;

/** The SDK's one SharedPreferences file of the application. */
public class PreferencesHelper {
    private final SharedPreferences preferences;

    private PreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Builds a new wrapper on each call. ApplicationProvider must already hold the application, or
     * this throws NullPointerException.
     */
    public static PreferencesHelper getDefault() {
        return new PreferencesHelper(ApplicationProvider.getApplication()
                .getSharedPreferences("xt_sdk", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
