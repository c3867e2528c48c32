/*
 * Alipay withdrawal screen: it shows the balance, takes an amount and an account, and submits a
 * withdrawal request. onResume draws the cached user, then refreshes it from getUserInfo the same
 * way the WeChat screen does. Clicks are wired by the xUtils @Event annotation instead of
 * bindListener, which stays empty. getMoney parses the amount, locks the confirm button for the
 * length of applyWithdraw, and refreshes the balance after a request the server accepts.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*提现页*/
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {
    @ViewInject(R.id.withdraw_can_get)
    TextView withdraw_can_get;
    @ViewInject(R.id.withdraw_money)
    EditText withdraw_money;
    @ViewInject(R.id.confim_button)
    Button confim_button;
    @ViewInject(R.id.withdraw_all)
    TextView withdraw_all;

    @ViewInject(R.id.alipay_account)
    EditText alipay_account;
    private CommercialModel user;
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void initBarColor() {
        super.initBarColor();
        // Sets the bar colour and turns on dark mode after the base setup.
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        user = NurseApp.getInstance().getCurrentUser();
        updateInfo();
        setText();
    }

    private void setText(){
        withdraw_can_get.setText(""+user.getCommercial_money());
        // The button is enabled only for a positive balance. Because getMoney also toggles it, a
        // refresh can re-enable it.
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
                // Code 1 is the only accepted result. Otherwise the cached balance stays on
                // screen.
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

    }

    /**
     * xUtils routes these three view ids to this private method, so the listed ids must match the
     * cases in the switch.
     */
    @Event(value = {R.id.confim_button,R.id.withdraw_all,R.id.left_icon})
    private void onViewClick(View v){
        switch (v.getId()){
            case R.id.confim_button:
                getMoney();
                break;
            case R.id.withdraw_all:
                withdraw_money.setText(""+user.getCommercial_money());
                break;
            case R.id.left_icon:
                finish();
                break;
        }

    }
    private void getMoney(){
        String token = NurseApp.getTOKEN();
        double money = 0;
        try{
         // Surrounding spaces are trimmed, so "  12.5 " parses as 12.5. An empty field or text
         // like "abc" throws NumberFormatException and stops with a toast asking for a valid
         // amount.
         money = Double.parseDouble(withdraw_money.getText().toString().trim());
        }catch (NumberFormatException e){
            e.printStackTrace();
            showToast("请输入正确的金额");
            return;
        }
        // The account text is passed untrimmed and unchecked, so an empty string is sent as is.
        String bank_no  = alipay_account.getText().toString();
        // Disabled before the request so repeated taps cannot submit again. Both onSuccess and
        // onFail turn it back on.
        confim_button.setEnabled(false);
        BusinessManager.getInstance().getUserBussiness().applyWithdraw(token, money, bank_no,new BaseListener(){
            @Override
            public void onSuccess(Object obj) {
                confim_button.setEnabled(true);
                // The success object is cast to ResultModel without a type check.
                ResultModel resultModel = (ResultModel) obj;
                if (resultModel.getCode() == 1) {
                     // After an accepted withdrawal the balance is fetched again, so the label and
                     // button state reflect the deducted amount.
                     updateInfo();
                }
                // The server message is shown whether or not the code was 1.
                showToast(resultModel.getMsg());
            }
            @Override
            public void onFail(ResultModel obj) {
                // Base failure handling runs first; this override only releases the button.
                super.onFail(obj);
                confim_button.setEnabled(true);
            }
        });
    }
}
