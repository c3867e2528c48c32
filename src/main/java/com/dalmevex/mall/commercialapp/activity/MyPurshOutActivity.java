/*
 * Lets the merchant pick a withdrawal channel, Alipay or WeChat, and then opens the matching
 * withdrawal page. withdrawTyp holds the choice, set by tapping either option, which also swaps
 * the two checkbox images. The withdraw button reads withdrawTyp to choose between
 * WithdrawActivity and WeixinWithdrawActivity. The available balance is shown from the app-wide
 * cached user and refreshed on every resume, and the button is enabled only when that balance is
 * positive.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.CommercialModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现页
 */
@ContentView(R.layout.activity_pursh_out)
public class MyPurshOutActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.button_get)
    private TextView button_get;

    @ViewInject(R.id.my_money)
    private TextView my_money;

    @ViewInject(R.id.pay_info)
    private TextView pay_info;

    @ViewInject(R.id.info_text)
    private TextView info_text;

    @ViewInject(R.id.withdraw_alipay)
    private LinearLayout alipay;

    @ViewInject(R.id.withdraw_weixin)
    private LinearLayout weixin;

    @ViewInject(R.id.alipay_check)
    ImageView alipay_check;

    @ViewInject(R.id.weixin_check)
    ImageView weixin_check;

    /**
     * The app-wide cached user; re-read in onResume, so a withdrawal made on the next page shows
     * here on coming back.
     */
    private CommercialModel user = NurseApp.getInstance().getCurrentUser();

    /**
     * 1 means Alipay and 2 means WeChat; it starts at 1, so the button leads to the Alipay page
     * until the WeChat option is tapped.
     */
    private Integer withdrawTyp = 1;


    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.button_get:
                // Any value other than 1 goes to the WeChat page; only 1 and 2 are ever assigned.
                if (withdrawTyp == 1){
                    intent = new Intent(this, WithdrawActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(this, WeixinWithdrawActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.pay_info:
                intent = new Intent(this, TransactionHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.info_text:
                intent = new Intent(this, SpecificationActivity.class);
                startActivity(intent);
                break;
            // Each option sets the type and updates both check images together, so the icons match
            // the new withdrawTyp.
            case R.id.withdraw_alipay:
                withdrawTyp = 1;
                alipay_check.setImageResource(R.mipmap.nurse_checkbox_checkd);
                weixin_check.setImageResource(R.mipmap.nurse_checkbox_uncheck);
                break;
            case R.id.withdraw_weixin:
                withdrawTyp = 2;
                alipay_check.setImageResource(R.mipmap.nurse_checkbox_uncheck);
                weixin_check.setImageResource(R.mipmap.nurse_checkbox_checkd);
                break;
        }
    }

    @Override
    protected void initData() {
        // Reads the balance from user, so user must be refreshed first; onResume does this before
        // calling it.
        my_money.setText("￥" +user.getCommercial_money());
        // Same rule as the wallet page: a balance of 0 or less disables the withdraw button.
        if (user.getCommercial_money()>0){
            button_get.setEnabled(true);
        }else {
            button_get.setEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        user = NurseApp.getInstance().getCurrentUser();
        // initData runs again after the refresh so the balance text and button state follow the
        // newly cached amount.
        initData();
    }

    @Override
    public void initBarColor() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void bindListener() {
        // All six clickable views share onClick, which tells them apart by id.
        left_icon.setOnClickListener(this);
        button_get.setOnClickListener(this);
        pay_info.setOnClickListener(this);
        info_text.setOnClickListener(this);
        alipay.setOnClickListener(this);
        weixin.setOnClickListener(this);
    }

}
