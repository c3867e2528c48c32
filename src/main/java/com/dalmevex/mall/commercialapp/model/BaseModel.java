package com.dalmevex.mall.commercialapp.model;

/**
 * Common parent of the server models: only the record id, the JSON key "id".
 */
public class BaseModel {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
