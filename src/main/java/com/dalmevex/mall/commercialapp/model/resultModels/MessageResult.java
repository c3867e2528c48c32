/*
 * Holds one MessageModel and exposes it to a BaseListener through a Runnable returned by
 * doSuccess; running that Runnable calls onSuccess with the model, or does nothing if it was null.
 */
package com.dalmevex.mall.commercialapp.model.resultModels;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.MessageModel;

public class MessageResult extends ResultModel{
    private MessageModel data;

    public MessageModel getData() {
        return data;
    }

    public void setData(MessageModel data) {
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
