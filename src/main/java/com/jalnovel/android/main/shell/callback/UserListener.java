/*
 * Long-lived account listener. Only login success and user upgrade carry a User, and login failure
 * carries an error. The other events carry nothing, except onUserCenterClosed, which carries a
 * flag.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.model.User;

/**
 * 账号状态监听：登录、登出、切换账号等
 */
public interface UserListener {

    void onLoginSuccess(User user);

    void onLoginFailed(JalnoVelError error);

    void onLogout();

    void onSwitchAccount();

    void onAccountInvalid();

    void onUserUpgrade(User user);

    void onUserCenterClosed(boolean push);

    void onExit();
}
