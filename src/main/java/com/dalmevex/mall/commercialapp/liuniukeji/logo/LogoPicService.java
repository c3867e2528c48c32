/*
 * Service that fetches the start-image address once, when it is created. It saves the address
 * under "logo_file_url", the key LogoActivity reads in onResume. The request's type value depends
 * on the xUtils debug flag. onBind returns null, so the service is meant to be started, not bound.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.logo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LogoPicService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RequestParams params = new RequestParams("http://api.homeservice.example/Commercial/Public/start");
//        type为需要获取那个环境的启动页   type 为2  则是需要获取正式环境启动页   为1则是需要测试环境启动页
        if(x.isDebug()){
            params.addBodyParameter("type","1");
        }else{
            params.addBodyParameter("type","2");
        }
        // The reply is read into LazyResponse<LogoFileInfo> by the configured parser.
        x.http().post(params, new Callback.CommonCallback<LazyResponse<LogoFileInfo>>() {
            @Override
            public void onSuccess(LazyResponse<LogoFileInfo> result) {
                // The address is stored only when the code is 1. Any other code keeps whatever
                // address was saved before, and the reply is still logged below.
                if (result.getCode() == 1) {
                    String url = result.getData().getUrl();
                    SharePreferencesUtils.writeIn("logo_file_url", url);
                }
                LogUtil.d(JSON.toJSONString(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so the service always
                // stops itself after this single request.
                stopSelf();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
