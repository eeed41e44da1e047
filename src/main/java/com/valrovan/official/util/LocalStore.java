/*
 * Wraps one private SharedPreferences file per name, and all instances built with the same name
 * share its data. Writes go through apply, which updates memory at once and saves to disk in the
 * background, so a get right after a put already sees the value.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A named SharedPreferences file.
 */
public class LocalStore {
    private final SharedPreferences preferences;

    public LocalStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
