package com.jalnovel.android.main.shell.callback;

/**
 * 退出监听（IJalnoVel.exit）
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
