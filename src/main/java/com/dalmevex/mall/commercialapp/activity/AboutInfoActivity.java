/*
 * Shows a static about screen whose only behaviour is going back: bindListener registers the
 * activity as the click handler of the left icon, and onClick closes the screen when that icon is
 * the source.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.dalmevex.mall.commercialapp.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 关于页面
 */
@ContentView(R.layout.activity_about_info)
public class AboutInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left_icon)
    LinearLayout left_icon;


    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
    }

    /**
     * Uses the base class helpers to colour the status bar with the app's base colour and pass
     * true to setIndark.
     */
    @Override
    public void initBarColor(){
        changeBarColor(R.color.base_color);
        setIndark(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            default:
                break;
        }
    }

}
