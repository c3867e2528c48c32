package com.dalmevex.mall.commercialapp.liuniukeji;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.BaseActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.liuniukeji.logo.LogoActivity;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import org.xutils.common.Callback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen shown for at least DELAY_TIME ms. It then opens home after a token login, or the
 * start image on the way to the login screen otherwise.
 */
public class WellComeActivity extends BaseActivity {
    private boolean isLoginIn = false;
    private long inTime = 0L;
    private long DELAY_TIME = 2000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start of the minimum display time that goHome and goLogin measure against. It is set
        // before super.onCreate, which already runs initData.
        inTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wellcome);
    }

    @Override
    public void initBarColor() {
        super.initBarColor();
        changeBarColor(R.color.white_wellcome);
        setIndark(true);
    }

    @Override
    protected void initView() {


    }

    /**
     * isLoginIn is set first so that onFinished, which runs after onSuccess, does not also send
     * the user to login.
     */
    private void dologin(CommercialModel user) {
        isLoginIn = true;
        NurseApp.getInstance().setUser(user);
        NurseApp.getInstance().doLogin(user);
        goHome();
    }

    /**
     * If DELAY_TIME has passed, open home. Otherwise wait out the rest and check again; e.g.
     * entered 800 ms ago, it waits 1200 ms.
     */
    private void goHome() {
        if (System.currentTimeMillis() - inTime > DELAY_TIME) {

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            long left = DELAY_TIME - (System.currentTimeMillis() - inTime);
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    goHome();
                    // Ends this one-shot timer's thread.
                    timer.cancel();
                }
            };

            // Time moves between the check and the subtraction, and Timer.schedule throws on a
            // negative delay.
            if (left < 0) {
                left = 0;
            }

            timer.schedule(task, left);
        }
    }

    /**
     * Same minimum wait as goHome, ending at the start image (LogoActivity), which opens login.
     */
    private void goLogin() {
        if (System.currentTimeMillis() - inTime > DELAY_TIME) {
            startActivity(new Intent(this, LogoActivity.class));
            finish();

        } else {
            long left = DELAY_TIME - (System.currentTimeMillis() - inTime);
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    goLogin();
                    timer.cancel();
                }
            };

            if (left < 0) {
                left = 0;
            }

            timer.schedule(task, left);
        }
    }

    @Override
    protected void initData() {
        isLoginIn = false;
        // A stored token triggers an automatic login with the server.
        if (StringUtils.isNoEmpty(NurseApp.getInstance().getTOKEN())) {
            //自动登录
            BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getInstance().getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
                @Override
                public void onSuccess(LazyResponse<CommercialModel> response) {
                    // Code 1 means success. Any other code shows the server message; onFinished
                    // then goes to login.
                    if (response.getCode() == 1) {
                        dologin(response.getData());
                    } else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {
                    // Failed replies, errors and cancellation reach the login screen only through
                    // here. It is skipped once a login went through.
                    if (!isLoginIn) {
                        goLogin();
                    }
                }
            });
        } else {
            // No stored token, so go to login, still after the minimum delay.
            goLogin();
        }
    }

    @Override
    protected void bindListener() {

    }
}
