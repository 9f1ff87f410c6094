/*
 * Stores and reads single values in the SDK's private SharedPreferences file, which is looked up
 * again on each call.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.data.sdk.constant.ConstantFileName;

/**
 * SharedPreferences by value type: the type of the value put, or of the default passed to get,
 * picks the accessor. Other types are stored as their toString.
 */
public class SPUtils {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(ConstantFileName.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Strings, null and any other type are stored as text: null becomes "null", and a
            // Double is saved as its toString, which get returns as a String.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    /**
     * The default's type must match what put stored; for example, an Integer default on a key
     * saved as a String makes getInt throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A String or null default reads a string; with a null default, an absent key gives null.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
