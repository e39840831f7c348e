/*
 * Provides static helpers over one private SharedPreferences file that store and read booleans and
 * strings, remove a single key or wipe the whole file. Each method reopens the file by name and
 * keeps no state of its own, so callers share data only through keys. MainActivity and
 * PrivacyActivity communicate through the "privacy_accepted" boolean stored here.
 */
package com.norravan.game;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /**
     * Every helper reads and writes this single file, so clear wipes every key in it, not only the
     * keys this class set.
     */
    private static final String PREF_NAME = "FlutterSharedPreferences";

    public static void putBoolean(Application application, String key, boolean value) {
        SharedPreferences preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getBoolean right after it already sees the new value.
        editor.apply();
    }

    public static boolean getBoolean(Application application, String key) {
        SharedPreferences preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public static void putString(Application application, String key, String value) {
        SharedPreferences preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Application application, String key) {
        SharedPreferences preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public static void remove(Application application, String key) {
        SharedPreferences preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clear(Application application) {
        SharedPreferences preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
