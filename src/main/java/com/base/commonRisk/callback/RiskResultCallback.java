package com.base.commonRisk.callback;

/**
 * 风控结果回调。response 为风控页 finishWithJson 给出的非空JSON对象文本，无效或失败时为null
 */
public interface RiskResultCallback {

    void result(String response);
}
