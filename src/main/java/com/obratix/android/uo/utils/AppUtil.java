/*
 * Reads the app's versionName from PackageManager, turning a missing package or a null versionName
 * into an empty string, so callers get "" rather than null.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 应用的versionName；取不到时为""
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
