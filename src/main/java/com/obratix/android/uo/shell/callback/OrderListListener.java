/*
 * Callback for a paged history-order query: success hands over one page plus paging state, failure
 * an ObraTixError.
 */
package com.obratix.android.uo.shell.callback;

import com.obratix.android.uo.shell.model.ObraTixError;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;

import java.util.List;

/**
 * 历史订单查询结果：一页订单、是否有下一页、下一页的游标
 */
public interface OrderListListener {

    void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String pageToken);

    void onFailed(ObraTixError error);
}
