/*
 * Holds a HeardViewResult and builds, in doSuccess, a Runnable that calls onSuccess on the
 * supplied BaseListener with it, falling back to an empty Runnable when the field is null.
 */
package com.dalmevex.mall.commercialapp.model.resultModels;

import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.HeardViewResult;

public class HeardViewResultModel extends ResultModel {
    private HeardViewResult data;

    public HeardViewResult getData() {
        return data;
    }

    public void setData(HeardViewResult data) {
        this.data = data;
    }

    @Override
    protected Runnable doSuccess(final BaseListener listener) {
        // Null marks that nothing has been built yet; the test after the try block replaces it, so
        // the method never returns null.
        Runnable runnable = null;
        try {
            if (data != null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(data);
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
        }
        return runnable;
    }
}
