/*
 * Response parser for the xUtils HTTP stack. It logs each request's parameters and each raw reply,
 * then reads the reply into the requested type with fastjson. When parsing fails, it picks one of
 * two text rewrites by the error message and parses again. Any other failure prints the stack
 * trace and returns null.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {
        LogUtil.d(uriRequest.getParams().toJSONString());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object ret = null;
        LogUtil.d(result);
        try {
            ret = JSON.parseObject(result, resultType);
        } catch (Exception e) {

            // Every "[]" in the whole reply becomes "{}", not just the failing one. For example,
            // "data":[] becomes "data":{} when an object was expected. A second failure is thrown
            // out of parse.
            if (e.getMessage().contains("expect {, actual [")) {
                Log.d("json", "fix json string");
                result = result.replace("[]", "{}");
                ret = JSON.parseObject(result, resultType);
            } else if (e.getMessage().contains("can not cast to int, value : 0")) {
                // Every quoted "0" anywhere in the text becomes a bare 0, so "status":"0" turns
                // into "status":0.
                result = result.replace("\"0\"", "0");
                ret = JSON.parseObject(result, resultType);
            } else {
                e.printStackTrace();

            }
        }
        return ret;
    }
}
