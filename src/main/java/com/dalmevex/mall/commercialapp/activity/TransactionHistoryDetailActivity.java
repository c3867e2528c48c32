/*
 * Shows the details of one finance record whose id comes from the "history_id" intent extra. The
 * id is read in onCreate, kept across recreation through the saved state, and checked in onResume,
 * which closes the screen when it is empty and otherwise requests the detail. initText fills the
 * fields from the response, colors the amount by whether the type text contains "收益", and shows
 * the withdrawal block only when the type contains "提现".
 */
package com.dalmevex.mall.commercialapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.FinanceDetailModel;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 交易详情
 */
@ContentView(R.layout.activity_transhistory_detial)
public class TransactionHistoryDetailActivity extends BaseActivity {

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    /**
     * Empty by default; a missing extra makes it null, and onResume closes the screen in both
     * cases.
     */
    private String history_id = "";//交易Id


    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.tv_result)
    TextView tv_result;

    @ViewInject(R.id.tv_way_title)
    TextView tv_way_title;

    @ViewInject(R.id.tv_way_content)
    TextView tv_way_content;

    @ViewInject(R.id.tv_type)
    TextView tv_type;

    @ViewInject(R.id.tv_addTime)
    TextView tv_addTime;
    @ViewInject(R.id.tv_trans_sn)
    TextView tv_trans_sn;
    @ViewInject(R.id.tv_order_sn)
    TextView tv_order_sn;

    @ViewInject(R.id.ll_withDraw)
    View ll_withDraw;//提现信息

    @ViewInject(R.id.tv_bank_no)
    TextView tv_bank_no;

    @ViewInject(R.id.tv_payuser)
    TextView tv_payuser;


    @Event(value = {
            R.id.left_icon,//左上角返回
    })
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon://左上角返回
                finish();
                break;
        }
    }

    /**
     * Null data, from a network error or a response without data, shows a retry toast and leaves
     * the fields unchanged.
     */
    private void initText(FinanceDetailModel data ){

        if(data != null){
            tv_money.setText(data.getMoney());//金额
            tv_result.setText(data.getStatus());//状态
            tv_way_content.setText(data.getDescription());//描述
            tv_type.setText(data.getType());//类型
            tv_addTime.setText(data.getCreate_time());//时间
            tv_trans_sn.setText(data.getBack_order_sn());
            tv_order_sn.setText(data.getOrder_sn());
            // The title reuses the type text with "方式" appended.
            tv_way_title.setText(data.getType()+"方式");
            if(data.getType().contains("收益")){
                tv_money.setTextColor(getResources().getColor(R.color.blue_photo_bg));
            }else {
                tv_money.setTextColor(getResources().getColor(R.color.color_text_normal));
            }
            if(data.getType().contains("提现")){
                ll_withDraw.setVisibility(View.VISIBLE);
                tv_bank_no.setText(data.getBank_no());//提现卡号
                tv_payuser.setText(data.getPay_user());//提现人姓名
            }else {
                // GONE rather than INVISIBLE so the withdrawal block takes no space for other
                // record types.
                ll_withDraw.setVisibility(View.GONE);
            }

        }else {
            showToast("信息不完整或网络错误,请重试");
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.history_id = getIntent().getStringExtra("history_id");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("history_id", this.history_id);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.history_id = savedInstanceState.getString("history_id");
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked here rather than in onCreate so that an id put back by onRestoreInstanceState,
        // which runs after onCreate, is also seen.
        if (TextUtils.isEmpty(this.history_id)) {
            showToast("订单参数缺失,请重试");
            this.finish();
            return;
        }
        // The request runs on every resume, so coming back to this screen reloads the detail.
        BusinessManager.getInstance().getUserBussiness().getFinanceDetail(NurseApp.getTOKEN(),history_id, new Callback.CommonCallback<LazyResponse<FinanceDetailModel>>() {
            @Override
            public void onSuccess(LazyResponse<FinanceDetailModel> lazyResponse) {
                    // The response code is not checked; whatever data comes back is passed on, and
                    // null data leads to the toast.
                    initText(lazyResponse.getData());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                initText(null);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void initBarColor() {
        // The base colors are applied first and then overridden with a white bar and dark status
        // icons.
        super.initBarColor();
        changeBarColor(R.color.white);
        setIndark(true);
    }
}
