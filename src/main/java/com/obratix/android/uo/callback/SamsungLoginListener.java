/*
 * Delivers the Samsung login arguments as a Bundle, or an ObraTixError when they cannot be
 * obtained.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.shell.model.ObraTixError;

/**
 * 三星登录参数结果：成功时Bundle带login_param与c_time
 */
public interface SamsungLoginListener {

    void onLoginSuccess(Bundle args);

    void onLoginFailed(ObraTixError error);
}
