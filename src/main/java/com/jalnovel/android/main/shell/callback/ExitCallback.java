package com.jalnovel.android.main.shell.callback;

/**
 * 退出回调（JalnoVel.exit）
 */
public interface ExitCallback {

    /**
     * 渠道未提供退出界面，由游戏自行处理退出
     */
    void onSDKExit();

    /**
     * 渠道已确认退出，游戏结束进程
     */
    void onGameExit();
}
