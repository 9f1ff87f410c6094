/*
 * Reports the init outcome as either success or a JalnoVelError describing the failure.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;

/**
 * 初始化回调（JalnoVel.init）
 */
public interface InitCallback {

    void onInitSuccess();

    void onInitFailed(JalnoVelError error);
}
