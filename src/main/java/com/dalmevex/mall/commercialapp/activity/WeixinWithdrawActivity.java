/*
 * WeChat withdrawal screen that shows the merchant's balance and lets the user fill the amount
 * field with the whole balance. Each onResume first draws the cached user from NurseApp, then asks
 * getUserInfo for fresh data and redraws when the server answers with code 1. The confirm button
 * is enabled only while the balance is above zero. Pressing it only shows a toast directing the
 * user to Alipay withdrawal.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*微信提现页*/
@ContentView(R.layout.activity_withdraw_weixin)
public class WeixinWithdrawActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.withdraw_can_get)
    TextView available;
    @ViewInject(R.id.confim_button)
    Button confim_button;
    @ViewInject(R.id.left_icon)
    LinearLayout left_icon;
    @ViewInject(R.id.withdraw_money)
    private EditText money;
    @ViewInject(R.id.withdraw_all)
   private TextView withdraw_all;
    /**
     * Re-read from NurseApp on every resume and replaced again after a successful refresh.
     */
    private CommercialModel user;
    @Override
    protected void initView() {

    }
    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = NurseApp.getInstance().getCurrentUser();
        // The request is async, so setText on the next line shows the cached balance first, and
        // the callback redraws if newer data arrives.
        updateInfo();
        setText();
    }

    private void setText(){
        available.setText(""+user.getCommercial_money());
        // A balance of 0 or below disables confirmation. With 0.0 the label reads "0.0" and the
        // button is disabled.
        if(user.getCommercial_money() > 0){
            confim_button.setEnabled(true);
        }else {
            confim_button.setEnabled(false);
        }
    }

    private void updateInfo(){
        BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> result) {
                // Only code 1 counts as success. Other codes, errors and cancellations leave the
                // cached values on screen.
                if(result.getCode() == 1){
                    NurseApp.getInstance().upDateUser(result.getData());
                    user = NurseApp.getInstance().getCurrentUser();
                    setText();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    protected void bindListener() {
        withdraw_all.setOnClickListener(this);
        confim_button.setOnClickListener(this);
        left_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confim_button:
                withdraw();
                break;
            case R.id.left_icon:
                finish();
                break;
            case R.id.withdraw_all:
                // Copies the balance as plain string concatenation of the double, e.g. 12.5
                // becomes "12.5".
                money.setText(""+user.getCommercial_money());
                break;

        }
    }

    private void withdraw(){
        // The toast says the feature is temporarily unavailable and asks the user to withdraw with
        // Alipay.
        showToast("该功能暂时无法使用,请使用支付宝提现");
    }
    /**
     * Builds a WeChat SendAuth login request with scope snsapi_userinfo and state "none", and
     * sends it through the app's shared IWXAPI. The reply arrives outside this class.
     */
    private void getOpenid(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        IWXAPI api = NurseApp.getMsgApi();
         api.sendReq(req);
    }

}
