/*
 * Pairs the game's own trade number with the platform's trade number for one successful payment.
 * Both are fixed at construction and printed by toString.
 */
package com.jalnovel.android.main.shell.model;

/**
 * 支付成功结果：游戏订单号与平台订单号
 */
public class PayResult {

    private String outTradeNo;
    private String bsTradeNo;

    public PayResult(String outTradeNo, String bsTradeNo) {
        this.outTradeNo = outTradeNo;
        this.bsTradeNo = bsTradeNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getBsTradeNo() {
        return bsTradeNo;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "outTradeNo='" + outTradeNo + '\'' +
                ", bsTradeNo='" + bsTradeNo + '\'' +
                '}';
    }
}
