/*
 * Receives account state changes; login success carries a UserParam, an upgrade carries a User,
 * and login failure carries an ObraTixError.
 */
package com.obratix.android.uo.shell.callback;

import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.jalnovel.android.main.shell.model.User;

/**
 * 账号状态：登录、登出、切换账号、升级、失效
 */
public interface UserStatusListener {

    void onLoginSuccess(UserParam user);

    void onLoginFailed(ObraTixError error);

    void onLogout();

    void onSwitchAccount();

    void onUserUpgrade(User user);

    void onAccountInvalid();
}
