/*
 * Home screen for the logged-in commercial account: it shows order counts, name, service area,
 * avatar and a grade badge from the user cached in NurseApp, and lets the user enter or scan an
 * arrival code and switch order taking on or off. Every path that changes data ends in
 * refreshDate, which fetches the user, stores it back in NurseApp and redraws through initDate.
 * initDate also re-registers the NIM recent-contact observer that writes the unread count into
 * tv_newMsg, and onDestroy removes it. The order tiles send OrderEventMsg indexes over EventBus
 * and open nothing themselves.
 */
package com.dalmevex.mall.commercialapp.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.AllOrderActivity;
import com.dalmevex.mall.commercialapp.activity.CommentActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.MarketingActivity;
import com.dalmevex.mall.commercialapp.activity.MyPurshActivity;
import com.dalmevex.mall.commercialapp.activity.RefundActivity;
import com.dalmevex.mall.commercialapp.activity.ResumeActivity;
import com.dalmevex.mall.commercialapp.activity.TransactionHistoryActivity;
import com.dalmevex.mall.commercialapp.business.UserBusiness;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.event_msg.OrderEventMsg;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import org.xutils.common.util.LogUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.tuo.customview.VerificationCodeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends NurseFragment implements View.OnClickListener{
    /**
     * Read once when the fragment is built and read again from NurseApp before each use, so it
     * follows the app-wide copy; it may be null before login, which initDate checks.
     */
    private CommercialModel user = NurseApp.getInstance().getCurrentUser();
    //        普通线性布局
    LinearLayout linearInputNum, linearSaoNum, linearLoginYes, linearNurseNo;
    //        登录后布局item
    TextView txtNurseName;
    LinearLayout txtLookNotes, linearJL, linearEva, linearTK, linearYX;

    @ViewInject(R.id.txt_order_unpay)
    TextView txt_order_unpay;
    @ViewInject(R.id.txt_order_payed)
    TextView txt_order_payed;
    @ViewInject(R.id.txt_order_inwork)
    TextView txt_order_inwork;
    @ViewInject(R.id.txt_order_comment)
    TextView txt_order_comment;
    @ViewInject(R.id.txt_order_refund)
    TextView txt_order_refund;
    @ViewInject(R.id.txt_order_all)
    TextView txt_order_all;

    @ViewInject(R.id.txt_nurse_service_area)
    TextView txt_nurse_service_area;
    @ViewInject(R.id.user_head)
    ImageView user_head;

    private CheckBox order_setting_button;
    private LinearLayout order_setting;
    @ViewInject(R.id.v123)
    ImageView level;

    /**
     * Grade badges in order; index is grade minus one, so grade "3" shows R.mipmap.l3 and grades 1
     * to 20 cover the whole array.
     */
    int levels[] = {R.mipmap.l1, R.mipmap.l2, R.mipmap.l3, R.mipmap.l4, R.mipmap.l5, R.mipmap.l6, R.mipmap.l7, R.mipmap.l8, R.mipmap.l9, R.mipmap.l10, R.mipmap.l11, R.mipmap.l12, R.mipmap.l13, R.mipmap.l14, R.mipmap.l15, R.mipmap.l16, R.mipmap.l17, R.mipmap.l18, R.mipmap.l19, R.mipmap.l20};

    private ViewGroup codeView;
    VerificationCodeView icv;

    /**
     * Request code for the scanner activity; onActivityResult acts only on results carrying this
     * value.
     */
    public static final int RESULT_CODE_QR_SCAN = 0xa1;
    @Override
    protected int getLayout() {
        return R.layout.fragment_home_2;
    }

    @Override
    protected void initView(View view) {
        txtNurseName = view.findViewById(R.id.txt_nurse_name);
        linearInputNum = view.findViewById(R.id.linear_input_num);
        linearSaoNum = view.findViewById(R.id.linear_sao_num);
        linearLoginYes = view.findViewById(R.id.linear_login_yes);
        linearNurseNo = view.findViewById(R.id.linear_nurse_no);

        txtLookNotes = view.findViewById(R.id.txt_look_notes);

        linearJL = view.findViewById(R.id.linear_jl);
        linearEva = view.findViewById(R.id.linear_eva);
        linearTK = view.findViewById(R.id.linear_tk);
        linearYX = view.findViewById(R.id.linear_yx);

        order_setting_button = view.findViewById(R.id.order_setting_button);
        order_setting = view.findViewById(R.id.order_setting);
        // The popup content is inflated once with no parent and reused every time the popup opens,
        // so the code view, its EditText and both buttons are looked up in codeView, not in the
        // fragment layout.
        codeView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.popwindow_code_edit_view, null);
        icv = codeView.findViewById(R.id.icv);

        EditText et = icv.findViewById(R.id.et);



        // Makes the keyboard's Done key run the same path as the confirm button; the null check
        // covers confim_button, which is assigned only further down in this method.
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId){
                    case EditorInfo.IME_ACTION_DONE:
                        if(confim_button != null){
                            onClick(confim_button);
                        }
                        break;
                }
                // Returning false leaves the default Done handling in place after the submit runs.
                return false;
            }
        });

        confim_button = codeView.findViewById(R.id.confim_button);
        close = codeView.findViewById(R.id.close);

    }

    @Override
    protected void bindLisner() {

        // Only these views use this fragment's onClick; the order tiles and wallet rows are bound
        // through the @Event annotation on onViewClick instead.
        linearInputNum.setOnClickListener(this);
        linearSaoNum.setOnClickListener(this);

        linearJL.setOnClickListener(this);
        linearEva.setOnClickListener(this);
        linearTK.setOnClickListener(this);
        linearYX.setOnClickListener(this);




        order_setting.setOnClickListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_photo_bg), getResources().getColor(R.color.color_red_ccfa3c55), getResources().getColor(R.color.color_yellow_b39729));
        // A pull-down reloads the user; refreshDate's onFinished stops the spinner whether the
        // request succeeds or fails.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDate();
            }
        });

    }

    @Override
    protected void initDate() {
        // Renders only what NurseApp already holds, with no network call, so callers run
        // refreshDate afterwards to get fresh counts.
        user = NurseApp.getInstance().getCurrentUser();
        if(user != null) {
            doOrderSetting();

            txt_order_unpay.setText(user.getNon_payment());
            txt_order_payed.setText(user.getAccount());
            txt_order_inwork.setText(user.getWork_count());
            txt_order_comment.setText(user.getComment());
            txt_order_refund.setText(user.getRefund());
            txt_order_all.setText(user.getAll());
            txtNurseName.setText(user.getCommercial_nick_name());
            txt_nurse_service_area.setText(user.getServe_address());
            x.image().bind(user_head, user.getCommercial_picture());
            // Defaults to grade 1 when the grade string is missing or not a number, so the badge
            // falls back to l1.
            int grade = 1;
            try {
                grade = Integer.parseInt(user.getCommercial_grade());
            } catch (Exception e) {
            }
            level.setImageResource(levels[grade - 1]);
            // Runs on every render, and each call replaces the earlier observer, so repeated
            // renders never leave more than one observer registered.
            initPushAd();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        initDate();
        refreshDate();
        LogUtil.d("onResume:加载数据");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!isHidden()){
            initDate();
            refreshDate();
            LogUtil.d("onHiddenChanged:加载数据");
        }
    }

    /**
     * Fetches the current user by token; on success NurseApp's copy is replaced first, because
     * initDate and doOrderSetting both read from NurseApp rather than from the response.
     */
    private void  refreshDate(){
        UserBusiness userBussiness = BusinessManager.getInstance().getUserBussiness();
        userBussiness.getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> response) {
                NurseApp.getInstance().upDateUser(response.getData());
                user = NurseApp.getInstance().getCurrentUser();
                initDate();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Kept in a field so the same instance can be passed with false to unregister it later.
     */
    private Observer<List<RecentContact>> messageObserver;

    private void initPushAd() {
        // Each call registers a new observer, so the one an earlier call registered goes first;
        // the last one goes in onDestroy.
        if (messageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        }
        // 一般建议第二个参数传入true。
        messageObserver =
                new Observer<List<RecentContact>>() {
                    // Ignores the list it receives and reads the total unread count over all
                    // sessions, so 3 unread shows the "有3个新订单" text and 0 shows the empty message.
                    @Override
                    public void onEvent(List<RecentContact> messages) {
                        //该回调函数返回了当前“最近联系人”列表。可在此更新UI和数据。
                        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                        if (unreadNum > 0) {
                            tv_newMsg.setText(String.format("有%s个新订单’，点击‘立即查看’进入订单页面!", unreadNum));
                        } else {
                            tv_newMsg.setText("暂无新消息!");
                        }
                    }
                };
        // true registers the observer; the earlier instance was removed above with false.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);

    }

    @Override
    public void onDestroy() {
        if (messageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        }
        super.onDestroy();
    }

    @Event({R.id.linear_jymx, R.id.txt_look_notes, R.id.ll_unpay, R.id.ll_payed, R.id.ll_inService, R.id.ll_yipingjia, R.id.ll_yituikuan, R.id.ll_leijidingdan, R.id.linear_wallet})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yituikuan:
                EventBus.getDefault().post(new OrderEventMsg(4));
                break;
            case R.id.ll_yipingjia:
                EventBus.getDefault().post(new OrderEventMsg(3));
                break;
            case R.id.ll_inService:
                EventBus.getDefault().post(new OrderEventMsg(2));
                break;
            case R.id.ll_payed:
                EventBus.getDefault().post(new OrderEventMsg(1));
                break;
            case R.id.ll_unpay:
                EventBus.getDefault().post(new OrderEventMsg(0));
                break;
            case R.id.ll_leijidingdan:
                startActivity(AllOrderActivity.class);
                break;
            case R.id.txt_look_notes:
                // Posts HomeActivity.MessageEvent rather than starting a screen.
                EventBus.getDefault().post(new HomeActivity.MessageEvent());
                break;
            case R.id.linear_jymx:
                startActivity(TransactionHistoryActivity.class);
                break;

            // Last case in the switch, so it needs no break.
            case R.id.linear_wallet:
                Intent intent = new Intent(getContext(), MyPurshActivity.class);
                startActivity(intent);

        }
    }

    /**
     * Found in codeView by initView; the Done-key listener reaches confim_button through this
     * field.
     */
    Button close,confim_button;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismisPopupwindow();
                break;
            case R.id.confim_button:

                // Runs only when the code view holds text; the text is parsed to an int and sent
                // with the token, and the popup closes only after the server replies with success,
                // showing its message.
                if (icv != null && StringUtils.isNoEmpty(icv.getInputContent())) {
                    int code = Integer.parseInt(icv.getInputContent());
                    BusinessManager.getInstance().getUserBussiness().comePosition(NurseApp.getTOKEN(), code, new BaseListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            ResultModel rm = (ResultModel) obj;
                            showToast(rm.getMsg());
                            dismisPopupwindow();
                        }
                    });

                }
                break;
            case R.id.linear_input_num:
                // Shows the reused code popup centered, with this fragment as the click handler
                // passed along and linearInputNum as the anchor.
                showPopupwindowCenter(codeView, this, linearInputNum);
                break;
            case R.id.linear_sao_num:
                // Scanning ends in onActivityResult, which sends the code through the same
                // comePosition call as manual entry.
                testCallCamera();
                break;

            case R.id.linear_jl:
                startActivity(ResumeActivity.class);
                break;
            case R.id.linear_eva:
                startActivity(CommentActivity.class);
                break;
            case R.id.linear_tk:
                startActivity(RefundActivity.class);
                break;
            case R.id.linear_yx:
                startActivity(MarketingActivity.class);
                break;


            case R.id.order_setting:
                // Re-reads the user so the branch follows the newest stored order-taking flag.
                user = NurseApp.getInstance().getCurrentUser();

                // Stopping order taking needs confirmation and starting does not; the request
                // carries only the token, and the new state appears through the refreshDate after
                // success.
                if(user.getIs_join_order()){ //是否接单
                    showConfirmDialog("是否停止接单",new NurseFragment.OnConfirmCallBack(){
                        @Override
                        public void confirm() {
                            BusinessManager.getInstance().getUserBussiness().orderSetting(NurseApp.getTOKEN(), new BaseListener() {

                                @Override
                                public void onSuccess(Object obj) {
                                    refreshDate();
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    BusinessManager.getInstance().getUserBussiness().orderSetting(NurseApp.getTOKEN(), new BaseListener() {

                        @Override
                        public void onSuccess(Object obj) {
                            refreshDate();
                        }
                    });
                }








                break;
        }
    }



    /**
     * Mirrors the stored is_join_order flag into the checkbox; order taking is changed only
     * through the order_setting click and shown here after the next refresh.
     */
    private void doOrderSetting(){
        user = NurseApp.getInstance().getCurrentUser();
        if(user.getIs_join_order()){ //是否接单
            order_setting_button.setChecked(true);
        }else {
            order_setting_button.setChecked(false);
        }
        if(order_setting_button.isChecked()){
        }

    }

    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE = 0x1001;
    @ViewInject(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.linear_jymx)
    LinearLayout linear_jymx;
    /**
     * Written only by the NIM observer in initPushAd.
     */
    @ViewInject(R.id.tv_newMsg)
    TextView tv_newMsg;

    /**
     * 测试-调用摄像头
     */
    private void testCallCamera() {
        // On API 22 and above a missing camera permission triggers a request and returns without
        // opening the scanner; the scanner is then started from onRequestPermissionsResult once
        // permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),// 请求权限
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
            } else {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent, RESULT_CODE_QR_SCAN);
            }
        } else {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            startActivityForResult(intent, RESULT_CODE_QR_SCAN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {// 请求权限返回
            // Checks the permission again instead of reading grantResults; if it is still not
            // granted, nothing happens and the user has to tap scan again.
            if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    == PermissionChecker.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent, RESULT_CODE_QR_SCAN);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent shows the retry toast, and an empty extra does nothing; a
        // numeric code such as "1234" is sent to comePosition as 1234, and the server's message is
        // shown on success.
        if (requestCode == RESULT_CODE_QR_SCAN) {
            if (data != null) {
                try {
                    String code = data.getStringExtra("aaaaa");
                    if(!TextUtils.isEmpty(code)) {
                        BusinessManager.getInstance().getUserBussiness().comePosition(NurseApp.getTOKEN(), Integer.parseInt(code), new BaseListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                ResultModel rm = (ResultModel) obj;
                                showToast(rm.getMsg());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未识别到到岗码,请再试一次");
                }
            } else {
                showToast("未识别到到岗码,请再试一次");
            }
        }


    }

}
