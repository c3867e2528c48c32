/*
 * Runs the forgotten-password flow as two steps on one screen. The first step (password_view)
 * takes a new password and a phone number. changePassword checks them and requests an SMS code
 * through getVeriyCode, and a successful request swaps in the code step (code_view). confimCode
 * then sends the phone, code and password together. The phone field is assigned only in
 * changePassword, so later code requests and the final submit reuse the number entered there.
 * While the resend button is disabled, a worker thread counts down and posts each second to a
 * main-thread Handler.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */

@ContentView(R.layout.activity_get_password)
public class GetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.code_view)
    private LinearLayout code_view;

    @ViewInject(R.id.password_view)
    private LinearLayout password_view;

    @ViewInject(R.id.info)
    private TextView info;

    @ViewInject(R.id.phone_number)
    private TextView phone_number;

    @ViewInject(R.id.title_text)
    private TextView title_text;

    @ViewInject(R.id.input)
    private EditText input;

    @ViewInject(R.id.confim_button)
    private TextView confim_button;

    @ViewInject(R.id.button_get)
    private TextView button_get;

    @ViewInject(R.id.change_password)
    private TextView change_password;

    @ViewInject(R.id.input_password)
    private EditText input_password;

    @ViewInject(R.id.input_phone)
    private EditText input_phone;


    private String phone;

    /**
     * Starts the screen with no extras, since everything it needs is typed in by the user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The flow always opens on the password step.
        password_view.setVisibility(View.VISIBLE);
        code_view.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initBarColor() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void bindListener() {

        left_icon.setOnClickListener(this);
        confim_button.setOnClickListener(this);
        button_get.setOnClickListener(this);
        change_password.setOnClickListener(this);

        // The confirm button is enabled only while the trimmed code is not empty.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String code = input.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    confim_button.setEnabled(false);
                } else {
                    confim_button.setEnabled(true);
                }
            }
        });

        // The change-password button is enabled only while the trimmed new password is not empty.
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String password = input_password.getText().toString().trim();
                if (StringUtils.isEmpty(password)) {
                    change_password.setEnabled(false);
                } else {
                    change_password.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.left_icon:
                GetPasswordActivity.this.finish();
                break;
            case R.id.confim_button:
                confimCode();
                break;
            case R.id.button_get:
                getVeriyCode();
                break;
            case R.id.change_password:
                changePassword();
                break;
        }
    }

    private void changePassword() {
        String passWord = input_password.getText().toString().trim();
        phone = input_phone.getText().toString().trim();


        // Checks run in order: empty, format (the StringUtils rule), then an 11-digit numeric
        // phone. Only the first failure is reported.
        if (StringUtils.isEmpty(passWord)) {
            showToast("请输入新密码");
        } else if (!StringUtils.commfimPassWord(passWord)) {
            showToast("密码格式不正确，请输入8-16位英文字母、数字或符号组成（至少含有两种类型）");
        } else if (StringUtils.isNumeric(phone) && phone.length() == 11) {
            // Shows only the last four digits, e.g. 12345678901 becomes *******8901.
            phone_number.setText("*******" + phone.substring(7, phone.length()));
            getVeriyCode();
            // The title changes right away, before the code request returns.
            title_text.setText("安全验证");
        } else {
            showToast("请输入正确手机号");
        }
    }

    private void confimCode() {
        String code = input.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showToast("请输入校验码");
        } else {
            String passWord = input_password.getText().toString().trim();
            // The password is read again from its field when the form is submitted.
            BusinessManager.getInstance().getUserBussiness().forgetPassword(phone, code, passWord, new BaseListener() {
                @Override
                public void onSuccess(Object obj) {

                    // Only a ResultModel reply shows its message and closes the screen. Any other
                    // reply leaves the user on the code step.
                    if (obj != null && obj instanceof ResultModel) {
                        showToast(((ResultModel) obj).getMsg());
                        finish();
                    }
                }
            });
        }
    }

    private void getVeriyCode() {
        // On success this switches to the code step, starts the countdown, and disables and greys
        // the resend button until CODE_TIME_END arrives.
        BusinessManager.getInstance().getUserBussiness().getVerify(phone, 7, new BaseListener() {
            @Override
            public void onSuccess(Object obj) {

                if (obj != null && obj instanceof ResultModel) {
                    password_view.setVisibility(View.GONE);
                    code_view.setVisibility(View.VISIBLE);
                    doCodeTiemer(TIME_CODE);
                    button_get.setEnabled(false);
                    button_get.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                }
            }
        });
    }

    /**
     * The worker thread posts one CODE_TIME message per second from time down to 1, then one
     * CODE_TIME_END message. For example, 60 shows (60) through (1) over about a minute. The UI
     * changes go through the Handler because views may only be touched on the main thread.
     */
    private void doCodeTiemer(final int time) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = time; i > 0; i--) {

                    Message message = new Message();
                    message.what = CODE_TIME;
                    Bundle bundle = new Bundle();
                    bundle.putInt("time", i);
                    message.setData(bundle);
                    handler.sendMessage(message);

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                Message message = new Message();
                message.what = CODE_TIME_END;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Countdown length in seconds.
     */
    private final int TIME_CODE = 60;
    private static final int CODE_TIME = 0;
    private static final int CODE_TIME_END = 1;

    /**
     * Created when the activity's fields are initialised, so it handles messages on the main
     * thread and may update button_get.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CODE_TIME:
                    int time = msg.getData().getInt("time");
                    button_get.setText("重新获取(" + time + ")");
                    break;
                case CODE_TIME_END:
                    // Re-enables resending and restores the teal text colour that was greyed out
                    // in getVeriyCode.
                    button_get.setEnabled(true);
                    button_get.setText("重新获取");
                    button_get.setTextColor(Color.rgb(0x55, 0xbb, 0xaf));
                    break;
            }
        }
    };
}
