package com.bilibili.lib.push.utils;

import android.os.Build;

/**
 * The phone's ROM, told by the maker and brand Build reports.
 */
public class RomUtils {

    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppoRom() {
        return isMaker("oppo");
    }

    public static boolean isOnePlusRom() {
        return isMaker("oneplus");
    }

    public static boolean isRealmeRom() {
        return isMaker("realme");
    }
}
