/*
 * Wraps a MessageListModel for delivery: doSuccess turns it into a deferred onSuccess call on a
 * BaseListener and substitutes a no-op Runnable when no MessageListModel was set.
 */
package com.dalmevex.mall.commercialapp.model.resultModels;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.MessageListModel;

public class MessageListResultMoel extends ResultModel{
    private MessageListModel data;

    public MessageListModel getData() {
        return data;
    }

    public void setData(MessageListModel data) {
        this.data = data;
    }

    @Override
    protected Runnable doSuccess(final BaseListener listener) {
        Runnable runnable=null;
        try {
            // Only when this passes does the listener hear of the result; with data null,
            // onSuccess is not called at all, not even with null.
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
