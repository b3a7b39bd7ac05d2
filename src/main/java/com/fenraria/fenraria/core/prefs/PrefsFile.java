/*
 * Wraps one private SharedPreferences file with typed getters and setters; PrefsStore and
 * SyncScheduler each extend it with their own file name. Every write goes through apply(), so it
 * reaches disk asynchronously but later reads see it at once.
 */
package com.fenraria.fenraria.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Plain SharedPreferences file; objects are stored as JSON keyed by their class name.
 */
public abstract class PrefsFile {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    protected PrefsFile(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string here, and as false, 0 and 0L in the other plain
     * getters. The OrDefault variants let callers tell a missing key from a stored default.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns null when nothing was stored for the class. The key is the canonical class name, so
     * objects of the same class share one slot and a later putObject overwrites an earlier one.
     */
    public <T> T getObject(Class<T> type) {
        String json = preferences.getString(type.getCanonicalName(), null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public void putObject(Object model) {
        putString(model.getClass().getCanonicalName(), gson.toJson(model));
    }

    /**
     * Removes every key of this file only; files of the other subclasses keep theirs.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
