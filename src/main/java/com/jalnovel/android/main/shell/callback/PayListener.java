/*
 * Success carries a PayResult holding both the game and platform trade numbers; failure carries a
 * JalnoVelError.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.model.PayResult;

/**
 * 支付监听（IJalnoVel.pay）
 */
public interface PayListener {

    void onSuccess(PayResult payResult);

    void onFailed(JalnoVelError error);
}
