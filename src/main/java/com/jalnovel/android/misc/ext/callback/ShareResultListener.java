package com.jalnovel.android.misc.ext.callback;

/**
 * 分享结果监听（IJalnoVelMiscExt.share）。当前渠道不提供分享，不会回调。
 */
public interface ShareResultListener {
}
