/*
 * Holds a plain BaseModel as its value and returns, from doSuccess, a Runnable that delivers it to
 * a BaseListener's onSuccess, or one that does nothing when the value is null.
 */
package com.dalmevex.mall.commercialapp.model.resultModels;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.BaseModel;

public class IdResultModel extends ResultModel{
    private BaseModel data;

    public BaseModel getData() {
        return data;
    }

    public void setData(BaseModel data) {
        this.data = data;
    }

    @Override
    protected Runnable doSuccess(final BaseListener listener) {
        Runnable runnable=null;
        try {
            if (data != null){
                runnable=new Runnable() {
                    @Override
                    public void run() {
                        // The field is read at run time, so data set after doSuccess but before
                        // run() is what the listener gets.
                        listener.onSuccess(data);
                    }
                };
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (runnable==null){
            runnable=new Runnable() {
                @Override
                public void run() {
                }
            };
        }
        return runnable;
    }
}
