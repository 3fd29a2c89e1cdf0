/*
 * Stores strings, booleans and ints in a private SharedPreferences file named by the caller, so
 * several named stores can exist side by side. Reading a key that was never saved gives the type's
 * default.
 */
package com.ralvevia.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/** Small key/value store kept per name (the platform uses "Cfll.db"); absent keys give "", false, 0. */
public class CfllDatabase {

    /**
     * The name used to save and the name used to read must match exactly, or the read sees a
     * different, empty store.
     */
    private static SharedPreferences store(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveSimpleInfo(Context context, String name, String key, String value) {
        // commit is synchronous and blocks until the value is written.
        store(context, name).edit().putString(key, value).commit();
    }

    /**
     * Overloaded on the value type. Reading a key saved as a string with getSimpleBoolean throws a
     * ClassCastException from SharedPreferences.
     */
    public static void saveSimpleInfo(Context context, String name, String key, boolean value) {
        store(context, name).edit().putBoolean(key, value).commit();
    }

    public static void saveSimpleInteger(Context context, String name, String key, int value) {
        store(context, name).edit().putInt(key, value).commit();
    }

    public static String getSimpleString(Context context, String name, String key) {
        return store(context, name).getString(key, "");
    }

    public static boolean getSimpleBoolean(Context context, String name, String key) {
        return store(context, name).getBoolean(key, false);
    }

    public static int getSimpleInteger(Context context, String name, String key) {
        return store(context, name).getInt(key, 0);
    }
}
