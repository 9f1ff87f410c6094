/*
 * Holds the uo server hosts and the values the server sends down as config, all as mutable statics
 * shared across the SDK. httpList starts with two hosts that requests try in order, and
 * setHttpList replaces it with a comma-separated host list from the server.
 */
package com.obratix.android.uo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * uo服务器地址与服务器下发的配置
 */
public class Constants {

    /**
     * 渠道SDK类型，随每个请求以channel_sdk_type上报
     */
    public static final String CHANNEL_SDK_TYPE = "uc";

    /**
     * uo接口域名，依次尝试；/api/client/config的config_http可替换
     */
    public static List<String> httpList = new ArrayList<>(Arrays.asList(
            "https://sdk-api.example",
            "https://sdk-api-backup.example"));

    /**
     * 设备信息更新接口域名
     */
    public static List<String> deviceUpdateList = new ArrayList<>(Arrays.asList(
            "https://sdk-device.example"));

    /**
     * 埋点上报地址，actionName作为路径追加在后
     */
    public static final String GAME_INFO_URL = "https://sdk-api.example/api/client/report";

    /**
     * 热配置obtainOwnedPurchases为"1"时为true
     */
    public static boolean obtainOwnedPurchases = false;

    /**
     * 服务器下发的未成年防沉迷提示
     */
    public static String TENCENT_ANTIADDICT_CONTENT_BEFORE18 = "";

    /**
     * 服务器下发的ysdk配置
     */
    public static String TENCENT_CONFIG_YSDK = "";

    /**
     * 以服务器下发的域名（逗号分隔）替换httpList；为空时保持不变
     */
    public static void setHttpList(String configHttp) {
        // A null or empty string keeps the current hosts.
        if (TextUtils.isEmpty(configHttp)) {
            return;
        }
        List<String> list = new ArrayList<>();
        // Each entry is trimmed and blank entries are dropped: " a.example , ,b.example" gives
        // [a.example, b.example].
        for (String host : configHttp.split(",")) {
            if (!TextUtils.isEmpty(host.trim())) {
                list.add(host.trim());
            }
        }
        // A string of only commas or spaces yields an empty list, which is ignored, so this method
        // never leaves httpList empty. The list is replaced as a whole rather than edited.
        if (!list.isEmpty()) {
            httpList = list;
        }
    }
}
