/*
 * Lazily creates one shared BusinessManager. The first init call builds the UserBusinessImpl with
 * the given UI Handler, and later init calls are ignored. getUserBussiness returns null before
 * init has run.
 */
package com.dalmevex.mall.commercialapp.business.imple;

import android.os.Handler;

import com.dalmevex.mall.commercialapp.business.UserBusiness;

public class BusinessManager {

    public static BusinessManager instace;

    public UserBusiness getUserBussiness() {
        return userBussiness;
    }

    private UserBusinessImpl userBussiness;

    public static BusinessManager getInstance() {
        if (instace == null) {
            instace = new BusinessManager();
        }
        return instace;
    }

    private boolean isInit = false;

    public void init(Handler uiHandler) {
        if (!isInit) {
            doInit(uiHandler);
            isInit = true;
        }
    }

    private void doInit(Handler uiHandler) {
        userBussiness = new UserBusinessImpl(uiHandler);
    }


}
