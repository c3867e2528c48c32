/*
 * Full-screen viewer for a single image whose URL arrives in the "picUrl" extra that start puts in
 * the intent. initData binds the URL to img with xUtils image loading and shows a spinner and a
 * percentage while it loads. Tapping the back icon finishes the screen.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.popwindow_pic_view)
public class BigPicActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.left_icon)
    LinearLayout left_icon;

    @ViewInject(R.id.img)
    ImageView img;

    @ViewInject(R.id.progress)
    ProgressBar progress;
    @ViewInject(R.id.progressText)
    TextView progressText;

    @Override
    protected void initView() {

    }

    /**
     * The "picUrl" key must match the one initData reads.
     */
    public static void start(Context context, String picUrl) {
        Intent intent = new Intent(context, BigPicActivity.class);
        intent.putExtra("picUrl", picUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("picUrl");
        // The callback only drives the progress views; success, error and cancel take no action of
        // their own here.
        x.image().bind(img, url, new Callback.ProgressCallback<Drawable>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The spinner and text shown here are hidden again in onFinished.
                progress.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percentage of bytes received, cut to an integer: 512 of 2048 gives "25%". With no
                // length from the server there is no percentage to show.
                if (total > 0) {
                    progressText.setText(String.format("%s%%", (int) (((current / (float) total) * 100))));
                }
            }

            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
    }

    @Override
    public void initBarColor() {
        super.changeBarColor(R.color.base_color);
        setIndark(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }
}
