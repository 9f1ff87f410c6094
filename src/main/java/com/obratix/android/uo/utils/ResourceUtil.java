/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier;
 * the layout, string and id helpers only fix the type, and a name with no match gives 0, not an
 * exception.
 */
package com.obratix.android.uo.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id，找不到时为0
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
