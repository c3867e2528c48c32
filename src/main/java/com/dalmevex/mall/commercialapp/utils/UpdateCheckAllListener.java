/*
 * Callback interface whose single method receives one boolean, isCheckAll.
 */
package com.dalmevex.mall.commercialapp.utils;

public interface UpdateCheckAllListener {
    public void doUpdate(boolean isCheckAll);
}
