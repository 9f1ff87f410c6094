/*
 * Callback for a payment attempt: success carries a PayResult, failure an ObraTixError.
 */
package com.obratix.android.uo.shell.callback;

import com.obratix.android.uo.shell.model.ObraTixError;
import com.jalnovel.android.main.shell.model.PayResult;

/**
 * 支付结果
 */
public interface PayListener {

    void onSuccess(PayResult payResult);

    void onFailed(ObraTixError error);
}
