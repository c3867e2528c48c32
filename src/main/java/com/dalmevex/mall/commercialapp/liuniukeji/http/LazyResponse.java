package com.dalmevex.mall.commercialapp.liuniukeji.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * Server reply {"code":..,"msg":..,"data":..} on the xUtils path, parsed by JsonResponseParser
 * with the full generic type. Code 1 is success; callers check it themselves.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LazyResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
