/*
 * Success data travels in a Bundle whose keys each calling method defines; a failure carries a
 * code and a message.
 */
package com.jalnovel.android.baselib.callback;

import android.os.Bundle;

import com.jalnovel.android.baselib.model.JalnoVelError;

/**
 * 通用结果回调：成功时带回数据，失败时带回错误
 */
public interface JalnoVelListener {

    void onSuccess(Bundle bundle);

    void onFailed(JalnoVelError error);
}
