/*
 * Gives one page of history orders per call. Pass nextCursor to the next query while hasMore is
 * true.
 */
package com.jalnovel.android.main.shell.callback;

import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;

import java.util.List;

/**
 * 历史订单查询回调：一页订单、是否有下一页、下一页的游标
 */
public interface OrderListListener {

    void onSuccess(List<HistoryOrderModel> orders, boolean hasMore, String nextCursor);

    void onFailed(JalnoVelError error);
}
