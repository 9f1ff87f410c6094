/*
 * Implementations run on the main thread, called from BridgeWebView.dispatch with that view's
 * context.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * 页面按名字调用的处理器。data 为页面传来的文本，答复经 jsCallBackFunction 回到页面
 */
public abstract class JSBridgeHandler {

    public abstract void handler(Context context, String data, JSCallBackFunction jsCallBackFunction);
}
