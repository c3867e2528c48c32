package com.dalmevex.mall.commercialapp.model;

/**
 * Identity data the server read from the real-name check.
 */
public class RealBackModel {
    private String address; //证件地址
    private String real_name; //姓名
    private int sex; //性别
    private String birthday; //生日

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
