/*
 * Callback for a photo step: a file path on success, or a bare failure signal.
 */
package com.dalmevex.mall.commercialapp.listener;

public interface PhotoCallBack {

    void onSuccess(String path);

    void onFailure();

}
