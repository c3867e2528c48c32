/*
 * Carries only a provider's avatar and nickname, plus BaseModel's members, through plain
 * accessors. Unlike CommercialModel.getCommercial_nick_name, its nickname getter has no fallback
 * to a real name.
 */
package com.dalmevex.mall.commercialapp.model;

public class HeardViewResult extends BaseModel {
    private String commercial_picture;
    private String commercial_nick_name;

    public String getCommercial_picture() {
        return commercial_picture;
    }

    public void setCommercial_picture(String commercial_picture) {
        this.commercial_picture = commercial_picture;
    }

    public String getCommercial_nick_name() {
        return commercial_nick_name;
    }

    public void setCommercial_nick_name(String commercial_nick_name) {
        this.commercial_nick_name = commercial_nick_name;
    }
}
