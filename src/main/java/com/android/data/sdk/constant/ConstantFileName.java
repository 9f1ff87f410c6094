package com.android.data.sdk.constant;

public class ConstantFileName {
    /**
     * Channel file PreDefined.getChannelFileName falls back to.
     */
    public static final String DEFAULT_CHANNEL_FILE_NAME = "channel.txt";

    /**
     * SharedPreferences file that SPUtils keeps the SDK's caches in.
     */
    public static final String SP_FILE_NAME = "data_sdk_sp";
}
