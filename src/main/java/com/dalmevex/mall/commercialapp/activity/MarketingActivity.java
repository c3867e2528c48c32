/*
 * Lets the merchant view and change a discount rate and a refund policy. On each onResume, getData
 * fetches the user with the stored token, saves it in NurseApp and redraws the discount text and
 * the refund radio group from it. The +/- buttons and the refund options send changes to the
 * server and then call getData, so the shown values come from the server's reply rather than from
 * the tap. choose_text opens a popup of the amounts held in dataList.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.view.PopWindowSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_marketing)
public class MarketingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;
    @ViewInject(R.id.choose_text)
    private TextView choose_text;
    @ViewInject(R.id.spinner)
    private Spinner spinner;
    private String[] moneyList = {"￥2000", "￥5000", "￥10000", "￥20000"};
    private ArrayAdapter<String> monerArray;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.choose_text:
                // setPopup builds a PopWindowSelect over dataList at the x160 dimension width,
                // with the trailing 3 passed as is. The item listener reads middlePopup, which is
                // assigned here before show, so its dismiss call finds the same popup.
                middlePopup = this.setPopup(this.getResources().getDimensionPixelSize(R.dimen.x160), dataList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        choose_text.setText(dataList.get(position));
                        middlePopup.dismiss();
                    }
                }, 3);
                middlePopup.show(choose_text);
                break;
        }
    }

    private PopWindowSelect middlePopup;
    private List<String> dataList = new ArrayList<>();

    /**
     * Fills the popup choices; the item listener uses the tapped position to index this list.
     */
    @Override
    protected void initView() {
        dataList.add("￥2000");
        dataList.add("￥5000");
        dataList.add("￥10000");
        dataList.add("￥20000");
    }

    @Override
    protected void initData() {
    }

    @ViewInject(R.id.discount_view)
    TextView discount_view;
    @ViewInject(R.id.day_back_text)
    TextView day_back_text;
    @ViewInject(R.id.back_cant_text)
    TextView back_cant_text;
    @ViewInject(R.id.hour_back_text)
    TextView hour_back_text;
    @ViewInject(R.id.day_back)
    RadioButton day_back;
    @ViewInject(R.id.hour_back)
    RadioButton hour_back;
    @ViewInject(R.id.back_cant)
    RadioButton back_cant;

    @ViewInject(R.id.back_group)
    RadioGroup back_group;
    /**
     * Refund policy codes, read from getRefund_money and sent by setRefound; a code of 0 clears
     * the group.
     */
    private final static byte HOUR_BACK_3 = 1;
    private final static byte DAY_BACK_3 = 2;
    private final static byte BACK_CANT = 3;


    @Override
    protected void onResume() {
        super.onResume();
        this.getData();
    }

    private void getData() {
        // Removes any checked-change listener, so the check() calls in the reply cannot fire one.
        back_group.setOnCheckedChangeListener(null);
        BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> response) {
                NurseApp.getInstance().setUser(response.getData());
                CommercialModel user = NurseApp.getInstance().getCurrentUser();
                discount_view.setText(user.getDiscount());
                // Codes other than 0 to 3 match no case and leave the group's current check as it
                // is.
                switch (user.getRefund_money()){
                    case 0:
                        back_group.clearCheck();
                        break;
                    case HOUR_BACK_3:
                        back_group.check(R.id.hour_back);
                        break;
                    case DAY_BACK_3:
                        back_group.check(R.id.day_back);
                        break;
                    case BACK_CANT:
                        back_group.check(R.id.back_cant);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        choose_text.setOnClickListener(this);
    }

    @Event({R.id.add_btn, R.id.decrease_btn, R.id.hour_back_text, R.id.hour_back,
            R.id.day_back_text, R.id.day_back,
            R.id.back_cant, R.id.back_cant_text})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                this.setDiscount(true);
                break;
            case R.id.decrease_btn:
                this.setDiscount(false);

                break;

            case R.id.hour_back_text:
            case R.id.hour_back:
                back_group.check(R.id.hour_back);
                this.setRefound(HOUR_BACK_3);
                break;
            case R.id.day_back_text:
            case R.id.day_back:
                back_group.check(R.id.day_back);
                this.setRefound(DAY_BACK_3);
                break;
            case R.id.back_cant_text:
            case R.id.back_cant:
                back_group.check(R.id.back_cant);
                this.setRefound(BACK_CANT);
                break;
        }
    }

    /**
     * getData runs from onFinished after any outcome, and once more from onSuccess.
     */
    private void setRefound(byte refund_money) {
        BusinessManager.getInstance().getUserBussiness().setRefundMoney(NurseApp.getTOKEN(), refund_money, new Callback.CommonCallback<LazyResponse<String>>() {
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                getData();
            }
        });
    }

    /**
     * Steps the shown discount by 0.05, working in hundredths: 0.90 becomes (90+5)/100 = 0.95 and
     * is sent, while 0.95 would become 1.00, which exceeds 0.95, so only a toast shows. Going
     * down, 0.85 becomes 0.80 and is allowed, and 0.80 becomes 0.75 and is refused. The text must
     * parse as a number or Float.parseFloat throws.
     */
    private void setDiscount(boolean isAdd) {
        String countStr = this.discount_view.getText().toString();
        double disCount_f = Float.parseFloat(countStr);
        if (isAdd) {
            disCount_f = (disCount_f * 100 + 5) / 100;
            if (disCount_f > 0.95) {
                showToast("最高0.95");
                return;
            }
        } else {
            disCount_f = (disCount_f * 100 - 5) / 100;
            if (disCount_f < 0.80) {
                showToast("最低0.8");
                return;
            }
        }
        // Two decimals with Locale.US, so the decimal separator is a dot whatever the device
        // locale, for example "0.95".
        String disCount_str = String.format(Locale.US, "%.2f", disCount_f);
        BusinessManager.getInstance().getUserBussiness().setDiscount(NurseApp.getTOKEN(), disCount_str, new Callback.CommonCallback<LazyResponse<String>>() {
            @Override
            public void onSuccess(LazyResponse<String> result) {
                showToast(result.getMsg());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // Refreshes after success or failure, so discount_view returns to the server's
                // value even when the change was not applied; errors show no toast here.
                getData();
            }
        });
    }
}
