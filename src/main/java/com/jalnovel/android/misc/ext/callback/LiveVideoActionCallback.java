package com.jalnovel.android.misc.ext.callback;

/**
 * 直播动作回调（IJalnoVelMiscExt.registerLiveVideoActionCallback）。当前渠道不提供直播，不会回调。
 */
public interface LiveVideoActionCallback {
}
