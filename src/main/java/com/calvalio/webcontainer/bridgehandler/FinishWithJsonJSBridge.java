/*
 * Hands the page's data string, unchanged, to the OnBridgeCallback given at construction; no
 * answer goes back to the page.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

/**
 * 页面调用 finishWithJson：把页面给的JSON原样交给宿主，由宿主决定如何结束
 */
public class FinishWithJsonJSBridge extends JSBridgeHandler {

    private final OnBridgeCallback callback;

    public FinishWithJsonJSBridge(OnBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        // Runs on the main thread, where BridgeWebView.JSInterface posts each call.
        callback.onCallBack(data);
    }
}
