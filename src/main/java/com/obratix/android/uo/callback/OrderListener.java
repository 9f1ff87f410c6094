/*
 * Reports the result of creating a platform order: either the order model or an error.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.shell.model.ObraTixError;

/**
 * 平台下单结果：成功时带回填好平台订单号的订单
 */
public interface OrderListener {

    void onSuccess(OrderModel order);

    void onFailed(ObraTixError error);
}
