package com.jalnovel.android.accountmgr.ext.listener;

/**
 * 客服未读消息数监听（IJalnoVelAccountMrgExt）。当前渠道不提供客服消息，不会回调。
 */
public interface IMessageCountArrivedListener {
}
