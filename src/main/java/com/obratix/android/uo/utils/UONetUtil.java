/*
 * Adds shared headers to a request: a User-Agent with the SDK version, Android release and device
 * model, and an Accept header for JSON.
 */
package com.obratix.android.uo.utils;

import android.os.Build;

import org.apache.http.HttpRequest;

/**
 * uo服务器请求的公共头
 */
public class UONetUtil {

    public static void addCommonHeaders(HttpRequest request) {
        request.addHeader("User-Agent", "ObraTixSDK/3.3.20 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
        request.addHeader("Accept", "application/json");
    }
}
