/*
 * Callback for a current-user lookup: success carries the User, failure an ObraTixError.
 */
package com.obratix.android.uo.shell.callback;

import com.obratix.android.uo.shell.model.ObraTixError;
import com.jalnovel.android.main.shell.model.User;

/**
 * 当前登录用户查询结果
 */
public interface UserInfoListener {

    void onSuccess(User user);

    void onFailed(ObraTixError error);
}
