/*
 * Reads the entered amount, takes the pay type from the 支付宝 radio button and sends the deposit
 * payment with the session token. BondStateActivity supplies the paid/unpaid label and its refresh
 * after the reply.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 缴纳保证金: shows whether the deposit is paid and sends a deposit payment of the entered amount.
 * The server's answer is shown as it comes: a refused or unpaid payment shows its message.
 */
@ContentView(R.layout.activity_add_bond)
public class AddBondActivity extends BondStateActivity {

    @ViewInject(R.id.bond_money)
    private EditText bond_money;

    /**
     * Checked means pay type 1 (支付宝); otherwise 2 (微信).
     */
    @ViewInject(R.id.pay_alipay)
    private RadioButton pay_alipay;

    @ViewInject(R.id.confim_button)
    private Button confim_button;

    @Event(value = {R.id.left_icon, R.id.confim_button})
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.confim_button:
                pay();
                break;
        }
    }

    /**
     * The amount is validated first and then one request is sent; the button state is what keeps a
     * second request from starting.
     */
    private void pay() {
        double money;
        try {
            // trim allows surrounding spaces. An empty field or text such as "12a" throws
            // NumberFormatException and stops here, before any request is sent.
            money = Double.parseDouble(bond_money.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToast("请输入正确的金额");
            return;
        }
        byte payType = pay_alipay.isChecked() ? (byte) 1 : (byte) 2;
        // Disabled while the request is in flight so the payment cannot be sent twice.
        confim_button.setEnabled(false);
        BusinessManager.getInstance().getUserBussiness().payment(NurseApp.getTOKEN(), money, payType, new BaseListener() {
            @Override
            public void onSuccess(Object obj) {
                // The button is re-enabled in both callbacks so a later payment can be tried.
                // After success, updateInfo refreshes the paid label from the server.
                confim_button.setEnabled(true);
                showToast(((ResultModel) obj).getMsg());
                updateInfo();
            }

            @Override
            public void onFail(ResultModel obj) {
                // Shows the server's message, e.g. why the deposit is not paid.
                super.onFail(obj);
                confim_button.setEnabled(true);
            }
        });
    }
}
