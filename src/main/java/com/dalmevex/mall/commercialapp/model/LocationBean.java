/*
 * Carries a merchant's coordinates together with province, city, county and service address, and
 * turns them into a request parameter set. Only getLocaitonMap has logic: it copies fields into a
 * new ParamsUtils and leaves out the unset ones, so a partly filled bean yields a partial map.
 */
package com.dalmevex.mall.commercialapp.model;

import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

public class LocationBean {
    private double commercial_longitude;
    private double commercial_latitude;
    //省份
    private String commercial_province;
    //所在城市
    private String commercial_city;
    //所在地区
    private String commercial_county;
    private String serve_address;

    /**
     * Builds a fresh ParamsUtils on each call, keyed by the field names, and skips fields still at
     * their defaults; for example, a bean with only a city set yields one entry, commercial_city.
     */
    public ParamsUtils getLocaitonMap() {
        ParamsUtils params = new ParamsUtils();
        // A coordinate of exactly 0 counts as unset and is omitted, so a real longitude or
        // latitude of 0.0 is never sent.
        if (commercial_longitude != 0)
            params.put("commercial_longitude", commercial_longitude);
        if (commercial_latitude != 0)
            params.put("commercial_latitude", commercial_latitude);
        // Province, city, county and address are added only when StringUtils.isNoEmpty accepts
        // them, so null and empty strings are left out alike.
        if (StringUtils.isNoEmpty(commercial_province))
            params.put("commercial_province", commercial_province);
        if (StringUtils.isNoEmpty(commercial_city))
            params.put("commercial_city", commercial_city);
        if (StringUtils.isNoEmpty(commercial_county))
            params.put("commercial_county", commercial_county);
        if (StringUtils.isNoEmpty(serve_address))
            params.put("serve_address", serve_address);
        return params;
    }

    public double getCommercial_longitude() {
        return commercial_longitude;
    }

    public void setCommercial_longitude(double commercial_longitude) {
        this.commercial_longitude = commercial_longitude;
    }

    public double getCommercial_latitude() {
        return commercial_latitude;
    }

    public void setCommercial_latitude(double commercial_latitude) {
        this.commercial_latitude = commercial_latitude;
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

    public String getServe_address() {
        return serve_address;
    }

    public void setServe_address(String serve_address) {
        this.serve_address = serve_address;
    }
}
