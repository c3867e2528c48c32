package com.dalmevex.mall.commercialapp.liuniukeji.message;

/**
 * One notice row: a system message (copied from MessageModel) or a transaction notice as the
 * server sends it.
 */
public class NoticeBean {
    private String id;
    private String type;
    private String title;
    private String content;
    private String add_time;
    private String order_id; // "0" means no order
    private String status;
    private String picture;
    private String commercial_real_name;
    private String feature;
    private String money;
    private String money_description;
    private String order_no;
    private int authentication; // 1 = real-name verified
    private String is_cancel; // "1" = cancelled

    /**
     * True when is_cancel is "1".
     */
    public boolean isCancel() {
        return "1".equals(is_cancel);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCommercial_real_name() {
        return commercial_real_name;
    }

    public void setCommercial_real_name(String commercial_real_name) {
        this.commercial_real_name = commercial_real_name;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney_description() {
        return money_description;
    }

    public void setMoney_description(String money_description) {
        this.money_description = money_description;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public void setIs_cancel(String is_cancel) {
        this.is_cancel = is_cancel;
    }
}
