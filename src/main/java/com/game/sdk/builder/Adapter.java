/*
 * Each static method returns the same fully qualified class name, so the main, account, cloud
 * storage and misc adapter lookups all resolve to one class.
 */
package com.game.sdk.builder;

public class Adapter {

    public static String adapterMain() {
        return "com.obratix.android.uo.imp.GameSdkProxy";
    }

    public static String adapterAccountMgr() {
        return "com.obratix.android.uo.imp.GameSdkProxy";
    }

    public static String adapterCloudStorage() {
        return "com.obratix.android.uo.imp.GameSdkProxy";
    }

    public static String adapterMisc() {
        return "com.obratix.android.uo.imp.GameSdkProxy";
    }
}
