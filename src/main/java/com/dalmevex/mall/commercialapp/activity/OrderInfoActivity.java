/*
 * Shows one order's details and offers the actions its status allows. The launching Intent carries
 * the order id, an optional JSON copy of the list entry and an optional from marker. On every
 * onResume, and after each successful action, getData fetches the detail into orderModel and
 * upDateView redraws the fields and re-shows only the matching buttons. Clicks start comment,
 * reply, chat, call, delete, arrival-code, refund and price-change flows through BusinessManager's
 * user business object. order_id and from are carried across recreation by the saved-state bundle.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.OrderModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.NimUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TelUtils;
import com.tuo.customview.VerificationCodeView;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_info)
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;
    @ViewInject(R.id.order_num)
    private TextView order_num;//订单编号
    @ViewInject(R.id.copy)
    private TextView copy;//复制
    @ViewInject(R.id.user_name)
    private TextView user_name;//雇主名称
    @ViewInject(R.id.user_lever)
    private TextView user_lever;//雇主等级
    @ViewInject(R.id.good_comment)
    private TextView good_comment;//好评
    @ViewInject(R.id.add_time)
    private TextView add_time;//创建时间
    @ViewInject(R.id.img_show)
    private SimpleDraweeView img_show;//图片
    @ViewInject(R.id.address_text)
    private TextView address_text;//工作地址
    @ViewInject(R.id.context_text)
    private TextView context_text;//工作内容备注
    @ViewInject(R.id.order_info)
    private TextView order_info;//订单信息
    @ViewInject(R.id.price_item)
    private TextView price_item;//工价

    @ViewInject(R.id.comment_button)
    private TextView comment_button;//评价雇主
    @ViewInject(R.id.cancel_button)
    private TextView cancel_button;//取消订单
    @ViewInject(R.id.work_button)
    private TextView work_button;//到职
    @ViewInject(R.id.chatting_button)
    private TextView chatting_button;//聊天
    @ViewInject(R.id.phone_button)
    private TextView phone_button;//电话
    @ViewInject(R.id.delete_button)
    private TextView delete_button;//删除订单
    @ViewInject(R.id.reply_button)
    private TextView reply_button;//回复评价


    @ViewInject(R.id.change_price_button)
    private TextView change_price_button;//修改价格

    @ViewInject(R.id.cha_money)
    private TextView cha_money;//差额
    @ViewInject(R.id.end_money)
    private TextView end_money;//实付

    @ViewInject(R.id.modey_all)
    private TextView modey_all;//总金额
    @ViewInject(R.id.order_number)
    private TextView order_number;//订单号
    @ViewInject(R.id.phone_text)
    private TextView phone_text;//手机号

    /**
     * Set by upDateView, either from isCancel or from the numeric status.
     */
    @ViewInject(R.id.order_status)
    private TextView order_status;
    /**
     * Made visible only for status 2 and status 6, with text set per case; upDateView hides it
     * otherwise.
     */
    @ViewInject(R.id.on_work)
    private TextView on_work;
    @ViewInject(R.id.pay_time)
    private TextView pay_time;
    @ViewInject(R.id.work_time)
    private TextView work_time;


    /**
     * Latest detail from orderDetail, null until the first successful response. The copy,
     * about_employer, comment and reply handlers check it for null before use.
     */
    private OrderModel orderModel;
    /**
     * Copy of the order as it appeared in the list. Its is_reply, user_is_comment and comment_id
     * would replace those of a loaded detail only in initView, where no detail is loaded yet.
     */
    private OrderModel orderModel_of_list;
    /**
     * Read from the Intent with -1 as the marker for a missing extra; initView closes the screen
     * on -1, and onRestoreInstanceState may replace it from the bundle.
     */
    private long order_id;

    /**
     * Sends the order twice: as JSON under orderModel for the list copy, and its id under
     * order_id, which is the key getData queries. No from extra is set, so back from this path
     * only finishes.
     */
    public static void start(Context context, OrderModel orderModel) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("orderModel", JSON.toJSONString(orderModel));
        intent.putExtra("order_id", orderModel.getId());
        context.startActivity(intent);
    }

    /**
     * xUtils routes these two ids to onViewClicked, separately from the View.OnClickListener set
     * in bindListener.
     */
    @Event({
            R.id.copy,
            R.id.about_employer

    })
    private void onViewClicked(View v) {
        switch (v.getId()) {
            // The order number is copied through StringUtils only once a detail has loaded; before
            // that the tap does nothing.
            case R.id.copy:
                if (orderModel != null) {
                    StringUtils.copyText(this,orderModel.getOrder_no());
                }
                break;
            case R.id.about_employer:
                if (orderModel == null) {
                    showToast("请等待数据加载");
                    break;
                }
                // Opens the employer's profile keyed by employer_id from the loaded detail.
                Intent intent = new Intent(this, EmployerInfoActivity.class);
                intent.putExtra("employer_id", orderModel.getEmployer_id());
                startActivity(intent);
                break;

        }
    }

    /**
     * Taken from the from extra; any non-empty value makes back navigation start HomeActivity
     * before closing.
     */
    private String from = null;

    /**
     * finish runs before super.onBackPressed, so the screen closes on either branch; HomeActivity
     * is started only when from is non-empty.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(from)) {
            startActivity(new Intent(this,HomeActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Handles the buttons wired in bindListener. Each network action either finishes the screen or
     * calls getData on success, so upDateView reflects the new status.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chatting_button:
                // Chat opens only when NurseApp reports a logged-in user; otherwise the tap does
                // nothing.
                if (NurseApp.getInstance().isLogin()) {
                    NimUtils.statChatting(this, orderModel.getEmployer_emchat_username());
                }
                break;

            case R.id.left_icon:
                onBackPressed();
                break;

            case R.id.phone_button:
                // onRequestPermissionsResult repeats this call with the same phone when the
                // TelUtils.REQUEST_CALL_PHONE request is granted.
                TelUtils.call(this, orderModel.getEmployer_phone());
                break;

            case R.id.comment_button:
                if (orderModel != null) {
                    // A user_is_comment of 1 means the employer was already rated, so the tap
                    // shows a toast instead of opening the editor.
                    if (orderModel.getUser_is_comment() == 1) {
                        showToast("已评价过");
                        break;
                    }
                    CommentModel commentModel = new CommentModel();
                    commentModel.setOrder_id(orderModel.getId());
                    // The comment targets this order's id.
                    EditCommentActivity.start(this, commentModel, EditCommentActivity.TYPE_POST_COMMENT);
                }
                break;

            case R.id.reply_button:
                if (orderModel != null) {

                    // An is_reply of 1 blocks a second reply; upDateView also disables the button
                    // in that case.
                    if (orderModel.getIs_reply() == 1) {
                        showToast("已回复过");
                        break;
                    }

                    CommentModel commentModel = new CommentModel();

                    commentModel.setOrder_id(orderModel.getId());
                    // The reply is attached to the existing comment through comment_id.
                    commentModel.setId(orderModel.getComment_id());

                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    // ReplyCommentActivity receives the CommentModel as JSON under the data extra.
                    intent.putExtra("data", JSON.toJSONString(commentModel));
                    startActivity(intent);
                }
                break;
            case R.id.delete_button:
                // Deletes the order on the server and closes the screen on success; upDateView
                // shows this button only for status 5.
                BusinessManager.getInstance().getUserBussiness().delOrder(NurseApp.getTOKEN(), orderModel.getId(), new BaseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        finish();
                    }
                });
                break;

            case R.id.work_button:

                // Arrival check: a popup asks for a numeric code. It can be submitted with the
                // keyboard's Done action or with the confirm button, and both send the same
                // comePosition request.
                @SuppressLint("InflateParams") ViewGroup codeView = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_code_edit_view, null);

                VerificationCodeView icv = codeView.findViewById(R.id.icv);
                EditText et = icv.findViewById(R.id.et);
                // Forcing IME_ACTION_DONE makes the keyboard's action key report Done, the only
                // action the listener below handles.
                et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        switch (actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                // Empty input is ignored, so the popup stays open until a code is
                                // entered.
                                if (icv != null && StringUtils.isNoEmpty(icv.getInputContent())) {
                                    // The code is parsed as an int, so 4821 is sent as 4821, and a
                                    // leading zero is dropped, as in 0482 becoming 482.
                                    int code = Integer.parseInt(icv.getInputContent());

                                    BusinessManager.getInstance().getUserBussiness().comePosition(NurseApp.getTOKEN(), code, new BaseListener() {
                                        @Override
                                        public void onSuccess(Object obj) {

                                            ResultModel res = (ResultModel) obj;
                                            if (res != null) {
                                                showToast(res.getMsg());
                                            }

                                            // On success the popup is closed and the detail is
                                            // fetched again, which redraws the screen for the
                                            // order's new status.
                                            dismisPopupwindow();

                                            getData();

                                        }
                                    });

                                }
                                break;


                        }

                        // Returning false leaves the event unconsumed, so default editor handling
                        // still runs.
                        return false;
                    }
                });

                showPopupwindowCenter(codeView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.confim_button:

                                // Same submission path as the keyboard Done action above,
                                // triggered by the popup's confirm button.
                                if (icv != null && StringUtils.isNoEmpty(icv.getInputContent())) {
                                    int code = Integer.parseInt(icv.getInputContent());

                                    BusinessManager.getInstance().getUserBussiness().comePosition(NurseApp.getTOKEN(), code, new BaseListener() {
                                        @Override
                                        public void onSuccess(Object obj) {

                                            ResultModel res = (ResultModel) obj;
                                            if (res != null) {
                                                showToast(res.getMsg());
                                            }

                                            dismisPopupwindow();

                                            getData();

                                        }
                                    });

                                }
                                break;

                            case R.id.close:
                                dismisPopupwindow();
                                break;
                        }

                    }
                }, getWindow().getDecorView()

                );
                break;

            case R.id.cancel_button:

                // The reason typed into the input dialog is sent with the refund request for this
                // order.
                showInputDialog("请输入理由", new OnInputCallBack() {
                    @Override
                    public void confirm(String input) {

                        // The button stays unclickable while the refund request runs. xUtils calls
                        // onFinished after success, error or cancellation, so it is re-enabled in
                        // every case, which prevents duplicate submissions.
                        cancel_button.setClickable(false);
                        BusinessManager.getInstance().getUserBussiness().orderRefund(NurseApp.getTOKEN(), orderModel.getId(), input, new Callback.CommonCallback<LazyResponse<String>>() {
                            @Override
                            public void onSuccess(LazyResponse<String> result) {
                                showToast(result.getMsg());

                                getData();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Failures show only a generic network toast and leave the current
                                // view as it is.
                                showToast("网络异常");
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                cancel_button.setClickable(true);
                            }
                        });

                    }

                    @Override
                    public void cancel() {

                    }


                });


                break;

            case R.id.change_price_button:
                change_price();
                break;
        }
    }

    /**
     * Price popup. The text must parse as a double, for example 120.5; otherwise a toast appears
     * and the popup stays open for another try.
     */
    private void change_price() {

        @SuppressLint("InflateParams") ViewGroup popview = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_change_price_view, null);
        TextView inputtext = popview.findViewById(R.id.input_text);
        RadioButton jian = popview.findViewById(R.id.jian);
        showPopupwindowCenter(popview, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.confim_button:
                        String input = inputtext.getText().toString();
                        double newPrice;
                        try {
                            newPrice = Double.parseDouble(input);

                        } catch (Exception e) {
                            showToast("请输入正确的价格");
                            e.printStackTrace();
                            break;
                        }

                        // type is 1 when the jian radio button is checked and 2 otherwise, and is
                        // sent to savePrice with the order id.
                        byte type;

                        if (jian.isChecked()) {
                            type = 1;
                        } else {
                            type = 2;
                        }

                        // The popup closes before the request is sent, so after an error only the
                        // toast remains.
                        dismisPopupwindow();
                        // The price goes out as a string built from the double, so 120.5 becomes
                        // "120.5" and an input of 80 becomes "80.0".
                        BusinessManager.getInstance().getUserBussiness().savePrice(NurseApp.getTOKEN(), type, orderModel.getId(), newPrice + "", new Callback.CommonCallback<LazyResponse<String>>() {
                            @Override
                            public void onSuccess(LazyResponse<String> result) {
                                showToast(result.getMsg());
                                getData();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                showToast("网络异常");
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                        break;
                    case R.id.close:
                        dismisPopupwindow();
                        break;
                }

            }
        }, getWindow().getDecorView());
    }

    /**
     * Reads order_id, the list copy and from, in that order; no fetch happens here because
     * onResume calls getData.
     */
    @Override
    protected void initView() {
        order_id = getIntent().getLongExtra("order_id", -1);

        String orderModelstr = getIntent().getStringExtra("orderModel");

        from = getIntent().getStringExtra("from");

        if (!TextUtils.isEmpty(orderModelstr)) {
            orderModel_of_list = JSON.parseObject(orderModelstr, OrderModel.class);
            if (orderModel_of_list != null && orderModel != null) {
                orderModel.setIs_reply(orderModel_of_list.getIs_reply());
                orderModel.setUser_is_comment(orderModel_of_list.getUser_is_comment());
                orderModel.setComment_id(orderModel_of_list.getComment_id());
            }

        }

        // -1 is the default when the extra is absent, so the screen closes rather than query that
        // id.
        if (order_id == -1) {
            showToast("订单号有误");
            finish();
        }

    }

    /**
     * Fetches again on every resume, so returning from the comment or reply screens shows the
     * updated flags and buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Requests the order by order_id with the current token; on success the response data replaces
     * orderModel and the view is redrawn. Errors and cancellations are ignored, so a failed load
     * keeps the previous state on screen.
     */
    private void getData() {

        BusinessManager.getInstance().getUserBussiness().orderDetail(NurseApp.getTOKEN(), order_id, new Callback.CommonCallback<LazyResponse<OrderModel>>() {
            @Override
            public void onSuccess(LazyResponse<OrderModel> result) {

                orderModel = result.getData();

                upDateView();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only order_id and from survive recreation; the list copy is not saved.
        outState.putLong("order_id", order_id);
        outState.putString("from", from);
    }

    /**
     * A missing order_id key keeps the current value, while from is replaced by null when its key
     * is absent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            order_id = savedInstanceState.getLong("order_id", order_id);
            from = savedInstanceState.getString("from");
        }
    }

    /**
     * Hides every action button and the on_work banner first, then fills the text fields and
     * re-shows only what the status allows. Without the initial hiding, buttons from an earlier
     * status would stay visible after a refresh.
     */
    private void upDateView() {

        chatting_button.setVisibility(View.GONE);
        phone_button.setVisibility(View.GONE);
        delete_button.setVisibility(View.GONE);
        work_button.setVisibility(View.GONE);
        comment_button.setVisibility(View.GONE);
        reply_button.setVisibility(View.GONE);
        cancel_button.setVisibility(View.GONE);
        on_work.setVisibility(View.GONE);
        change_price_button.setVisibility(View.GONE);

        order_num.setText(orderModel.getOrder_no());
        order_number.setText(orderModel.getOrder_no());
        user_name.setText(orderModel.getNick_name());
        phone_text.setText(orderModel.getEmployer_phone());

        String province = orderModel.getProvince();
        String city = orderModel.getCity();
        String county = orderModel.getCounty();
        String address = orderModel.getAddress();


        // Joins the non-empty address parts with spaces; for example, province A, an empty city,
        // county C and address D give "A C D".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            sb.append(province + " ");
        }

        if (!TextUtils.isEmpty(city)) {
            sb.append(city + " ");
        }
        if (!TextUtils.isEmpty(county)) {
            sb.append(county + " ");
        }

        if (!TextUtils.isEmpty(address)) {
            sb.append(address);
        }
        address_text.setText(sb.toString());


        context_text.setText(orderModel.getRemark());
        user_lever.setText(orderModel.getEmployer_grade());
        good_comment.setText(orderModel.getGood_rate());
        img_show.setImageURI(orderModel.getImg());
        order_info.setText(orderModel.getCommercial_nick() + " " + orderModel.getCommercial_feature());
        price_item.setText(orderModel.getCommercial_salary());
        // modey_all and end_money both show getMoney, and cha_money shows the price difference.
        modey_all.setText(orderModel.getMoney());
        cha_money.setText(orderModel.getCha_price());
        end_money.setText(orderModel.getMoney());
        add_time.setText(orderModel.getCreate_time());
        pay_time.setText(orderModel.getPay_time());
        work_time.setText(orderModel.getWork_time());


        // A cancelled order shows only its label and keeps every action hidden, whatever its
        // status value.
        if (orderModel.isCancel()) {
            order_status.setText("已取消");
        } else {
            // The labels below read as: 0 unpaid, 1 paid, 2 arrived, 3 and 4 finished before and
            // after the employer's rating, 5 refunded, 6 refund pending. Any other value leaves
            // the label unchanged and all actions hidden.
            switch (orderModel.getStatus()) {

                case 0:

                    // Before payment, the user can chat, call or change the price.
                    chatting_button.setVisibility(View.VISIBLE);
                    phone_button.setVisibility(View.VISIBLE);
                    change_price_button.setVisibility(View.VISIBLE);
                    order_status.setText("雇主未支付");

                    break;
                case 1:

                    // After payment, refund cancellation and the arrival-code check become
                    // available.
                    cancel_button.setVisibility(View.VISIBLE);
                    work_button.setVisibility(View.VISIBLE);
                    order_status.setText("雇主已支付");

                    break;
                case 2:

                    on_work.setVisibility(View.VISIBLE);
                    on_work.setText("工作中，进入已在岗模式");
                    order_status.setText("已到岗");

                    break;
                case 3:
                case 4:

                    comment_button.setVisibility(View.VISIBLE);
                    reply_button.setVisibility(View.VISIBLE);
                    // Statuses 3 and 4 share the same buttons; only the label differs.
                    order_status.setText(orderModel.getStatus() == 3 ? "雇主未评价" : "雇主已评价");


                    // Both flags come from the fetched detail, so after a reply or comment is
                    // posted and the screen resumes, the button shows as done and disabled.
                    if (orderModel.getIs_reply() == 1) {
                        reply_button.setEnabled(false);
                        reply_button.setText("已回复");
                    } else {
                        reply_button.setEnabled(true);
                        reply_button.setText("回复评价");
                    }

                    if (orderModel.getUser_is_comment() == 1) {
                        comment_button.setEnabled(false);
                        comment_button.setText("已评价");
                    } else {
                        comment_button.setEnabled(true);
                        comment_button.setText("评价雇主");
                    }

                    break;

                case 5:
                    delete_button.setVisibility(View.VISIBLE);
                    order_status.setText("已退款");


                    break;

                case 6:
                    on_work.setVisibility(View.VISIBLE);
                    order_status.setText("退款中");
                    on_work.setText("退款中...");

                    break;
            }
        }


    }


    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        chatting_button.setOnClickListener(this);
        phone_button.setOnClickListener(this);
        delete_button.setOnClickListener(this);
        work_button.setOnClickListener(this);
        comment_button.setOnClickListener(this);
        reply_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        change_price_button.setOnClickListener(this);
    }

    /**
     * Repeats the phone call once the call permission is granted; this case falls through to
     * default, which only breaks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case TelUtils.REQUEST_CALL_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TelUtils.call(this, orderModel.getEmployer_phone());

                }

            default:
                break;

        }
    }
}
