/*
 * Carries a List of FinanceModel and packages its delivery to a BaseListener as a Runnable; only a
 * null list is skipped, so an empty list is still passed to onSuccess.
 */
package com.dalmevex.mall.commercialapp.model.resultModels;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.FinanceModel;

import java.util.List;

public class FinanceListResultModel extends ResultModel{
    /**
     * setData stores the given reference itself, so changes made to that list before the Runnable
     * runs are what the listener sees.
     */
    private List<FinanceModel> data;

    public List<FinanceModel> getData() {
        return data;
    }

    public void setData(List<FinanceModel> data) {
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
