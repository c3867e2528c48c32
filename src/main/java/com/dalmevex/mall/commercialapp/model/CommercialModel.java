/*
 * Holds the signed-in service provider's profile, balances, location, order and refund settings,
 * and account counters, kept mostly as String codes and numbers. Two static methods tie it to
 * local storage through SharePreferencesUtils: saveOrUpLoaclUser writes a model as JSON under
 * ConstantUtils.USER_SAVE_NAME, and getLocalUser parses that entry into a new instance, or returns
 * null when nothing usable is stored. Two getters derive values instead of returning their field:
 * getCommercial_nick_name falls back to the real name, and getIs_join_order turns the stored code
 * into a boolean. All other accessors pass fields through unchanged.
 */
package com.dalmevex.mall.commercialapp.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import org.xutils.common.util.LogUtil;

public class CommercialModel extends BaseModel {
    private String commercial_phone;//服务商手机号
    private String commercial_password; //密码
    private String commercial_pay_password; //支付密码
    private String birthday;//生日
    private String commercial_nick_name; //服务商昵称
    private String commercial_real_name; //服务商姓名
    private String commercial_picture; //服务商头像
    private String commercial_grade; //等级 默认为0，区间
    /**
     * Balances are doubles, while refund_money is an int and earnings is a String. Each money
     * value keeps its own type, and none is converted into another here.
     */
    private double commercial_money; //余额
    private double commercial_freeze_money; //冻结金额
    private String commercial_emchat_username; //环信
    private String commercial_emchat_password; //环信
    private long commercial_integral; //积分
    /**
     * A long, unlike the String times such as freeze_time and stop_join_time, so time values need
     * different handling depending on the field.
     */
    private long register_time; //注册时间
    private String register_ip; //注册时ip
    private String token; //参数
    private String commercial_address; //详细地址
    /**
     * Coordinates are kept as Strings, so any distance or map use must parse them first, and an
     * empty or null value has to be handled by the caller.
     */
    private String commercial_longitude; //经度
    private String commercial_latitude; //纬度
    private String commercial_status; //是否冻结
    private long click_count; //点击量
    /**
     * Stored as received; no method in this class moves it between the guide steps described in
     * the comment.
     */
    private int resume_finish;//新人引导  1、1---->2->3完成引导；  2、1---完成第一步引导  3、2----完成第二步 4、3---完成第三步
    /**
     * Like most flags here, kept as a String code that nothing in this class parses, so callers
     * compare it against string values such as "1".
     */
    private String is_deposit; //是否缴纳保证金，参数1是

    /**
     * day_refund and hour_refund are String codes returned unchanged; no getter turns them into
     * booleans the way getIs_join_order does.
     */
    private String day_refund; //当天退单 0.平台退款  1.商家退款
    private String hour_refund;// 2小时内退款，值是1，否则是0查看
    private String age;  //年龄
    private int commercial_sex;  //性别

    /**
     * deal and collect are ints, while comparable flags such as is_deposit and recommend are
     * Strings, so each flag must be checked in its own type.
     */
    private int deal; //是否达标,0未达标,1达标
    private String freeze_time; // 判断违规 冻结时间
    private int collect;//收藏
    private String login_type;  //登录方式，0手机登录，1微信登录。
    private String open_id;  //手机设备id
    private String status;  //登入状态
    private String bad_member; //是否是差评用户0不是。
    /**
     * Location is kept twice, as names and as id strings, and no code here keeps the two sets
     * matching; setting one does not update the other.
     */
    private String commercial_province; //省
    private String commercial_city; //市
    private String commercial_county; //分区
    private String commercial_province_id; //省id
    private String commercial_city_id; //市id
    private String commercial_county_id; //区id
    /**
     * Only a setter exposes this String directly. The getter getIs_join_order returns a boolean,
     * so the raw code cannot be read back through an accessor.
     */
    private String is_join_order; //暂停接单，1暂停，0接单
    private String commercial_bean;
    private String account;
    private String earnings;
    private String serve_address;

    /**
     * These four values, together with orderCount and work_count, are held as text with no parsing
     * or checking here; any number must be parsed by the caller.
     */
    private String non_payment;
    private String comment;
    private String refund;
    private String all;
    private int is_real;


