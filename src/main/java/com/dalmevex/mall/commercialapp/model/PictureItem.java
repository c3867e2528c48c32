/*
 * Wraps a single picture key string; the no-argument constructor leaves key null.
 */
package com.dalmevex.mall.commercialapp.model;

public class PictureItem {
    private String key;

    public PictureItem(String key) {
        this.key = key;
    }

    public PictureItem() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
