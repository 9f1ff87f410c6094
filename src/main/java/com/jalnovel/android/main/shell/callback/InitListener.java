/*
 * The same two outcomes as InitCallback, under the method names that IJalnoVel.init uses.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;

/**
 * 初始化监听（IJalnoVel.init）
 */
public interface InitListener {

    void onSuccess();

    void onFailed(JalnoVelError error);
}
