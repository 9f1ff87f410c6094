package com.calvalio.webcontainer.outer;

/**
 * WebContainer 的监听
 */
public interface WebContainerListener {

    /**
     * 容器被关闭（或路由失败，容器没能打开）
     */
    void onWebContainerCloseCallback();

    /**
     * 页面要打开一个非网页链接（第三方App），url 为该链接
     */
    void onWebContainerAskOpenThirdApp(String url);
}
