/*
 * Lets the user switch a do-not-disturb period on or off and pick its start and end times. The
 * choices are kept in preferences and in the NIM status bar notification settings. bindListener
 * loads the stored flag and times into the toggle and labels, then copies the labels into
 * start_time and end_time. Both time picker callbacks store the new time and then call setStuates,
 * and so does a click on the toggle, so every change reapplies the whole config. setStuates reads
 * the toggle and calls either notDistrub, which enables the quiet period, or distrub, which
 * disables it, and then saves the flag.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.TimePickerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.BaseActivity;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;
import com.dalmevex.mall.commercialapp.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Settings screen for the do-not-disturb window. The on/off flag is stored under "notdistrub" and
 * the two times under "start_distrub" and "end_distrub" in SharePreferencesUtils. Every change is
 * pushed to the NIM status bar notification config.
 */
@ContentView(R.layout.activity_notdistrub)
public class NotDistrubActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_line)
    LinearLayout back_line;

    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.ll_start_time)
    LinearLayout ll_start_time;//开始时间
    @ViewInject(R.id.ll_end_time)
    LinearLayout ll_end_time;//结束时间

    @ViewInject(R.id.system_button)
    ToggleButton system_button;
    /**
     * Holds the last chosen or loaded time as "HH:mm" text, or the placeholder label. distrub()
     * passes these values straight into the NIM config.
     */
    String start_time = "";
    String end_time = "";

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Besides wiring the clicks, this method restores the saved state, because initView and
     * initData are empty.
     */
    @Override
    protected void bindListener() {
        ll_end_time.setOnClickListener(this);
        back_line.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        system_button.setOnClickListener(this);

        // The toggle is only restored here. Nothing is sent to NIM until a click or a time pick
        // calls setStuates.
        if (SharePreferencesUtils.getBooleanByName("notdistrub")) {
            system_button.setChecked(true);
        } else {
            system_button.setChecked(false);
        }
        tv_start_time.setText(SharePreferencesUtils.getStringByName("start_distrub", "点击设置时间"));
        tv_end_time.setText(SharePreferencesUtils.getStringByName("end_distrub", "点击设置时间"));
        // The fields copy the shown text, so they hold the placeholder "点击设置时间" when no time is
        // stored. notDistrub() tests for that placeholder.
        start_time = tv_start_time.getText().toString();
        end_time = tv_end_time.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_line:
                finish();
                break;
            case R.id.ll_end_time:
                // Calendar.set(year, month, day) leaves the hour and minute at their current
                // values, so the picker opens at the current time of day. Calendar months start at
                // 0, so month 1 is February.
                Calendar endCal = Calendar.getInstance();
                endCal.set(1990, 1, 1);// 设置时间

                // The picker's range runs from 1970 to now. Only the time-of-day part of the
                // chosen date is kept by date2String below.
                Calendar endStartDate = Calendar.getInstance();
                endStartDate.set(1970, 1, 1);

                Calendar endEndDate = Calendar.getInstance();
                endEndDate.setTime(new Date());
                TimePickerView pvEndTime = new TimePickerView.Builder(NotDistrubActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Formats the choice as a 24-hour "HH:mm" string, for example 22:30, which
                        // is the form that bindListener and notDistrub read back.
                        String time = TimeUtils.date2String(date, "HH:mm");
                        end_time = time;
                        tv_end_time.setText(time);
                        // The preference is written before setStuates so that notDistrub, which
                        // reads the times from preferences, sees the new value.
                        SharePreferencesUtils.writeIn("end_distrub", time);
                        setStuates();
                    }
                }).setType(new boolean[]{false, false, false, true, true, false}) //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setContentSize(14)
                        .setSubCalSize(14)
                        .setRangDate(endStartDate, endEndDate)
                        .setSubmitColor(Color.parseColor("#55347b"))
                        .setCancelColor(Color.parseColor("#55347b"))
                        .build();
                pvEndTime.setDate(endCal);
                pvEndTime.show();
                break;
            // Mirrors the end-time branch for the start time, with its own calendars and its own
            // picker.
            case R.id.ll_start_time:
                Calendar startCal = Calendar.getInstance();
                startCal.set(1990, 1, 1);// 设置时间

                Calendar startStartDate = Calendar.getInstance();
                startStartDate.set(1970, 1, 1);

                Calendar startEndDate = Calendar.getInstance();
                startEndDate.setTime(new Date());
                TimePickerView pvStartTime = new TimePickerView.Builder(NotDistrubActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = TimeUtils.date2String(date, "HH:mm");
                        start_time = time;
                        tv_start_time.setText(time);
                        SharePreferencesUtils.writeIn("start_distrub", time);
                        setStuates();
                    }
                }).setType(new boolean[]{false, false, false, true, true, false}) //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setContentSize(14)
                        .setSubCalSize(14)
                        .setRangDate(startStartDate, startEndDate)
                        .setSubmitColor(Color.parseColor("#55347b"))
                        .setCancelColor(Color.parseColor("#55347b"))
                        .build();
                pvStartTime.setDate(startCal);
                pvStartTime.show();
                break;
            // ToggleButton has already flipped its checked state by the time onClick runs, so
            // setStuates sees the new state.
            case R.id.system_button:
                setStuates();
                break;
        }
    }

    /**
     * Applies the toggle's current state to NIM and saves it as the "notdistrub" flag. It also
     * runs after each time pick, so a new time picked while the toggle is off is sent with
     * downTimeToggle false.
     */
    private void setStuates() {
        if (system_button.isChecked()) {
            notDistrub();
            SharePreferencesUtils.writeIn("notdistrub", true);
        } else {
            distrub();
            SharePreferencesUtils.writeIn("notdistrub", false);
        }
    }

    /**
     * 免打扰
     */
    private void notDistrub() {
        // Missing times produce only a toast. The config below is still written, with
        // downTimeToggle on.
        if ("点击设置时间".equals(start_time) || "点击设置时间".equals(end_time) ||
                TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) {
            showToast("请设置设置时间");
        }
        // Edits the options object held by NurseApp in place, then hands it to NIMClient.
        StatusBarNotificationConfig config = NurseApp.getInstance().options().statusBarNotificationConfig;
        config.downTimeToggle = true;
        // Empty strings are sent when no time has been stored.
        config.downTimeBegin = SharePreferencesUtils.getStringByName("start_distrub", "");
        config.downTimeEnd = SharePreferencesUtils.getStringByName("end_distrub", "");
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    /**
     * 取消免打扰
     */
    private void distrub() {
        // Keeps the current times in the config while switching the quiet period off.
        StatusBarNotificationConfig config = NurseApp.getInstance().options().statusBarNotificationConfig;
        config.downTimeToggle = false;
        config.downTimeBegin = start_time;
        config.downTimeEnd = end_time;
        NIMClient.updateStatusBarNotificationConfig(config);
    }

}
