package com.jalnovel.android.misc.ext.callback;

/**
 * 直播分享动作回调（IJalnoVelMiscExt.setLiveShareActionCallback）。当前渠道不提供直播，不会回调。
 */
public interface LiveShareActionCallback {
}
