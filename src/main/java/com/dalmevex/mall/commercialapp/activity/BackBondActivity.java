/*
 * Asks for confirmation in a dialog and then sends the refund request with the session token. The
 * paid/unpaid label and its refresh come from BondStateActivity.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.Button;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 退还保证金: shows whether the deposit is paid and, after a confirmation, asks the server to
 * refund it. The server's message is shown either way.
 */
@ContentView(R.layout.activity_back_bond)
public class BackBondActivity extends BondStateActivity {

    @ViewInject(R.id.confim_button)
    private Button confim_button;

    @Event(value = {R.id.left_icon, R.id.confim_button})
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.confim_button:
                // The request is sent only from confirm; cancel leaves the screen as it is.
                showConfirmDialog("确认退还保证金?", new OnConfirmCallBack() {
                    @Override
                    public void confirm() {
                        refund();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    private void refund() {
        // Disabled while the request is in flight so it cannot be sent twice.
        confim_button.setEnabled(false);
        BusinessManager.getInstance().getUserBussiness().refundDeposit(NurseApp.getTOKEN(), new BaseListener() {
            @Override
            public void onSuccess(Object obj) {
                // The button is re-enabled on both paths. After success, updateInfo reads the user
                // again so the label reflects the refund.
                confim_button.setEnabled(true);
                showToast(((ResultModel) obj).getMsg());
                updateInfo();
            }

            @Override
            public void onFail(ResultModel obj) {
                super.onFail(obj);
                confim_button.setEnabled(true);
            }
        });
    }
}
