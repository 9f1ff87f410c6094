/*
 * Sends SDK analytics events to the tracking library's Track singleton. Each category method fixes
 * a category key, such as init, login or pay, and passes the event name and an optional extra map
 * to uploadEvent. uploadEvent adds fixed extra arguments, and any exception it meets is printed,
 * not rethrown. The single-argument overloads pass a null map. Product events take a separate
 * route through reportProductEvent; reportProductEventWithArray first turns a flat key/value array
 * into a map.
 */
package com.obratix.android.uo.utils;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * UO builder生产上报
 */
public class UOTrackUtil {
    /**
     * 初始化Event
     *
     * @param eventName
     */
    public static void trackInitEvent(String eventName) {
        trackInitEvent(eventName, null);
    }

    /**
     * 初始化Event
     *
     * @param eventName
     * @param extData
     */
    public static void trackInitEvent(String eventName, Map<String, String> extData) {
        // The first argument is the category key. The category methods differ from one another
        // only in this string and in whether they accept a map.
        uploadEvent("init", eventName, extData);
    }

    /**
     * 登录Event
     *
     * @param eventName
     */
    public static void trackLoginEvent(String eventName) {
        trackLoginEvent(eventName, null);
    }

    /**
     * 登录Event
     *
     * @param eventName
     * @param extData
     */
    public static void trackLoginEvent(String eventName, Map<String, String> extData) {
        uploadEvent("login", eventName, extData);
    }

    /**
     * 支付Event
     *
     * @param eventName
     */
    public static void trackPayEvent(String eventName) {
        trackPayEvent(eventName, null);
    }

    /**
     * 支付Event
     *
     * @param eventName
     * @param extData
     */
    public static void trackPayEvent(String eventName, Map<String, String> extData) {
        uploadEvent("pay", eventName, extData);
    }

    /**
     * 更新Event
     *
     * @param eventName
     */
    public static void trackUpdateEvent(String eventName) {
        trackUpdateEvent(eventName, null);
    }

    /**
     * 更新Event
     *
     * @param eventName
     * @param extData
     */
    public static void trackUpdateEvent(String eventName, Map<String, String> extData) {
        uploadEvent("update", eventName, extData);
    }

    /**
     * 协议Event 无E参
     *
     * @param eventName
     */
    public static void trackProtocolEvent(String eventName) {
        uploadEvent("protocol", eventName, null);
    }

    /**
     * 协议Event 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackProtocolEvent(String eventName, Map<String, String> extData) {
        uploadEvent("protocol", eventName, extData);
    }

    /**
     * 推送Event 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackPushEvent(String eventName, Map<String, String> extData) {
        uploadEvent("push", eventName, extData);
    }

    /**
     * 推送Event 无E参
     *
     * @param eventName
     */
    public static void trackPushEvent(String eventName) {
        uploadEvent("push", eventName, null);
    }

    /**
     * 心跳包Event 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackHeartBeatEvent(String eventName, Map<String, String> extData) {
        uploadEvent("heartBeat", eventName, extData);
    }

    /**
     * 渠道 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackChannelEvent(String eventName, Map<String, String> extData) {
        // The key sent here is 'channelImpl', not 'channel', so reports in this category appear
        // under that exact string.
        uploadEvent("channelImpl", eventName, extData);
    }

    /**
     * 注销账号 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackCloseAccountEvent(String eventName, Map<String, String> extData) {
        uploadEvent("closeAccount", eventName, extData);
    }

    /**
     * 云存储 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackCloudStorageEvent(String eventName, Map<String, String> extData) {
        uploadEvent("cloudStorage", eventName, extData);
    }

    /**
     * 用户行为追踪 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void trackUserActionEvent(String eventName, Map<String, String> extData) {
        uploadEvent("userAction", eventName, extData);
    }

    /**
     * 扫码登录 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void scanLoginQRCodeEvent(String eventName, Map<String, String> extData) {
        // The QR-code methods have no track prefix, but they route the same way, with the keys
        // scanLoginQRCode and scanLoginQRCodeAuth.
        uploadEvent("scanLoginQRCode", eventName, extData);
    }

    /**
     * 扫码登录授权 带E参
     *
     * @param eventName
     * @param extData
     */
    public static void scanLoginQRCodeAuthEvent(String eventName, Map<String, String> extData) {
        uploadEvent("scanLoginQRCodeAuth", eventName, extData);
    }

    /**
     * 上报事件
     *
     * @param keyEvent
     * @param eventName
     * @param extData
     */
    public static void uploadEvent(String keyEvent, String eventName, Map<String, String> extData) {
        try {
            // Exceptions from Track, including a failing getInstance, are caught and printed. The
            // caller sees no error, and the event is dropped. The arguments true, "UO" and "2" are
            // the same for every category.
            Track.getInstance().reportCustomEvent(true, keyEvent, eventName, "UO", "2", extData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes the product id, event name and map straight to Track, with the same catch-and-print
     * handling as uploadEvent.
     */
    public static void reportProductEvent(String productId, String eventName, Map<String, String> valueMap) {
        try {
            Track.getInstance().reportProductEvent(productId, eventName, valueMap);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the array as alternating keys and values: elements 0, 2, 4 and so on are keys, and the
     * element after each one is its value.
     */
    public static void reportProductEventWithArray(String productId, String eventName, String[] array) {
        LogUtils.d("3.3.4::上报SDK事件::" + productId + "|" + eventName + "------");
        Map<String, String> valueMap = null;
        // A null or empty array leaves valueMap null, so the product event is sent with no map.
        if (array != null && array.length > 0) {
            valueMap = new HashMap<>();
            // Only length/2 pairs are read, so an odd trailing element is ignored. For example,
            // ['a','1','b'] runs once and gives {a=1}. A repeated key keeps its last value,
            // because HashMap.put overwrites.
            for (int i = 0; i < array.length / 2; i++) {
                String key = array[i * 2];
                valueMap.put(key, array[i * 2 + 1]);
                LogUtils.e("3.3.4::key=" + array[i * 2] + "|value=" + array[i * 2 + 1]);
            }
        }

        LogUtils.d("3.3.4::---------------------");

        reportProductEvent(productId, eventName, valueMap);
    }
}
