/*
 * Holds an employer's profile for display: name, avatar, grade, region names, address,
 * verification flag and comment statistics. All members are plain accessors with no derived
 * values, so each getter returns exactly what was set or deserialized.
 */
package com.dalmevex.mall.commercialapp.model;

public class EmployerModel extends BaseModel {

    private String employer_nick_name;
    private String employer_picture;
    private String employer_grade;
    /**
     * Only region names are kept here, whereas CommercialModel also stores province, city and
     * county ids.
     */
    private String province;
    private String city;
    private String county;
    /**
     * all_comment and the three per-grade counts are independent ints. Nothing here keeps
     * all_comment equal to their sum, and a share computed from them needs a check for a zero
     * total.
     */
    private int all_comment;
    private int goods_comment; //好评
    private int medi_comment; //中评
    private int bad_comment; //差评
    /**
     * A String supplied as-is, not computed from goods_comment and all_comment, so it can differ
     * from what those counts give.
     */
    private String goodsRate;
    private String address;
    /**
     * An int flag returned unchanged by getAuthentication, so callers compare it against 1
     * themselves.
     */
    private int authentication; // 是否通过认证，0.没有通过，1.认证通过

    public String getEmployer_nick_name() {
        return employer_nick_name;
    }

    public void setEmployer_nick_name(String employer_nick_name) {
        this.employer_nick_name = employer_nick_name;
    }

    public String getEmployer_picture() {
        return employer_picture;
    }

    public void setEmployer_picture(String employer_picture) {
        this.employer_picture = employer_picture;
    }

    public String getEmployer_grade() {
        return employer_grade;
    }

    public void setEmployer_grade(String employer_grade) {
        this.employer_grade = employer_grade;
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

    public int getAll_comment() {
        return all_comment;
    }

    public void setAll_comment(int all_comment) {
        this.all_comment = all_comment;
    }

    public int getGoods_comment() {
        return goods_comment;
    }

    public void setGoods_comment(int goods_comment) {
        this.goods_comment = goods_comment;
    }

    public int getMedi_comment() {
        return medi_comment;
    }

    public void setMedi_comment(int medi_comment) {
        this.medi_comment = medi_comment;
    }

    public int getBad_comment() {
        return bad_comment;
    }

    public void setBad_comment(int bad_comment) {
        this.bad_comment = bad_comment;
    }

    public String getGoodsRate() {
        return goodsRate;
    }

    public void setGoodsRate(String goodsRate) {
        this.goodsRate = goodsRate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }
}
