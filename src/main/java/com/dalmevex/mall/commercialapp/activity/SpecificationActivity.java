/*
 * Shows a static service-rules page: initView only sets the status bar color and dark mode, and
 * the back icon, registered through the xUtils event annotation, closes the activity.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;

import com.dalmevex.mall.commercialapp.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 服务规范
 */
@ContentView(R.layout.activity_specification)
public class SpecificationActivity extends BaseActivity {

    @Override
    protected void initView() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {

    }

    @Event(value = {
            R.id.left_icon
    })
    private void onViewClicked(View view) {
        // Only the back icon is registered in the annotation, so this switch has a single case.
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }
}
