package com.bilibili.lib.push;

/**
 * Holds the push library's config. The push core sets it when push is initialised; until then
 * getPushConfig returns null.
 */
public class BPush {
    private static volatile BPushConfig sPushConfig;

    public static void setPushConfig(BPushConfig config) {
        sPushConfig = config;
    }

    public static BPushConfig getPushConfig() {
        return sPushConfig;
    }
}
