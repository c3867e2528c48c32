/*
 * Shows and changes three message-push switches. Each toggle tap posts its type ("1", "2" or "3")
 * with "1" for on or "2" for off through messageSwitch, and stores the new state in shared
 * preferences. The type-3 toggle also turns NIM notifications on or off. getStatus fetches the
 * server's three switches, messageSwitchStatus writes them into the same preference keys, and
 * initData copies those keys onto the toggles.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.netease.nimlib.sdk.NIMClient;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.liuniukeji.message.MessageSwitchBean;
import com.dalmevex.mall.commercialapp.liuniukeji.message.NotDistrubActivity;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message_setting)
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_line)
    private LinearLayout back_line;
    @ViewInject(R.id.close_message_line)
    private LinearLayout close_message_line;
    @ViewInject(R.id.hudong_button)
    private ToggleButton hudong_button;
    @ViewInject(R.id.jiaoyi_button)
    private ToggleButton jiaoyi_button;
    @ViewInject(R.id.system_button)
    private ToggleButton system_button;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_line:
                finish();
                break;
            case R.id.close_message_line:
                Intent intent = new Intent(this, NotDistrubActivity.class);
                startActivity(intent);
                break;
            // hudong_button goes to doTransactionSetting and jiaoyi_button goes to
            // doInteractionSetting. Each setter writes the preference key that initData reads back
            // for that same button, so the pairing stays consistent.
            case R.id.hudong_button:
                this.doTransactionSetting(hudong_button.isChecked());
                break;
            case R.id.jiaoyi_button:
                this.doInteractionSetting(jiaoyi_button.isChecked());
                break;
            case R.id.system_button:
                this.doSystemSetting(system_button.isChecked());
                break;
        }
    }

    @Override
    protected void initView() {
        // The toggles show the stored preferences first; getStatus rewrites them from the server
        // and shows them again.
        getStatus();
    }

    @Override
    protected void initData() {
        // Each button reads the key its own setter writes: hudong reads transaction, system reads
        // system, and jiaoyi reads interaction.
        hudong_button.setChecked(SharePreferencesUtils.getBooleanByName("nurse_share_name_switch_transaction_message"));
        system_button.setChecked(SharePreferencesUtils.getBooleanByName("nurse_share_name_switch_system_message"));
        jiaoyi_button.setChecked(SharePreferencesUtils.getBooleanByName("nurse_share_name_switch_interaction_message"));
    }

    @Override
    protected void bindListener() {
        back_line.setOnClickListener(this);
        close_message_line.setOnClickListener(this);
        hudong_button.setOnClickListener(this);
        system_button.setOnClickListener(this);
        jiaoyi_button.setOnClickListener(this);
    }

    /**
     * Switches NIM client notifications locally as well as sending type 3 to the server. The
     * preference is written right after the request is queued, whatever the server later answers.
     */
    private void doTransactionSetting(boolean isOpen) {
        if (isOpen) {
            NIMClient.toggleNotification(true);
        } else {
            NIMClient.toggleNotification(false);
        }

        if (isOpen) {
            messageSwitch("3", "1");
        } else {
            messageSwitch("3", "2");
        }
        SharePreferencesUtils.writeIn("nurse_share_name_switch_transaction_message", isOpen);
    }

    /**
     * Sends type 1 and stores the interaction key, which also holds the server's deal_switch.
     */
    private void doInteractionSetting(boolean isOpen) {
        if (isOpen) {
            messageSwitch("1", "1");
        } else {
            messageSwitch("1", "2");
        }
        SharePreferencesUtils.writeIn("nurse_share_name_switch_interaction_message", isOpen);
    }

    /**
     * Sends type 2 and stores the system key.
     */
    private void doSystemSetting(boolean isOpen) {

        if (isOpen) {
            messageSwitch("2", "1");
        } else {
            messageSwitch("2", "2");
        }
        SharePreferencesUtils.writeIn("nurse_share_name_switch_system_message", isOpen);
    }

    /**
     * 消息推送设置
     */
    public void messageSwitch(String type, String number) {
        // Every caller passes number "1" for on and "2" for off, with type "1", "2" or "3" naming
        // the switch.
        RequestParams rp = new RequestParams("https://api.backend.example/Commercial/UserCenter/messageSwitch");
        rp.addBodyParameter("token", NurseApp.getTOKEN());
        rp.addBodyParameter("type", type);
        rp.addBodyParameter("number", number);

        // Success shows the server's message and an error 网络异常. Errors and cancellation leave the
        // toggle and preferences as the user set them.
        x.http().post(rp, new Callback.CommonCallback<LazyResponse<String>>() {
            @Override
            public void onSuccess(LazyResponse<String> result) {
                showToast(result.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常");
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
     * 消息推送状态
     */
    public void getStatus() {
        // Only the token is sent. On error or cancel nothing is written, so the toggles keep their
        // stored values.
        RequestParams rp = new RequestParams("https://api.backend.example/Commercial/UserCenter/messageSwitchOfStatus");
        rp.addBodyParameter("token", NurseApp.getTOKEN());

        x.http().post(rp, new Callback.CommonCallback<LazyResponse<MessageSwitchBean>>() {
            @Override
            public void onSuccess(LazyResponse<MessageSwitchBean> result) {
                // The server values go into preferences first, so that initData then shows them on
                // the toggles.
                messageSwitchStatus(result.getData());
                initData();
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

    /**
     * Only the exact string "1" counts as on, and any other value is stored as off. deal_switch
     * feeds the interaction key (jiaoyi), system_switch the system key, and chat_switch the
     * transaction key (hudong).
     */
    public void messageSwitchStatus(MessageSwitchBean messageSwitchBean) {
        if (messageSwitchBean.getDeal_switch().equals("1")) {
            SharePreferencesUtils.writeIn("nurse_share_name_switch_interaction_message", true);
        } else {
            SharePreferencesUtils.writeIn("nurse_share_name_switch_interaction_message", false);
        }
        if (messageSwitchBean.getSystem_switch().equals("1")) {
            SharePreferencesUtils.writeIn("nurse_share_name_switch_system_message", true);
        } else {
            SharePreferencesUtils.writeIn("nurse_share_name_switch_system_message", false);
        }
        if (messageSwitchBean.getChat_switch().equals("1")) {
            SharePreferencesUtils.writeIn("nurse_share_name_switch_transaction_message", true);
        } else {
            SharePreferencesUtils.writeIn("nurse_share_name_switch_transaction_message", false);
        }
    }
}
