/*
 * Holds one entry of the provider's money history, such as a withdrawal, earning or refund, with
 * amounts, order numbers and times all as Strings. getType is the only derived value: it turns the
 * stored type code into a Chinese display label, while every other getter returns its field
 * unchanged. Unlike most models here, it does not extend BaseModel.
 */
package com.dalmevex.mall.commercialapp.model;

public class FinanceDetailModel {
    /**
     * Holds the raw code from setType or deserialization; getType returns only a label, so no
     * getter exposes the code as stored.
     */
    private String type;
    private String description; //收益明细
    private String order_id;
    /**
     * A String, so any sum or comparison of amounts must parse it first.
     */
    private String money;

    private String order_sn;

    private String status;

    /**
     * Kept apart from order_sn and returned unchanged; nothing here links or checks the two
     * numbers.
     */
    private String back_order_sn;

    private String withdraw_type;

    private String pay_time;

    private String sub_time;

    private String withdraw_time;

    private String bank_no;

    private String pay_user;

    private String create_time;



    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    /* 1:提现
     2:充值(收益)
     3:退款*/
    public String getType() {
        // A null type is replaced by "", because a switch on a null String throws a
        // NullPointerException; it then reaches the default label like any unlisted code. Example:
        // "1" gives 提现 (withdrawal), "2" gives 收益 (earnings), "3" gives 退款 (refund), and "4", ""
        // or null give 未知 (unknown).
        switch (type == null ? "" : type){
            case "1":
                return "提现";
            case "2":
                return "收益";
            case "3":
                return "退款";
            default:
                return "未知";
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getBack_order_sn() {
        return back_order_sn;
    }

    public void setBack_order_sn(String back_order_sn) {
        this.back_order_sn = back_order_sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(String withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }

    public String getWithdraw_time() {
        return withdraw_time;
    }

    public void setWithdraw_time(String withdraw_time) {
        this.withdraw_time = withdraw_time;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public String getPay_user() {
        return pay_user;
    }

    public void setPay_user(String pay_user) {
        this.pay_user = pay_user;
    }
}
