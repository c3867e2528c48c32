/*
 * Holds one order's data: identifiers, the employer's chat account and contact details, money
 * amounts, address parts, status codes and timestamps, on top of BaseModel. Every accessor except
 * getCommercial_nick, getCommercial_feature and isCancel just gets or sets its field. Those two
 * getters turn null or empty into an empty string, so callers always get a non-null value.
 * Cancellation is exposed only through isCancel, which reads the string flag is_cancel; the raw
 * getter for it is private. Money amounts and times are kept as strings, so any arithmetic or date
 * handling has to parse them first.
 */
package com.dalmevex.mall.commercialapp.model;

import android.text.TextUtils;

public class OrderModel extends BaseModel {
    private String order_no;
    private long comment_id;//评论Id
    /**
     * 创建时间
     */
    private String create_time;

    /**
     * 护士主人(雇主)的环信帐号
     */
    private String employer_emchat_username;
    /**
     * 护士主人(雇主)的环信登陆密码
     */
    private String employer_emchat_password;

    /**
     * 已付金额
     */
    private String money;

    /**
     * Kept as a string like money, so it must be parsed before any arithmetic, and it stays null
     * until set.
     */
    private String payment_money;
    private String money_description;

    /**
     * 用户是否评价过1是0否
     */
    private byte user_is_comment = 0;

    /**
     * 商户是否回复评论1是0否
     */
    private byte is_reply = 0;

    private long employer_id;

    private long commercial_id;
    /**
     * 雇主电话,用于环信
     */
    private String employer_phone;
    /**
     * 地址
     */
    private String address;

    private String yunxinaccount;
    /**
     * 雇主昵称
     */
    private String nick_name;
    /**
     * 订单状态 0:待服务 1:进行中 2 待点评 3 取消 4完成(已点评)
     */
    private byte status;

    /**
     * 完成时间,已取消就是取消时间
     */
    private String finish_time;
    /**
     * 工作时间
     */
    private String work_time;
    /**
     * 省
     */
    private String province;
    /**
     * 地级市
     */
    private String city;

    private String county;
    /**
     * 好评率
     */
    private String good_rate;
    /**
     * 商户月收入
     */
    private String commercial_salary;
    /**
     * 商户昵称
     */
    private String commercial_nick;
    /**
     * 订单备注
     */
    private String remark;
    private String employer_grade;
    /**
     * 商户头像
     */
    private String img;
    /**
     * 增加费用
     */
    private String cha_price;
    /**
     * 支付成功时间
     */
    private String pay_time;

    /**
     * 商户的服务特色
     */
    private String commercial_feature;
    /**
     * 是否取消
     * 1 为是
     */
    private String is_cancel;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public String getYunxinaccount() {
        return yunxinaccount;
    }

    public void setYunxinaccount(String yunxinaccount) {
        this.yunxinaccount = yunxinaccount;
    }

    public long getEmployer_id() {
        return employer_id;
    }

    public void setEmployer_id(long employer_id) {
        this.employer_id = employer_id;
    }

    public String getPayment_money() {
        return payment_money;
    }

    public void setPayment_money(String payment_money) {
        this.payment_money = payment_money;
    }

    public String getEmployer_emchat_username() {
        return employer_emchat_username;
    }

    public void setEmployer_emchat_username(String employer_emchat_username) {
        this.employer_emchat_username = employer_emchat_username;
    }

    public String getEmployer_emchat_password() {
        return employer_emchat_password;
    }

    public void setEmployer_emchat_password(String employer_emchat_password) {
        this.employer_emchat_password = employer_emchat_password;
    }

    public String getMoney_description() {
        return money_description;
    }

    public void setMoney_description(String money_description) {
        this.money_description = money_description;
    }

    /**
     * Returns 0 unless set, because the field starts at 0; per the field comment, 1 means the user
     * has commented.
     */
    public byte getUser_is_comment() {
        return user_is_comment;
    }

    public void setUser_is_comment(byte user_is_comment) {
        this.user_is_comment = user_is_comment;
    }

    /**
     * Also starts at 0; per the field comment, 1 means the merchant has replied.
     */
    public byte getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(byte is_reply) {
        this.is_reply = is_reply;
    }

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

    public long getCommercial_id() {
        return commercial_id;
    }

    public void setCommercial_id(long commercial_id) {
        this.commercial_id = commercial_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * Returns the raw byte; per the field comment, 3 means cancelled, which is a separate signal
     * from isCancel, and nothing in this class keeps the two in agreement.
     */
    public byte getStatus() {
        return status;
    }

    /**
     * Accepts any byte; nothing here limits it to the codes 0 to 4 listed on the field, so callers
     * must pass one of those.
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getEmployer_phone() {
        return employer_phone;
    }

    public void setEmployer_phone(String employer_phone) {
        this.employer_phone = employer_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getGood_rate() {
        return good_rate;
    }

    public void setGood_rate(String good_rate) {
        this.good_rate = good_rate;
    }

    public String getCommercial_salary() {
        return commercial_salary;
    }

    public void setCommercial_salary(String commercial_salary) {
        this.commercial_salary = commercial_salary;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a null nickname comes back as "", while
     * setCommercial_nick still stores the null.
     */
    public String getCommercial_nick() {
        return TextUtils.isEmpty(commercial_nick) ? "" : commercial_nick;
    }

    public void setCommercial_nick(String commercial_nick) {
        this.commercial_nick = commercial_nick;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmployer_grade() {
        return employer_grade;
    }

    public void setEmployer_grade(String employer_grade) {
        this.employer_grade = employer_grade;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCha_price() {
        return cha_price;
    }

    public void setCha_price(String cha_price) {
        this.cha_price = cha_price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    /**
     * Same null-to-empty rule as getCommercial_nick; the stored field itself can still be null.
     */
    public String getCommercial_feature() {
        return TextUtils.isEmpty(commercial_feature) ? "" : commercial_feature;
    }

    public void setCommercial_feature(String commercial_feature) {
        this.commercial_feature = commercial_feature;
    }

    /**
     * Private, so outside code reads cancellation only through isCancel; this returns the raw
     * string, which may be null.
     */
    private String getIs_cancel() {
        return is_cancel;
    }

    /**
     * True only for the exact string "1". Calling equals on the literal makes a null is_cancel
     * give false, and values such as "0", " 1" or "true" also give false.
     */
    public boolean isCancel() {
        return "1".equals(is_cancel);
    }

    /**
     * Stores the string as given; only "1" later makes isCancel return true.
     */
    public void setIs_cancel(String is_cancel) {
        this.is_cancel = is_cancel;
    }
}
