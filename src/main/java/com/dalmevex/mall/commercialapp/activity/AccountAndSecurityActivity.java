/*
 * Shows the signed-in account's real name, phone and service address, and leads to the
 * change-password and forgotten-password screens. The fields are read from the current user held
 * by the NurseApp singleton. Clicks are wired through xUtils @Event annotations, so bindListener
 * stays empty.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.CommercialModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 账号与安全，显示账号信息
 */
@ContentView(R.layout.activity_account_security)
public class AccountAndSecurityActivity extends BaseActivity {

    @ViewInject(R.id.user_name)
    TextView user_name;
    @ViewInject(R.id.user_phone)
    TextView user_phone;
    @ViewInject(R.id.user_address)
    TextView user_address;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The text views are filled only in this method, so changes made to the shared user
        // elsewhere appear only when initData runs again.
        CommercialModel userModel = NurseApp.getInstance().getCurrentUser();
        user_name.setText(userModel.getCommercial_real_name());
        user_address.setText(userModel.getServe_address());
        user_phone.setText(userModel.getCommercial_phone());
    }

    @Override
    protected void bindListener() {
    }

    /**
     * Both buttons share one handler, and the view id picks the screen to start. This activity is
     * not finished, so it stays on the back stack beneath the new screen.
     */
    @Event({R.id.change_password, R.id.forget_pass})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.change_password:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
            case R.id.forget_pass:
                startActivity(new Intent(this, GetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The back icon has its own annotated handler, which closes the screen.
     */
    @Event(R.id.left_icon)
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }

}
