/*
 * A payment order that is only made through OrderInfo.Builder. The Builder constructor takes the
 * six identity values, which are uid, role id and name, trade number, notify url and sign. Chained
 * setters add amount, quantity, product text and extension info, and build copies everything into
 * the private constructor. OrderInfo has getters only, so an order cannot change after build.
 */
package com.jalnovel.android.main.shell.model;

/**
 * 支付订单，由Builder创建。数量（quantity）即游戏币数量（gameMoney），是同一个值。
 */
public class OrderInfo {

    private String uid;
    private String roleId;
    private String roleName;
    private String outTradeNo;
    private String notifyUrl;
    private String orderSign;
    private int amount;
    private int gameMoney;
    private String productId;
    private String productName;
    private String productDesc;
    private String extensionInfo;
    private boolean singlePay;

    /**
     * Copies every Builder field. amount and gameMoney are 0 unless setAmount or setQuantity was
     * called.
     */
    private OrderInfo(Builder builder) {
        this.uid = builder.uid;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.outTradeNo = builder.outTradeNo;
        this.notifyUrl = builder.notifyUrl;
        this.orderSign = builder.orderSign;
        this.amount = builder.amount;
        this.gameMoney = builder.gameMoney;
        this.productName = builder.productName;
        this.productDesc = builder.productDesc;
        this.extensionInfo = builder.extensionInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 游戏订单号
     */
    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * 游戏币数量，即Builder.setQuantity设置的数量
     */
    public int getGameMoney() {
        return gameMoney;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtensionInfo() {
        return extensionInfo;
    }

    public boolean isSinglePay() {
        return singlePay;
    }

    /**
     * Collects order fields. Each setter returns the same builder so calls can be chained.
     */
    public static class Builder {
        private String uid;
        private String roleId;
        private String roleName;
        private String outTradeNo;
        private String notifyUrl;
        private String orderSign;
        private int amount;
        private int gameMoney;
        private String productName;
        private String productDesc;
        private String extensionInfo;

        /**
         * The six values every order needs are fixed here. The builder has no setters for them, so
         * a different uid or trade number needs a new Builder.
         */
        public Builder(String uid, String roleId, String roleName, String outTradeNo, String notifyUrl, String orderSign) {
            this.uid = uid;
            this.roleId = roleId;
            this.roleName = roleName;
            this.outTradeNo = outTradeNo;
            this.notifyUrl = notifyUrl;
            this.orderSign = orderSign;
        }

        /**
         * No range check is made, so zero or negative values are stored as given.
         */
        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        /**
         * 购买数量，作为游戏币数量下单
         */
        public Builder setQuantity(int quantity) {
            // For example, setQuantity(60) makes getGameMoney() return 60 on the built order.
            this.gameMoney = quantity;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        public Builder setExtensionInfo(String extensionInfo) {
            this.extensionInfo = extensionInfo;
            return this;
        }

        /**
         * Each call returns a new OrderInfo holding a copy of the current builder values. Setter
         * calls made afterwards do not change orders already built.
         */
        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
