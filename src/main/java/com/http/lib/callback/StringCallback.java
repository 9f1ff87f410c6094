/*
 * Both default methods only log the request URL; subclasses override the ones they need and may
 * call super to keep the log line.
 */
package com.http.lib.callback;

import android.util.Log;

import com.http.lib.exception.HttpException;

import okhttp3.Request;

/**
 * 以字符串接收应答正文。回调在请求线程上执行。
 */
public abstract class StringCallback {

    private static final String TAG = "HttpClientUtils";

    public void onSuccess(Request request, String data) {
        Log.d(TAG, "success " + request.url());
    }

    public void onError(Request request, HttpException e) {
        Log.e(TAG, "error " + request.url() + " " + e.getCode() + " " + e.getMessage());
    }
}
