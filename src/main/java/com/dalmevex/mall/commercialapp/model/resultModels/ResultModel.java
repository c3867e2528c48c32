package com.dalmevex.mall.commercialapp.model.resultModels;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import org.xutils.common.util.LogUtil;

/**
 * Server reply {"code":..,"msg":..,"data":..} on the BaseListener path. Code 1 is success; the
 * codes from 99999996 up are local errors that never come from the server. Subclasses add their
 * own data and override doSuccess to hand it over.
 */
public class ResultModel {
    private long code;
    private String msg;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Parses the reply text into clazz. An empty text (no reply) gives the network error code, a
     * text that is not the expected JSON the abnormal-data code.
     */
    public static ResultModel initModelFromRes(String res, Class<? extends ResultModel> clazz) {
        if (StringUtils.isEmpty(res)) {
            return getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_NETERROR);
        }
        ResultModel resultModel = null;
        try {
            resultModel = JSON.parseObject(res, clazz);
        } catch (Exception e) {
            LogUtil.e("initModelFromRes: " + res, e);
        }
        if (resultModel == null) {
            resultModel = getLocalErrorMedel(ConstantUtils.LOCAL_ERROR_CODE_ABNORMAL);
        }
        return resultModel;
    }

    /**
     * A model carrying only a local error code and an empty message.
     */
    public static ResultModel getLocalErrorMedel(long code) {
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(code);
        resultModel.setMsg("");
        return resultModel;
    }

    /**
     * The work to post to the UI thread: doSuccess for code 1, otherwise onFail with this model.
     * Never null.
     */
    public Runnable doCallBack(final BaseListener listener) {
        if (code == ConstantUtils.SUCCESS_CODE) {
            return doSuccess(listener);
        }
        return new Runnable() {
            @Override
            public void run() {
                listener.onFail(ResultModel.this);
            }
        };
    }

    /**
     * Hands this model itself to onSuccess; callers read getMsg/getCode from it.
     */
    protected Runnable doSuccess(final BaseListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(ResultModel.this);
            }
        };
    }
}
