/*
 * Start-image screen. It shows the image whose address is saved under "logo_file_url", then counts
 * down and opens the login screen. onCreate sets up a full-screen, untitled window and injects the
 * view fields. onResume binds the image, and once loading finishes, by any outcome, startTimer
 * runs the countdown on the shared timer. The back key is ignored, so the screen ends only through
 * the countdown.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.logo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.LoginActivity;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LogoActivity extends AppCompatActivity {
    @ViewInject(R.id.logo)
    ImageView logo;
    @ViewInject(R.id.count)
    TextView countView;
    /**
     * Seconds left in the countdown. Each tick shows this value, then lowers it.
     */
    int count = 3;
    Timer timer = new Timer("t");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView adds content, or the window
        // rejects them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉标题栏
        setContentView(R.layout.activity_logo);

        // Fills the @ViewInject fields, so it must come after the layout is set for logo and count
        // to be found.
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String url = SharePreferencesUtils.getStringByName("logo_file_url");
        // onFinished follows success, error and cancellation alike. So the countdown starts even
        // when no address was saved or the image fails to load.
        x.image().bind(logo, url, new Callback.ProgressCallback<Drawable>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(Drawable drawable) {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                startTimer();
            }
        });

    }

    private void startTimer() {
        countView.setVisibility(View.VISIBLE);
        // First tick at 500 ms, then one every 1000 ms. The ticks show 3, 2 and 1. On the third,
        // count is 1, so login opens and the timer stops, about 2.5 s after loading finished.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Text views must change on the UI thread, while this run() is on the timer
                // thread. The text is made here, before count is lowered below.
                final String text = count + " 秒后关闭";
                countView.post(new Runnable() {
                    @Override
                    public void run() {
                        countView.setText(text);
                    }
                });
                if (count == 1) {
                    LoginActivity.start(LogoActivity.this);
                    // Ends the timer's thread with its task.
                    timer.cancel();
                    finish();
                }
                count--;
            }
        }, 500, 1000);
    }

    @Override
    public void onBackPressed() {
    }
}
