package com.obratix.android.uo.shell.callback;

/**
 * 渠道退出结果
 */
public interface ExiterListener {

    /**
     * 渠道已确认退出
     */
    void onExit();

    /**
     * 渠道没有提供退出界面
     */
    void onNo3rdExiterProvide();
}
