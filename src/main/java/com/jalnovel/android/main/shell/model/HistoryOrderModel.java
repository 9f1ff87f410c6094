/*
 * A plain mutable holder for one history order, filled through setters and printed by toString.
 * purchaseDate is kept as a string, so no date parsing or validation happens here.
 */
package com.jalnovel.android.main.shell.model;

/**
 * 一条历史订单
 */
public class HistoryOrderModel {

    private String productId;
    private String orderNo;
    private int quantity;
    private String purchaseDate;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    /**
     * Quotes each string field but leaves quantity bare. A null productId prints as
     * productId='null', so a null and the text "null" look the same.
     */
    @Override
    public String toString() {
        return "HistoryOrderModel{" +
                "productId='" + productId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", quantity=" + quantity +
                ", purchaseDate='" + purchaseDate + '\'' +
                '}';
    }
}
