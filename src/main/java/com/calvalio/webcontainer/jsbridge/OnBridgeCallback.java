/*
 * FinishWithJsonJSBridge calls this on the main thread with the page's raw data.
 */
package com.calvalio.webcontainer.jsbridge;

/**
 * 页面经JSBridge交给宿主的结果
 */
public interface OnBridgeCallback {

    void onCallBack(String result);
}