    private String orderCount;//总订单
    private String wx_open_id;  //微信id
    private String discount;  //服务商折扣
    private String stop_join_time;// 暂停接单时间
    private String recommend; // 该用户是否被推荐，1推荐，0没推荐

    private String work_count;
    /**
     * An int, so this amount cannot hold fractions, unlike commercial_money and
     * commercial_freeze_money.
     */
    private int refund_money;//不可退款金额

    public int getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(int refund_money) {
        this.refund_money = refund_money;
    }

    public String getWork_count() {
        return work_count;
    }

    public void setWork_count(String work_count) {
        this.work_count = work_count;
    }

    public String getNon_payment() {
        return non_payment;
    }

    public void setNon_payment(String non_payment) {
        this.non_payment = non_payment;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public void setIs_join_order(String is_join_order) {
        this.is_join_order = is_join_order;
    }

    public int getCommercial_sex() {
        return commercial_sex;
    }

    public void setCommercial_sex(int commercial_sex) {
        this.commercial_sex = commercial_sex;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public int getResume_finish() {
        return resume_finish;
    }

    public void setResume_finish(int resume_finish) {
        this.resume_finish = resume_finish;
    }

    public int getDeal() {
        return deal;
    }

    public void setDeal(int deal) {
        this.deal = deal;
    }

    public String getCommercial_province_id() {
        return commercial_province_id;
    }

    public void setCommercial_province_id(String commercial_province_id) {
        this.commercial_province_id = commercial_province_id;
    }

    public String getCommercial_city_id() {
        return commercial_city_id;
    }

    public void setCommercial_city_id(String commercial_city_id) {
        this.commercial_city_id = commercial_city_id;
    }

    public String getCommercial_county_id() {
        return commercial_county_id;
    }

    public void setCommercial_county_id(String commercial_county_id) {
        this.commercial_county_id = commercial_county_id;
    }

    public String getCommercial_phone() {
        return commercial_phone;
    }

    public void setCommercial_phone(String commercial_phone) {
        this.commercial_phone = commercial_phone;
    }

    public String getCommercial_password() {
        return commercial_password;
    }

    public void setCommercial_password(String commercial_password) {
        this.commercial_password = commercial_password;
    }

    public String getCommercial_pay_password() {
        return commercial_pay_password;
    }

    public void setCommercial_pay_password(String commercial_pay_password) {
        this.commercial_pay_password = commercial_pay_password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; in either case the real name is returned, and
     * that may itself be null. Example: a nickname "" with a real name "abc" gives "abc", while a
     * nickname "n1" gives "n1" whatever the real name is.
     */
    public String getCommercial_nick_name() {
        return TextUtils.isEmpty(commercial_nick_name) ? getCommercial_real_name() : commercial_nick_name;
    }

    public void setCommercial_nick_name(String commercial_nick_name) {
        this.commercial_nick_name = commercial_nick_name;
    }

    public String getCommercial_real_name() {
        return commercial_real_name;
    }

    public void setCommercial_real_name(String commercial_real_name) {
        this.commercial_real_name = commercial_real_name;
    }

    public String getCommercial_picture() {
        return commercial_picture;
    }

    public void setCommercial_picture(String commercial_picture) {
        this.commercial_picture = commercial_picture;
    }

    public String getCommercial_grade() {
        return commercial_grade;
    }

    public void setCommercial_grade(String commercial_grade) {
        this.commercial_grade = commercial_grade;
    }

    public double getCommercial_money() {
        return commercial_money;
    }

    public void setCommercial_money(double commercial_money) {
        this.commercial_money = commercial_money;
    }

    public double getCommercial_freeze_money() {
        return commercial_freeze_money;
    }

    public void setCommercial_freeze_money(double commercial_freeze_money) {
        this.commercial_freeze_money = commercial_freeze_money;
    }

    public String getCommercial_emchat_username() {
        return commercial_emchat_username;
    }

    public void setCommercial_emchat_username(String commercial_emchat_username) {
        this.commercial_emchat_username = commercial_emchat_username;
    }

    public String getCommercial_emchat_password() {
        return commercial_emchat_password;
    }

    public void setCommercial_emchat_password(String commercial_emchat_password) {
        this.commercial_emchat_password = commercial_emchat_password;
    }

    public long getCommercial_integral() {
        return commercial_integral;
    }

    public void setCommercial_integral(long commercial_integral) {
        this.commercial_integral = commercial_integral;
    }

    public String getRegister_ip() {
        return register_ip;
    }

    public void setRegister_ip(String register_ip) {
        this.register_ip = register_ip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCommercial_address() {
        return commercial_address;
    }

    public void setCommercial_address(String commercial_address) {
        this.commercial_address = commercial_address;
    }

    public String getCommercial_longitude() {
        return commercial_longitude;
    }

    public void setCommercial_longitude(String commercial_longitude) {
        this.commercial_longitude = commercial_longitude;
    }

    public String getCommercial_latitude() {
        return commercial_latitude;
    }

    public void setCommercial_latitude(String commercial_latitude) {
        this.commercial_latitude = commercial_latitude;
    }

    public String getCommercial_status() {
        return commercial_status;
    }

    public void setCommercial_status(String commercial_status) {
        this.commercial_status = commercial_status;
    }

    public long getClick_count() {
        return click_count;
    }

    public void setClick_count(long click_count) {
        this.click_count = click_count;
    }

    public String getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(String is_deposit) {
        this.is_deposit = is_deposit;
    }

    public String getDay_refund() {
        return day_refund;
    }

    public void setDay_refund(String day_refund) {
        this.day_refund = day_refund;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCommercial_bean() {
        return commercial_bean;
    }

    public void setCommercial_bean(String commercial_bean) {
        this.commercial_bean = commercial_bean;
    }

    public long getRegister_time() {
        return register_time;
    }

    public void setRegister_time(long register_time) {
        this.register_time = register_time;
    }

    public String getCommercial_province() {
        return commercial_province;
    }

    public void setCommercial_province(String commercial_province) {
        this.commercial_province = commercial_province;
    }

    public String getCommercial_city() {
        return commercial_city;
    }

    public void setCommercial_city(String commercial_city) {
        this.commercial_city = commercial_city;
    }

    public String getCommercial_county() {
        return commercial_county;
    }

    public void setCommercial_county(String commercial_county) {
        this.commercial_county = commercial_county;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getStop_join_time() {
        return stop_join_time;
    }

    public void setStop_join_time(String stop_join_time) {
        this.stop_join_time = stop_join_time;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getFreeze_time() {
        return freeze_time;
    }

    public void setFreeze_time(String freeze_time) {
        this.freeze_time = freeze_time;
    }

    public String getBad_member() {
        return bad_member;
    }

    public void setBad_member(String bad_member) {
        this.bad_member = bad_member;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    /**
     * Logs the raw code through xUtils LogUtil, then returns true only for exactly "0"; "1", null
     * and every other value give false. A model whose code was never set therefore reports false.
     */
    public boolean getIs_join_order() {
        LogUtil.d("is_join_order:" + is_join_order);
        return "0".equals(is_join_order);
    }

    public String getHour_refund() {
        return hour_refund;
    }

    public void setHour_refund(String hour_refund) {
        this.hour_refund = hour_refund;
    }

    /**
     * Reads the JSON string stored under ConstantUtils.USER_SAVE_NAME. When StringUtils.isNoEmpty
     * rejects it, returns null without parsing, so callers must handle null; otherwise the string
     * is parsed into a new CommercialModel. Each call parses again, so edits to a returned
     * instance are not seen by later calls until saveOrUpLoaclUser writes them back.
     */
    @Nullable
    public static CommercialModel getLocalUser() {
        String json = SharePreferencesUtils.getStringByName(ConstantUtils.USER_SAVE_NAME);
        return StringUtils.isNoEmpty(json) ? GsonnUtils.getInstance().getGson().fromJson(json, CommercialModel.class) : null;
    }

    /**
     * A null user is ignored and leaves the stored entry as it was. Otherwise the whole model is
     * converted to JSON and written under the same key getLocalUser reads, replacing any earlier
     * value.
     */
    public static void saveOrUpLoaclUser(CommercialModel user) {
        if (user != null) {
            String json = GsonnUtils.getInstance().getGson().toJson(user, CommercialModel.class);
            SharePreferencesUtils.writeIn(ConstantUtils.USER_SAVE_NAME, json);
        }
    }

    public String getServe_address() {
        return serve_address;
    }

    public void setServe_address(String serve_address) {
        this.serve_address = serve_address;
    }

}
