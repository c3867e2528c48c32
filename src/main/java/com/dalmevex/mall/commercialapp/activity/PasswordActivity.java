/*
 * Lets the signed-in merchant set a new password in two steps. The new password is first checked
 * locally, then a verification code is requested for the account's phone and the screen swaps from
 * the password panel to the code panel. Submitting the code sends the phone, the code and the new
 * password together, and a reply with code 1 logs the user out through NurseApp and closes the
 * screen. Each successful code request starts a 60-second countdown on a background thread that
 * posts one message per second to a main-thread Handler, which relabels the resend button and
 * re-enables it at the end.
 */
package com.dalmevex.mall.commercialapp.activity;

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

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_password)
public class PasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;
    @ViewInject(R.id.title_text)
    private TextView title_text;

    @ViewInject(R.id.change_password)
    private TextView change_password;
    @ViewInject(R.id.input_password)
    private EditText input_password;
    @ViewInject(R.id.confim_button)
    private TextView confim_button;
    @ViewInject(R.id.button_get)
    private TextView button_get;
    @ViewInject(R.id.input)
    private EditText input;
    @ViewInject(R.id.password_view)
    private LinearLayout password_view;
    @ViewInject(R.id.code_view)
    private LinearLayout code_view;
    @ViewInject(R.id.phone_number)
    private TextView phone_number;
    @ViewInject(R.id.info)
    private TextView info;


    /**
     * Countdown length in seconds, passed to doCodeTiemer after each successful code request.
     */
    private final int TIME_CODE = 60;

    /**
     * Set once in initData from the current user, so initData must run before any request. Every
     * code request and the final submit send this value, not anything the user types.
     */
    private String phone;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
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

    /**
     * Only a non-blank password that passes StringUtils.commfimPassWord moves on. The panels are
     * swapped here right away, before the code request's reply arrives.
     */
    private void changePassword() {
        String passWord = input_password.getText().toString().trim();
        if (StringUtils.isEmpty(passWord)) {
            showToast("请输入新密码");
        } else if (!StringUtils.commfimPassWord(passWord)) {
            showToast("密码格式不正确，请输入8-16位英文字母、数字或符号组成（至少含有两种类型）");
        } else {
            getVeriyCode();
            password_view.setVisibility(View.GONE);
            code_view.setVisibility(View.VISIBLE);
            title_text.setText("安全验证");
        }
    }

    /**
     * 数据确认
     */
    private void confimCode() {
        String code = input.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showToast("请输入校验码");
        } else {
            // The password panel is only hidden, not cleared, so this still reads the text that
            // changePassword validated.
            String passWord = input_password.getText().toString().trim();
            BusinessManager.getInstance().getUserBussiness().forgetPassword(phone, code, passWord, new BaseListener() {
                @Override
                public void onSuccess(Object object) {
                    // Only a ResultModel reply is handled. Its message is shown whatever the code,
                    // and only code 1 logs out and finishes.
                    if (object != null && object instanceof ResultModel) {
                        showToast(((ResultModel) object).getMsg());
                        if (((ResultModel) object).getCode() == 1) {
                            NurseApp.getInstance().doOut(PasswordActivity.this);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取校验码code
     */
    private void getVeriyCode() {
        // Requests a code for the stored phone with the fixed type 7. Only onSuccess is overridden
        // here, so the panels and button change only when a ResultModel arrives.
        BusinessManager.getInstance().getUserBussiness().getVerify(phone, 7, new BaseListener() {
            @Override
            public void onSuccess(Object object) {
                if (object != null && object instanceof ResultModel) {
                    ResultModel resultModel = (ResultModel) object;
                    showToast(resultModel.getMsg());
                    password_view.setVisibility(View.GONE);
                    code_view.setVisibility(View.VISIBLE);
                    doCodeTiemer(TIME_CODE);
                    // The button stays disabled and greyed until the CODE_TIME_END message, so it
                    // cannot start a second countdown while one runs.
                    button_get.setEnabled(false);
                    button_get.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                }

            }
        });
    }

    /**
     * Runs off the main thread and never touches views, only posts messages. With time 60 it sends
     * CODE_TIME carrying 60, 59, … 1, sleeping one second after each, then a single CODE_TIME_END
     * about 60 seconds later. An interrupted sleep is only logged and the loop carries on.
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

    private static final int CODE_TIME = 0;
    private static final int CODE_TIME_END = 1;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage may update button_get. Messages posted after the
     * activity finishes are still delivered.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_TIME:
                    int time = msg.getData().getInt("time");
                    // Puts the remaining seconds in the label; for example, a message with time 42
                    // shows 42 in brackets.
                    button_get.setText("重新获取(" + time + ")");
                    break;
                case CODE_TIME_END:
                    // Undoes what getVeriyCode's success did: it enables the button, drops the
                    // seconds from the label and restores the enabled text colour.
                    button_get.setEnabled(true);
                    button_get.setText("重新获取");
                    button_get.setTextColor(Color.rgb(85, 187, 175));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {

        // The screen always starts on the password panel; the code panel appears only after a
        // valid password.
        password_view.setVisibility(View.VISIBLE);
        code_view.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        phone = NurseApp.getInstance().getCurrentUser().getCommercial_phone();
        // Keeps only the characters from index 7 on, so an 11-digit number shows seven stars and
        // its last four digits. substring(7, length) needs at least seven characters.
        phone_number.setText("*******" + phone.substring(7, phone.length()));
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
        // Each watcher enables its action button only while the trimmed text is non-blank, so
        // spaces alone keep the confirm or change-password button disabled.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputValue = input.getText().toString().trim();
                if (StringUtils.isEmpty(inputValue)) {
                    confim_button.setEnabled(false);
                } else {
                    confim_button.setEnabled(true);
                }

            }
        });
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(input_password.getText().toString().trim())) {
                    change_password.setEnabled(false);
                } else {
                    change_password.setEnabled(true);
                }

            }
        });

    }
}
