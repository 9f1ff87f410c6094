/*
 * In BridgeWebView, each call posts the answer to GscJSBridgeCallback together with the original
 * callbackId.
 */
package com.calvalio.webcontainer.jsbridge;

/**
 * 把处理器的答复交回调用它的页面
 */
public interface JSCallBackFunction {

    void onCallBack(String data);
}
