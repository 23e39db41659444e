package com.soltaza.wrapper.bean;

/**
 * An order made at the HJ server: its id and amount.
 */
public class HJOrderInfo {
    private String orderId;
    private double orderAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }
}
