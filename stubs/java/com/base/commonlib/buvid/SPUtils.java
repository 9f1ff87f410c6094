// Stand-in for the base library's preferences helper: values kept in the "base_commonlib" SharedPreferences file.
package com.base.commonlib.buvid;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.commonlib.AppContextHolder;

public class SPUtils {
    private static final String FILE_NAME = "base_commonlib";

    /** Stores a String, Integer, Boolean, Float or Long; any other value as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Reads the value with the type of defaultValue; defaultValue when the key is absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private static SharedPreferences prefs(Context context) {
        AppContextHolder.remember(context);
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
