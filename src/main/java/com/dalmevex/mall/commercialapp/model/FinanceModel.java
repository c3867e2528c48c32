package com.dalmevex.mall.commercialapp.model;

/**
 * One row of the finance list. type is a number code; 2 is income.
 */
public class FinanceModel extends BaseModel {
    private String description; //说明
    private String add_time; //时间
    private String money; //金额
    private int type; //类型

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
