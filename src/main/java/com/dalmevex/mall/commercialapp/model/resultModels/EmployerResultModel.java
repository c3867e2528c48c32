/*
 * Stores an EmployerModel and converts it into a Runnable that reports it through
 * BaseListener.onSuccess; a null model yields an empty Runnable instead of null.
 */
package com.dalmevex.mall.commercialapp.model.resultModels;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.EmployerModel;

public class EmployerResultModel extends ResultModel{
    private EmployerModel data;

    public EmployerModel getData() {
        return data;
    }

    public void setData(EmployerModel data) {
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
                        listener.onSuccess(data);
                    }
                };
            }
        }catch (Exception e){
            // An exception caught while building the Runnable is only printed, and control falls
            // through to the fallback below.
            e.printStackTrace();
        }
        // Reached when data was null or construction failed.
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
