/*
 * Shows SERVICE_PHONE in kefu_phone and, after the confirmation dialog, dials it through TelUtils.
 * When TelUtils has to ask for CALL_PHONE, the call is placed from onRequestPermissionsResult once
 * the permission is granted, so the user does not have to tap again.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.utils.TelUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 客服: shows the customer service phone and calls it after a confirmation.
 */
@ContentView(R.layout.activity_kefu)
public class KefuActivity extends BaseActivity {

    /**
     * Customer service line (placeholder number, to be set to the real service line).
     */
    private static final String SERVICE_PHONE = "4000000000";

    @ViewInject(R.id.kefu_phone)
    private TextView kefu_phone;

    @Override
    public void initBarColor() {
        super.initBarColor();
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void initView() {
        // The shown number and the dialled number come from the same constant, so they cannot
        // differ.
        kefu_phone.setText(SERVICE_PHONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {

    }

    @Event(value = {R.id.left_icon, R.id.call_button})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.call_button:
                // Dialling happens only in confirm; cancel does nothing.
                showConfirmDialog("确认拨打电话?", new OnConfirmCallBack() {
                    @Override
                    public void confirm() {
                        TelUtils.call(KefuActivity.this, SERVICE_PHONE);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    /**
     * TelUtils only asks for CALL_PHONE when it is missing; once granted, the call is placed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: the user grants the permission, grantResults[0] is PERMISSION_GRANTED and the
        // call goes out. A denial, or an empty result from an interrupted request, places no call.
        if (requestCode == TelUtils.REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            TelUtils.call(this, SERVICE_PHONE);
        }
    }
}
