/*
 * Holds one phone entry of a merchant: merchant id, number, add time and a default flag byte. The
 * HttpResponse annotation makes xUtils parse responses of this type with JsonResponseParser, so it
 * can serve directly as a request's result type.
 */
package com.dalmevex.mall.commercialapp.model;

import com.dalmevex.mall.commercialapp.liuniukeji.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PhoneModel extends BaseModel {
    private long commercial_id;
    private String phone;
    private long add_time;
    private byte is_default;

    public long getCommercial_id() {
        return commercial_id;
    }

    public void setCommercial_id(long commercial_id) {
        this.commercial_id = commercial_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    /**
     * Raw byte; nothing here limits which values it may hold.
     */
    public byte getIs_default() {
        return is_default;
    }

    public void setIs_default(byte is_default) {
        this.is_default = is_default;
    }
}
