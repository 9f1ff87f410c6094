// Stand-in for the UC channel SDK's order result: handed to the pay-success (7) and pay-page-closed (8) events.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String cpOrderId;
    private final float orderAmount;

    public OrderInfo(String orderId, String cpOrderId, float orderAmount) {
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", cpOrderId=" + cpOrderId + ", orderAmount=" + orderAmount + "}";
    }
}
