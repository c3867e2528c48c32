/*
 * Runs HTTP requests and hands the parsed results to listeners on the UI thread. Both
 * doHttpService methods first check connectivity and, when xUtils debug mode is on, log the
 * request. Each then sends the request on a new thread, parses the response text into the given
 * ResultModel subclass, and posts the Runnable from ResultModel.doCallBack through the Handler
 * given at construction. doHttpServiceTherd sends and parses on the calling thread and returns the
 * model directly, with no listener and no connectivity check.
 */
package com.dalmevex.mall.commercialapp.business.imple;

import android.os.Handler;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.HttpUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class BaseBusiness {

    private static final String TAG = BaseBusiness.class.getSimpleName();
    /**
     * When this is null, runOnUi drops every Runnable, so listeners are never notified.
     */
    private Handler uiHandler;

    public BaseBusiness(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }


    public void runOnUi(Runnable runnable) {
        if (uiHandler != null) {
            uiHandler.post(runnable);
        }
    }

    public void runOnThread(Runnable runnable) {
        // Each request starts its own new thread; no pool or queue is used.
        new Thread(runnable).start();
    }

    /**
     * 执行网络请求（带文件上传）
     *
     * @param http_menth 非0时以post方式上传，0时不发请求
     * @param url
     * @param params
     * @param files
     * @param listener
     * @param clazz
     */
    public void doHttpService(final int http_menth,final String url, final ParamsUtils params, final Map<String, File> files, final BaseListener listener, final Class<? extends ResultModel> clazz) {
        // When offline, the method shows a toast and returns without ever calling the listener.
        if (!HttpUtils.isNetWorkOnling()) {
            NurseApp.getInstance().showToast("网络异常");
            return;
        }
        if (x.isDebug()) {
            LogUtil.d("url:" + url);
            // Encodes the parameters as UTF-8 just for logging; the request itself is built later
            // on the worker thread.
            LogUtil.d("params:" + new String(params.getRequestData("utf-8")));
            if (files != null) {
                Iterator iter = files.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry file = (Map.Entry) iter.next();
                    LogUtil.d("file:" + file.getKey() + "----" + ((File) file.getValue()).getAbsolutePath());
                }
            }
        }
        runOnThread(new Runnable() {
            @Override
            public void run() {
                String result="";
                // When http_menth is 0, nothing is sent and result stays empty, so a model is
                // still built and may reach the listener.
                if(http_menth!=0){
                    result=HttpUtils.post(url,params,files);
                }
                // Parsing runs on the worker thread; only the listener call is posted to the UI
                // thread through doCallBackBase.
                BaseBusiness.this.doCallBackBase(ResultModel.initModelFromRes(StringUtils.isEmpty(result) ? "" : result, clazz), listener);
            }
        });
    }




    /**
     * 执行网络请求
     *
     * @param http_menth 0=get方式,1＝post方式
     * @param url
     * @param params
     * @param listener
     * @param clazz
     */
    public void doHttpService(final int http_menth,final String url, final ParamsUtils params, final BaseListener listener, final Class<? extends ResultModel> clazz) {
        if (!HttpUtils.isNetWorkOnling()) {
            NurseApp.getInstance().showToast("网络异常");
            return;
        }
        if (x.isDebug()) {
            LogUtil.d("url:" + url);
            LogUtil.d("params:" + new String(params.getRequestData("utf-8")));
        }
        runOnThread(new Runnable() {
            @Override
            public void run() {
                // Any http_menth other than ConstantUtils.HTTP_GET is sent as POST. This differs
                // from the file-upload overload, which treats any non-zero value as POST.
                String result = http_menth == ConstantUtils.HTTP_GET ? HttpUtils.doGet(url, params, "UTF-8") : HttpUtils.submitPostData(url, params, "UTF-8");
                BaseBusiness.this.doCallBackBase(ResultModel.initModelFromRes(StringUtils.isEmpty(result) ? "" : result, clazz), listener);
            }
        });
    }

    /**
     * 执行网络请求
     *
     * @param http_menth 0=get方式,1＝post方式
     * @param url
     * @param params
     * @param clazz
     */
    public ResultModel doHttpServiceTherd(int http_menth, final String url, final ParamsUtils params, final Class<? extends ResultModel> clazz) {
        // Blocks until HttpUtils returns. The caller's thread carries the network wait.
        String result = http_menth == ConstantUtils.HTTP_GET ? HttpUtils.doGet(url, params, "UTF-8") : HttpUtils.submitPostData(url, params, "UTF-8");
        return ResultModel.initModelFromRes(StringUtils.isEmpty(result) ? "" : result, clazz);

    }


    /**
     * 业务回调
     *
     * @param resultModel
     * @param listener
     */
    private void doCallBackBase(ResultModel resultModel, BaseListener listener) {
        // When parsing yields null, the listener is not called at all.
        if (resultModel != null) {
            runOnUi(resultModel.doCallBack(listener));
        }
    }

}
