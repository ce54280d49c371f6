/*
 * Wraps one private SharedPreferences file, named after the app's package, behind a process-wide
 * singleton with typed getters and setters. init must run with a Context before getInstance is
 * used, since getInstance just returns whatever init stored and gives null before that. Every
 * write goes through apply, so it reaches memory at once and disk later.
 */
package com.pribelio.converttomp3.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static Preferences instance;
    private SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the shared instance with a fresh wrapper over the same file.
     */
    public static void init(Context context) {
        instance = new Preferences(context);
    }

    public static Preferences getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * The sort choice is kept under its own fixed key, and 1 is returned until putSortType stores
     * another value.
     */
    public int getSortType() {
        return prefs.getInt("key_short", 1);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putSortType(int value) {
        prefs.edit().putInt("key_short", value).apply();
    }
}
