/*
 * A single result method. Callers tell success from failure by the code of the error.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;

/**
 * 支付结果回调（JalnoVel.pay）。成功与失败都以JalnoVelError返回，成功时错误码为0。
 */
public interface PaymentCallback {

    void onPayResult(JalnoVelError result);
}
