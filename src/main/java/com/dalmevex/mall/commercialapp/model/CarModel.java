/*
 * Holds one vehicle entry of a service provider and turns its editable values into a ParamsUtils
 * request map through getParams. The remaining members are plain accessors, so getParams is the
 * only place that decides which of the current field values are sent.
 */
package com.dalmevex.mall.commercialapp.model;

import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

public class CarModel extends BaseModel {

    /**
     * Kept on the model but never added to the map built by getParams; the same is true of
     * car_picture and add_time.
     */
    private long commercial_id; //所属服务商ID
    private String car_model; //车型
    private double car_load; //载重
    private double car_money; //车费
    private String car_picture; //车辆照片
    private String add_time; //添加时间
    private double mileage_money; //每公里

    /**
     * Builds a fresh map on each call. car_money and mileage_money always go in, so 0.0 is sent as
     * a real value. car_model and car_load go in only when StringUtils.isNoEmpty accepts them, and
     * id only when it is not 0. Example: car_model "A", car_money 50, mileage_money 2 and id 0 put
     * car_model, car_money and mileage_money in the map, with no id key.
     */
    public ParamsUtils getParams() {
        ParamsUtils paramsUtils = new ParamsUtils();
        if (StringUtils.isNoEmpty(car_model)) {
            paramsUtils.put("car_model", getCar_model());
        }
        if (StringUtils.isNoEmpty(car_load)) {
            paramsUtils.put("car_load", getCar_load());
        }
        paramsUtils.put("car_money", getCar_money());
        paramsUtils.put("mileage_money", getMileage_money());
        if (getId() != 0) {
            paramsUtils.put("id", getId());
        }
        return paramsUtils;
    }

    public long getCommercial_id() {
        return commercial_id;
    }

    public void setCommercial_id(long commercial_id) {
        this.commercial_id = commercial_id;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public double getCar_load() {
        return car_load;
    }

    public void setCar_load(double car_load) {
        this.car_load = car_load;
    }

    public double getCar_money() {
        return car_money;
    }

    public void setCar_money(double car_money) {
        this.car_money = car_money;
    }

    public String getCar_picture() {
        return car_picture;
    }

    public void setCar_picture(String car_picture) {
        this.car_picture = car_picture;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public double getMileage_money() {
        return mileage_money;
    }

    public void setMileage_money(double mileage_money) {
        this.mileage_money = mileage_money;
    }
}
