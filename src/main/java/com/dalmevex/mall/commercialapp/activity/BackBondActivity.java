package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.Button;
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

/**
 * 退还保证金: shows whether the deposit is paid and, after a confirmation, asks the server to
 * refund it. The server's message is shown either way.
 */
@ContentView(R.layout.activity_back_bond)
public class BackBondActivity extends BaseActivity {

    @ViewInject(R.id.bond_state)
    private TextView bond_state;

    @ViewInject(R.id.confim_button)
    private Button confim_button;

    private CommercialModel user;

    @Override
    public void initBarColor() {
        super.initBarColor();
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        user = NurseApp.getInstance().getUser_2();
        setText();
        updateInfo();
    }

    private void setText() {
        // is_deposit "1" means the deposit is paid.
        if ("1".equals(user.getIs_deposit())) {
            bond_state.setText("已缴纳保证金");
        } else {
            bond_state.setText("未缴纳保证金");
        }
    }

    private void updateInfo() {
        BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> result) {
                if (result.getCode() == 1) {
                    NurseApp.getInstance().upDateUser(result.getData());
                    user = NurseApp.getInstance().getUser_2();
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

    @Event(value = {R.id.left_icon, R.id.confim_button})
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.confim_button:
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
