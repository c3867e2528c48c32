/*
 * Runs the merchant login screen, where the user logs in with a phone number plus either a
 * password or a verification code, and replace_type switches between the two modes. doLogin checks
 * the inputs and calls the user business's commerLogin. On a code-1 reply, the user is stored in
 * NurseApp, marked logged in, and HomeActivity replaces this screen. The code button requests a
 * code, then a background thread counts down through the main-thread handler, which is the only
 * place the button's text and enabled state change. Other taps open password recovery or
 * registration, or send a WeChat auth request.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what values for the countdown: CODE_TIME carries the remaining seconds under the
     * "time" key, and CODE_TIME_END re-enables the code button.
     */
    private static final int CODE_TIME = 0, CODE_TIME_END = 1;
    /**
     * Login modes kept in loginType and passed unchanged to commerLogin as the login type.
     */
    private static final int LOGIN_TYPE_PASSWORD = 1, LOGIN_TYPE_CODE = 2;
    
    @ViewInject(R.id.password_show)
    private CheckBox password_show;//显示密码
    @ViewInject(R.id.input_phone)
    private EditText input_phone;//输入手机号
    @ViewInject(R.id.input_password)
    private EditText input_password;
    @ViewInject(R.id.login_button)
    private Button login_button;
    @ViewInject(R.id.replace_type)
    private TextView replace_type;
    @ViewInject(R.id.password_text)
    private TextView password_text;
    @ViewInject(R.id.alipay_icon)
    private LinearLayout alipay_icon;
    @ViewInject(R.id.wechat_icon)
    private LinearLayout wechat_icon;
    @ViewInject(R.id.register_text)
    private TextView register_text;
    /**
     * Filled from the inputs by doLogin or getVeriyCode; these fields keep their last values
     * between attempts.
     */
    private String phone_number = null;
    private String passWord = null;
    private AlertDialog confirmDialog = null;
    private String verifyCode;



    @Override
    public void initBarColor() {
        this.changeBarColor(R.color.white);
        this.setIndark(true);
    }

    @Override
    protected void initView() {
        
    }

    @Override
    protected void initData() {

    }

    /**
     * Every tappable view routes to the single onClick below, which dispatches by view id.
     */
    @Override
    protected void bindListener() {
        password_show.setOnClickListener(this);
        login_button.setOnClickListener(this);
        replace_type.setOnClickListener(this);
        password_text.setOnClickListener(this);
        alipay_icon.setOnClickListener(this);
        wechat_icon.setOnClickListener(this);
        register_text.setOnClickListener(this);
        confim_button.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context such as the application,
     * which Android otherwise refuses for startActivity.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts in password mode; doChangeLogin flips this value and the visible input block
     * together.
     */
    private int loginType = LOGIN_TYPE_PASSWORD;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.password_show:
                this.doChangePasswrodShow();
                break;
            case R.id.login_button:
                this.doLogin();
                break;
            case R.id.replace_type:
                this.doChangeLogin();
                break;
            case R.id.password_text:
                GetPasswordActivity.start(this);
                break;
            case R.id.alipay_icon:
                this.doLoginAlipay();
                break;
            case R.id.wechat_icon:
                this.doLoginWeiXin();
                break;
            case R.id.register_text:
                Intent intent = new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.confim_button:
                this.getVeriyCode();
                break;
        }
    }

    @ViewInject(R.id.liner_password)
    private LinearLayout liner_password;
    @ViewInject(R.id.liner_code)
    private LinearLayout liner_code;
    /**
     * The label always names the other mode, the one a tap would switch to: in code mode it offers
     * password login, and in password mode it offers code login.
     */
    private void doChangeLogin() {
        if(loginType == LOGIN_TYPE_PASSWORD){
            loginType = LOGIN_TYPE_CODE;
            this.replace_type.setText("密码登录");
            liner_password.setVisibility(View.GONE);
            liner_code.setVisibility(View.VISIBLE);
        }else{
            loginType = LOGIN_TYPE_PASSWORD;
            this.replace_type.setText("验证码登录");
            liner_password.setVisibility(View.VISIBLE);
            liner_code.setVisibility(View.GONE);
        }
    }

    private void doLoginAlipay() {

    }

    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    private void doChangePasswrodShow() {
        if(password_show.isChecked()){
            input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        input_password.postInvalidate();
        //切换后将EditText光标置于末尾
        CharSequence charSequence = input_password.getText();
        // Selection needs a Spannable, so the instanceof check skips the cursor move for any other
        // text type.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    private void doLogin() {
        // The trimmed phone must pass StringUtils.isNumeric and be exactly 11 characters;
        // otherwise a toast shows and no request is sent.
        phone_number = input_phone.getText().toString().trim();
        if(!StringUtils.isNumeric(phone_number) || phone_number.length() != 11){
            showToast("请输入正确手机号");
            return;
        }
        // Only the field of the active mode is read and checked here; the other field keeps
        // whatever value it had before.
        switch (loginType){
            case LOGIN_TYPE_PASSWORD:
                passWord = input_password.getText().toString().trim();
                if(StringUtils.isEmpty(passWord)){
                    showToast("请输入密码");
                    return;
                }

                break;
            case LOGIN_TYPE_CODE:
                verifyCode = code_text.getText().toString().trim();
                if(StringUtils.isEmpty(verifyCode)){
                    showToast("请输入验证码");
                    return;
                }
                break;
        }
        // Only code 1 logs in. The user is stored in NurseApp first and read back through
        // getCurrentUser, so dologin gets the stored model. An error shows 网络异常; cancellation is
        // only printed.
        BusinessManager.getInstance().getUserBussiness().commerLogin(phone_number, passWord,loginType,verifyCode, new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> response) {
                if(response.getCode() == 1){
                    NurseApp.getInstance().setUser(response.getData());
                    CommercialModel user = NurseApp.getInstance().getCurrentUser();
                    dologin(user);
                }else{
                    showToast(response.getMsg());
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Hands the user to NurseApp.doLogin, then opens HomeActivity and finishes, so Back from home
     * does not return to this screen.
     */
    private void dologin(CommercialModel user) {
        NurseApp.getInstance().doLogin(user);



        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * Dismisses a showing confirm dialog when the screen stops, and clears the reference whether
     * or not it was showing.
     */
    protected void onStop() {
        super.onStop();
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }
    @ViewInject(R.id.confim_button)
    private TextView confim_button;
    @ViewInject(R.id.title_text)
    private TextView title_text;

    /**
     * Countdown length in seconds, started after a code request succeeds.
     */
    final int TIME_CODE = 60;
    @ViewInject(R.id.code_text)
    private EditText code_text;
    /**
     * Posts one CODE_TIME message per second, counting from time down to 1, then one
     * CODE_TIME_END. With 60, the button shows 60, 59 … 1 over about a minute and is then
     * re-enabled. The thread only sends messages and leaves every view change to handler.
     */
    private void doCodeTiemer(final int time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i= time;i>0;i--){
                    Message message = new Message();
                    message.what = CODE_TIME;
                    Bundle bundle = new Bundle();
                    bundle.putInt("time",i);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    try {
                        // An interrupted sleep is printed and the loop continues, so a tick can
                        // come early but the countdown still ends with CODE_TIME_END.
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
     * Built as a field while the activity is created on the main thread, so handleMessage runs on
     * the UI thread and may touch confim_button. Returning false lets Handler's own handleMessage
     * run afterwards too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case CODE_TIME:
                    int time = msg.getData().getInt("time");
                    confim_button.setText("重新获取("+time+")");
                    break;
                case CODE_TIME_END:
                    confim_button.setEnabled(true);
                    confim_button.setText("重新获取");
                    confim_button.setTextColor(Color.rgb(85,187,175));
                    break;
            }
            return false;
        }
    });

    /**
     * Requests a code for the trimmed phone with type 2. The button is greyed out and disabled
     * only when the reply is a ResultModel; CODE_TIME_END from the countdown enables it again.
     */
    private void getVeriyCode() {

        phone_number = input_phone.getText().toString().trim();
        BusinessManager.getInstance().getUserBussiness().getVerify(phone_number, 2, new BaseListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj != null && obj instanceof ResultModel){
                    showToast(((ResultModel) obj).getMsg());
                    doCodeTiemer(TIME_CODE);
                    confim_button.setEnabled(false);
                    confim_button.setTextColor(Color.rgb(153,153,153));
                }
            }
        });

        
        

    }


    /**
     * 一键登录
     */

    private void doLoginWeiXin(){
        // When a supported client is installed, the app id is registered again on every tap before
        // the auth request is sent; otherwise only a toast appears.
        if(NurseApp.getInstance().isWXAppInstalledAndSupported()){
            NurseApp.getInstance().getMsgApi().registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            NurseApp.getInstance().getMsgApi().sendReq(req);
        }else {
            showToast("请先安装微信客户端");
        }
    }
    
    
}
