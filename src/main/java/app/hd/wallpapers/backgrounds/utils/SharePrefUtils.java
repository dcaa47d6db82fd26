/*
 * Static front for the app's default shared preferences, with typed getters and setters for
 * booleans, ints, longs and strings. init must run before any other method, because each one uses
 * the preferences object it stores. Writes go through commit, which stores the value before
 * returning; its result is not checked. The getData and putData overloads pick the stored type
 * from the type of the value argument.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

/**
 * This class used to read/write data from share preference if required.
 */
@Keep
public class SharePrefUtils {
    private static SharedPreferences mSharePref;

    /**
     * Removes every key in the default preferences, not only the ones this class writes.
     */
    public static void clearAll() {
        mSharePref.edit().clear().apply();
        mSharePref.edit().commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSharePref.getBoolean(key, defValue);
    }

    /**
     * Reads a string; a key stored with another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static String getData(Context context, String key, String defaultValue) {
        return mSharePref.getString(key, defaultValue);
    }

    public static int getInt(String key, int defValue) {
        return mSharePref.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return mSharePref.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return mSharePref.getString(key, defValue);
    }

    /**
     * Calling it again replaces the stored preferences object.
     */
    public static void init(Context ctx) {
        mSharePref = PreferenceManager.getDefaultSharedPreferences(ctx);
    }


    public static void putBoolean(String name, boolean value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putBoolean(name, value);
        e.commit();
    }

    public static void putData(Context context, String key, boolean value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public static void putInt(String name, int value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putInt(name, value);
        e.commit();
    }

    public static void putLong(String name, long value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putLong(name, value);
        e.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putString(key, value);
        e.commit();
    }

    /**
     * Shares its key space with getInt, so a value written by putInt or the int putData is read
     * back here and the reverse.
     */
    public static int getData(Context context, String key, int defaultValue) {
        return mSharePref.getInt(key, defaultValue);
    }

    public static boolean getData(Context context, String key, boolean defaultValue) {
        return mSharePref.getBoolean(key, defaultValue);
    }
    public static void putData(Context context, String key, String value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void putData(Context context, String key, int value) {
        SharedPreferences.Editor e = mSharePref.edit();
        e.putInt(key, value);
        e.commit();
    }
}
