/*
 * Base of the deposit screens. On each onResume it first shows the paid state of the cached user,
 * then asks the server for the user and shows that. A successful reply goes through
 * NurseApp.upDateUser, which replaces the stored user. The label is then drawn from getCurrentUser
 * rather than from the reply itself.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * What the two deposit screens (AddBondActivity, BackBondActivity) share: the bond_state label
 * shows whether the deposit is paid, from the stored user at once and from the server on every
 * resume and after each updateInfo.
 */
public abstract class BondStateActivity extends BaseActivity {

    @ViewInject(R.id.bond_state)
    private TextView bond_state;

    @Override
    public void initBarColor() {
        super.initBarColor();
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    /**
     * The subclasses inject their views and route their clicks through annotations, so these hooks
     * stay empty.
     */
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
        // The cached user is shown at once, so the label is filled while the request runs.
        // getCurrentUser never returns null, so setText needs no null check.
        setText(NurseApp.getInstance().getCurrentUser());
        updateInfo();
    }

    private void setText(CommercialModel user) {
        // is_deposit "1" means the deposit is paid.
        if ("1".equals(user.getIs_deposit())) {
            bond_state.setText("已缴纳保证金");
        } else {
            bond_state.setText("未缴纳保证金");
        }
    }

    protected void updateInfo() {
        BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> result) {
                // Only code 1 counts as success. Any other code, and the empty error callbacks,
                // leave the label as it was.
                if (result.getCode() == 1) {
                    NurseApp.getInstance().upDateUser(result.getData());
                    // The label is read back through getCurrentUser. If upDateUser ignored the
                    // reply because no one is logged in, the label shows the cached user, not the
                    // reply.
                    setText(NurseApp.getInstance().getCurrentUser());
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
}
