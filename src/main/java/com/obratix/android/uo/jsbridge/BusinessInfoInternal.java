/*
 * Builds the JSON text the web container reads for device, game and user details by joining
 * strings by hand. Device details use a cached buvid and the status bar height. Game details read
 * the BSGameInfo singleton at call time. User details come from the passed user and extension
 * data, and every value is written as a JSON string.
 */
package com.obratix.android.uo.jsbridge;

import android.content.Context;
import android.content.res.Resources;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.CommonUtils;
import com.obratix.android.uo.utils.DensityUtil;

import org.json.JSONObject;

public class BusinessInfoInternal {

    /**
     * Example result when the bar is 63 pixels high: {"os_name":"Android","buvid": "<cached
     * buvid>","statusBarHeight": "63"}.
     */
    public static String getDeviceInfo(Context context) {
        return "{" +
                "\"os_name\":\"Android\"," +
                "\"buvid\": " + "\"" + DeviceUtil.getInstance(context).getBuvidV2(ValueType.CACHE) + "\"" + "," +
                "\"statusBarHeight\": " + "\"" + getStatusBarHeight() + "\"" +
                "}";
    }

    /**
     * If the platform dimension is not found, getIdentifier returns 0 and getDimensionPixelSize
     * throws, so the 48 dp fallback is used instead, or 108 if that conversion also throws.
     */
    private static int getStatusBarHeight() {
        try {
            Resources res = Resources.getSystem();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            int height = res.getDimensionPixelSize(resourceId);
            return height;
        } catch (Exception e) {
            try {
                return DensityUtil.dip2px(CommonUtils.getApplication(), 48.0F);
            } catch (Exception e2) {
                return 108;
            }
        }
    }

    /**
     * sdk_type, sdk_ver and app_ver are fixed text, while the other values come from the singleton
     * or the cached package name.
     */
    public static String getGameInfo(Context context) {
        BSGameInfo bsGameInfo = BSGameInfo.getInstance();
        return "{" +
                "\"sdk_type\":" + "\"" + "4" + "\"" + "," +
                "\"sdk_ver\":" + "\"" + "3.3.20" + "\"" + "," +
                "\"channelid\": " + "\"" + bsGameInfo.channelId + "\"" + "," +
                "\"cpid\": " + "\"" + bsGameInfo.cpId + "\"" + "," +
                "\"appid\": " + "\"" + bsGameInfo.appId + "\"" + "," +
                "\"app_name\": " + "\"" + bsGameInfo.appName + "\"" + "," +
                "\"package_name\": " + "\"" + DeviceUtil.getInstance(context).getAppPackageName(ValueType.CACHE) + "\"" + "," +
                "\"serverid\": " + "\"" + bsGameInfo.serverId + "\"" + "," +
                "\"app_ver\": " + "\"" + "1.0.0" + "\"" + "," +
                "\"channel_cpid\":" + "\"" + bsGameInfo.channelCpId + "\"" + "," +
                "\"channel_appid\":" + "\"" + bsGameInfo.channelAppId + "\"" + "," +
                "\"channel_serverid\":" + "\"" + bsGameInfo.channelServerId + "\"" +
                "}";
    }

    /**
     * A null argument leaves its fields empty, so with both arguments null every value from token
     * through uid is an empty string.
     */
    public static String getUserInfo(UserParam user, UserExtData userExtData) {
        String token = "";
        String uid = "";
        if (user != null) {
            token = user.accessToken;
            uid = user.uid;
        }

        String roleName = "";
        String cpName = "";
        String cpId = "";
        if (userExtData != null) {
            if (userExtData.roleInfo != null) {
                roleName = userExtData.roleInfo.name;
            }

            if (userExtData.serverInfo != null) {
                cpName = userExtData.serverInfo.cpName;
                cpId = userExtData.serverInfo.cpId;
            }
        }
        // Only role name and cp name pass through JSONObject.quote, which adds the surrounding
        // quotes and escapes quote and backslash characters; role_level is always empty.
        return "{" +
                "\"token\":" + "\"" + token + "\"" + "," + "\"role_name\": " + JSONObject.quote(roleName) +
                "," + "\"role_level\": " + "\"" + "" + "\"" +
                "," + "\"cp_id\": " + "\"" + cpId + "\"" +
                "," + "\"cp_name\": " + JSONObject.quote(cpName) +
                "," + "\"uid\": " + "\"" + uid + "\"" +
                "}";
    }
}
