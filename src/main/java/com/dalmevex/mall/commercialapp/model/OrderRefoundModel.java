package com.dalmevex.mall.commercialapp.model;

/**
 * One row of the refund lists (Order/orderRefund and Order/refundOrder). Amounts and times stay
 * as the strings received.
 */
public class OrderRefoundModel extends BaseModel {
    /**
     * 订单号
     */
    private String order_no;
    /**
     * 订单金额
     */
    private String money;
    /**
     * 退款金额
     */
    private String refund_money;
    /**
     * 退款理由
     */
    private String cause;
    /**
     * Order status as in the order code table: 5 已退款, 6 退款中.
     */
    private byte status;
    /**
     * 申请时间
     */
    private String add_time;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
