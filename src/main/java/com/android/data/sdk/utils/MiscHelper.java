package com.android.data.sdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class MiscHelper {

    /**
     * First line of the file, or null when it cannot be read.
     */
    public static String fileGetLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A system property through android.os.SystemProperties, which is hidden from apps and so
     * reached by reflection. Never null: unset or unreadable gives "".
     */
    public static String getprop(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, name, "");
            return value == null ? "" : value;
        } catch (Throwable t) {
            return "";
        }
    }
}
