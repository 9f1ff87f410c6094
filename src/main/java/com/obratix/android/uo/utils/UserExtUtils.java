/*
 * Checks that a UserExtData carries both role and server info, with a non-empty role name and
 * non-empty server cpName and cpId. The argument itself must be non-null.
 */
package com.obratix.android.uo.utils;

import android.text.TextUtils;

import com.obratix.android.uo.shell.model.UserExtData;

/**
 * UserExtData 信息是否完整
 */
public class UserExtUtils {

    /**
     * UserExtData 信息是否完整
     *
     * @param userExtData userExtData
     * @return boolean
     */
    public static boolean isComplete(UserExtData userExtData) {
        return userExtData.roleInfo != null && userExtData.serverInfo != null
                && !TextUtils.isEmpty(userExtData.roleInfo.name)
                && !TextUtils.isEmpty(userExtData.serverInfo.cpName)
                && !TextUtils.isEmpty(userExtData.serverInfo.cpId);
    }
}
