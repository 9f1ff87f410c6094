package com.android.data.sdk.constant;

public class ConstantId {
    /**
     * Channel used when no channel file names one.
     */
    public static final int DEFAULT_CHANNEL_ID = 1;
}
