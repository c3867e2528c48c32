/*
 * Screen with a back icon and two buttons; the buttons open AddBondActivity and BackBondActivity,
 * and the back icon finishes the screen.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bond)
public class BondActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.addbond_button)
    private TextView addbond_button;

    @ViewInject(R.id.backbond_button)
    private TextView backbond_button;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        // All three views share this activity as their click listener, and onClick tells them
        // apart by id.
        left_icon.setOnClickListener(this);
        addbond_button.setOnClickListener(this);
        backbond_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.addbond_button:
                startActivity(new Intent(BondActivity.this, AddBondActivity.class));

                break;
            case R.id.backbond_button:
                startActivity(new Intent(BondActivity.this, BackBondActivity.class));

                break;
        }
    }
}
