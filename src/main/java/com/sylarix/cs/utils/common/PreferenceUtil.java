/*
 * Thin static helpers over SharedPreferences. They open a named preference file, private by
 * default, and read or write single boolean, string or int values.
 */
package com.sylarix.cs.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferenceUtil {

    public static SharedPreferences getPreference(Context context, String name) {
        return getPreference(context, name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreference(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static void putBoolean(SharedPreferences sp, String key, boolean value) {
        // Each put opens its own editor and uses apply. That updates the in-memory values at once
        // and writes to disk in the background, so several puts make several separate commits.
        sp.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(SharedPreferences sp, String key, boolean def) {
        // The default is returned when the key is absent.
        return sp.getBoolean(key, def);
    }

    public static int getInt(SharedPreferences sp, String key, int def) {
        return sp.getInt(key, def);
    }
}
