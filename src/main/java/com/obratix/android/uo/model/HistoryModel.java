package com.obratix.android.uo.model;

/**
 * 历史订单查询：请求的分页参数，以及服务端返回的原始data（JSON文本）
 */
public class HistoryModel {
    /**
     * 查询的时间范围
     */
    public int queryPeriod;
    /**
     * 每页最多条数
     */
    public int maxResults;
    /**
     * 本页游标，首页为空
     */
    public String nextPageToken;
    /**
     * 服务端返回的data：page_token、has_next_page、purchase_histories
     */
    public String purchaseHistories;
}
