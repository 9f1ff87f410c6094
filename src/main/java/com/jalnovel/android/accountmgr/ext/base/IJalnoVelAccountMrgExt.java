/*
 * Declares the account-side calls a game can make. Results come back through the JalnoVelListener
 * or IMessageCountArrivedListener passed in, while some calls take no listener at all.
 */
package com.jalnovel.android.accountmgr.ext.base;

import android.app.Activity;

import com.jalnovel.android.accountmgr.ext.listener.IMessageCountArrivedListener;
import com.jalnovel.android.baselib.callback.JalnoVelListener;

/**
 * 账号管理扩展：账号中心、用户消息、客服消息等
 */
public interface IJalnoVelAccountMrgExt {

    /**
     * Takes only ids and a tag and no listener, so the caller gets nothing back.
     */
    void openAccountCenter(String gameId, String appKey, String tag);

    void fetchUserMessages(JalnoVelListener listener);

    void fetchUserRedDotInformation(JalnoVelListener listener);

    void getUserVerificationInfo(Activity activity, JalnoVelListener listener);

    void getPremiumCustomer(JalnoVelListener listener);

    /**
     * No listener is passed, so no result is reported to the caller.
     */
    void updateCSUserInfo(Activity activity, String userId, String serverId, String roleId);

    void updateUnReadMessagePolling(Activity activity, String title, String text, String thumburl, IMessageCountArrivedListener listener);

    void fetchCSUnreadMessageCount(IMessageCountArrivedListener listener);
}
