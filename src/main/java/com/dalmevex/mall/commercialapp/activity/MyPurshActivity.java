/*
 * Shows the merchant's wallet (available balance, total earnings and frozen amount, each prefixed
 * with a yuan sign) and opens the withdrawal page. The figures first come from the app-wide cached
 * user. Each time the screen resumes it requests fresh user info with the stored token. On a
 * success code it stores the result both here and in the app cache, then redraws.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mypursh)
public class MyPurshActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.button_get)
    private TextView button_get;

    @ViewInject(R.id.my_money)
    private TextView my_money;

    @ViewInject(R.id.my_money_history)
    private TextView my_money_history;

    @ViewInject(R.id.my_locked_money)
    private TextView my_locked_money;

    /**
     * Starts as the cached user so initText has data before the network reply arrives; onResume
     * replaces it only when the request succeeds.
     */
    private CommercialModel user = NurseApp.getInstance().getCurrentUser();


    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id: the back icon closes the screen, and each other id
        // opens one page.
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.button_get:
                intent = new Intent(this, MyPurshOutActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_info:
                intent = new Intent(this, TransactionHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.info_text:
                intent = new Intent(this, SpecificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {
        initText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询用户信息
        BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> result) {
                // Only code 1 counts as success; any other code keeps the previous user, but the
                // text is still redrawn from it.
                if (result.getCode() == 1) {
                    user = result.getData();
                    // Pushing the fresh user into the app cache lets MyPurshOutActivity, which
                    // reads that cache in its own onResume, show the same balance.
                    NurseApp.getInstance().upDateUser(user);
                }
                initText();
            }

            // Errors, cancellation and completion are ignored, so a failed request leaves the
            // cached figures on screen.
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

    /**
     * Redraws all three amounts and the button state from user; it runs from initData and again
     * inside each onSuccess reply.
     */
    private void initText() {
        my_money.setText("￥"+user.getCommercial_money());
        my_money_history.setText("￥"+user.getEarnings());
        my_locked_money.setText("￥"+user.getCommercial_freeze_money());
        // Withdrawal is enabled only for a positive balance: a balance of 0 disables the button,
        // while any amount above 0 enables it.
        if (user.getCommercial_money()>0){
            button_get.setEnabled(true);
        }else {
            button_get.setEnabled(false);
        }
    }

    @Override
    public void initBarColor() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        button_get.setOnClickListener(this);
    }

}
