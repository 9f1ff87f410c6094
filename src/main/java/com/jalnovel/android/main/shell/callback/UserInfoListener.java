/*
 * Answers a one-off query for the current user with either a User or a JalnoVelError.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.model.User;

/**
 * 当前登录用户查询回调
 */
public interface UserInfoListener {

    void onSuccess(User user);

    void onFailed(JalnoVelError error);
}
