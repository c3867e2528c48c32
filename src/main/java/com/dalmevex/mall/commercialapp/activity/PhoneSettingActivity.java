/*
 * Shows the merchant's list of extra phone numbers and lets the user add one, delete one or toggle
 * which one is the default. phoneModelList is handed to PhoneListAdapter itself, so initData
 * refreshes the rows by clearing and refilling that list and then calling notifyDataSetChanged.
 * Each change is sent to the server with the session token, and after the reply the whole list is
 * reloaded through initData instead of rows being edited locally.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.PhoneListAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import org.xutils.common.util.LogUtil;
import com.dalmevex.mall.commercialapp.model.PhoneModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phone_setting)
public class PhoneSettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.addPhoneNum)
    TextView addPhoneNum;
    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.phone_list)
    private ListView phone_list;

    /**
     * bindListener registers both row callbacks on this adapter, so it must already exist from
     * initView by then.
     */
    private PhoneListAdapter phoneListAdapter;
    private List<PhoneModel> phoneModelList = new ArrayList<>();
    /**
     * Built on the first add click and reused for every later one.
     */
    private AlertDialog dialog;

    @Event(R.id.addPhoneNum)
    private void addPhoneNum(View view) {
        final ViewGroup popupWindow_view = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_addphone_view, null);
        final EditText phoneView = popupWindow_view.findViewById(R.id.phone);
        if (dialog == null) {
            dialog = showDialog(popupWindow_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.close:
                            dialog.dismiss();
                            break;
                        case R.id.confim_button:
                            // Only an empty string is rejected here. Any other text, including
                            // spaces, is sent as is, and the server's message is shown.
                            String phoneNum = phoneView.getText().toString();
                            if (TextUtils.isEmpty(phoneNum)) {
                                showToast("请输入正确的电话号码");
                            } else {
                                BusinessManager.getInstance().getUserBussiness().addPhone(NurseApp.getTOKEN(), phoneNum, new Callback.CommonCallback<LazyResponse>() {
                                    @Override
                                    public void onSuccess(LazyResponse result) {
                                        showToast(result.getMsg());
                                        // A code of 1 reloads the list so the new number appears;
                                        // any other code only shows the message.
                                        if (result.getCode()==1) {
                                            initData();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        // This is the only request on the screen that reports a
                                        // network failure. The list, delete and default requests
                                        // ignore errors.
                                        showToast("网络异常");
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                                // Dismissed as soon as the request is sent, without waiting for
                                // the reply.
                                dialog.dismiss();
                            }
                            break;
                    }
                }
            },
                    PhoneSettingActivity.this);
        } else {
            dialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        phoneListAdapter = new PhoneListAdapter(this, phoneModelList);
        phone_list.setAdapter(phoneListAdapter);
    }

    @Override
    protected void initData() {
        // Always asks for page 1, so only that page is ever shown. A reply whose code is not 1, or
        // a network error, leaves the current rows as they are and shows no message.
        BusinessManager.getInstance().getUserBussiness().phoneList(NurseApp.getTOKEN(), 1, new Callback.CommonCallback<LazyResponse<List<PhoneModel>>>() {
            @Override
            public void onSuccess(LazyResponse<List<PhoneModel>> result) {
                if (result.getCode()==1) {
                    LogUtil.d(JSON.toJSONString(result));
                    // An empty or null list empties the rows and displays the server message.
                    phoneModelList.clear();
                    if (result.getData()!=null&&result.getData().size()>0) {
                        phoneModelList.addAll(result.getData());
                        phoneListAdapter.notifyDataSetChanged();
                    }else {
                        phoneListAdapter.notifyDataSetChanged();
                        showToast(result.getMsg());
                    }
                }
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
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        // Delete asks for confirmation first. The row's id is read only when the user confirms and
        // is sent as a string. The list is reloaded after any successful reply, whatever its code.
        phoneListAdapter.addOnBtnClickListener(new PhoneListAdapter.OnBtnClickListener() {
            @Override
            public void onClick(View v, final int postion) {
                showConfirmDialog("删除此号码?",new OnConfirmCallBack(){
                    @Override
                    public void confirm() {
                        // postion is the index captured when the button was pressed, so
                        // phoneModelList must still hold that row at confirm time.
                        BusinessManager.getInstance().getUserBussiness().delPhone(NurseApp.getTOKEN(), phoneModelList.get(postion).getId() + "", new Callback.CommonCallback<LazyResponse<String>>() {
                            @Override
                            public void onSuccess(LazyResponse<String> result) {
                                showToast(result.getMsg());
                                initData();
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
                    public void cancel() {

                    }
                });
            }
        });
        // The new switch state picks the request for the row's id: unchecked sends setDefaultPhone
        // and checked sends cancelDefaultPhone. Only code 1 reloads the list; any other code just
        // shows the message.
        phoneListAdapter.addOnCheckedChangeListener(new PhoneListAdapter.OnCheckChangeListenner() {
            @Override
            public void onChanged(CompoundButton compoundButton, boolean isChecked, final int postion) {
                LogUtil.d(compoundButton.isChecked() + "" + isChecked + postion);
                if (!isChecked) {
                    long phoneId = phoneModelList.get(postion).getId();
                    BusinessManager.getInstance().getUserBussiness().setDefaultPhone(NurseApp.getTOKEN(), phoneId, new Callback.CommonCallback<LazyResponse<String>>() {
                        @Override
                        public void onSuccess(LazyResponse<String> result) {
                            showToast(result.getMsg());
                            if (result.getCode()==1) {
                                initData();
                            }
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
                } else {
                    long phoneId = phoneModelList.get(postion).getId();
                    BusinessManager.getInstance().getUserBussiness().cancelDefaultPhone(NurseApp.getTOKEN(), phoneId, new Callback.CommonCallback<LazyResponse<String>>() {
                        @Override
                        public void onSuccess(LazyResponse<String> result) {
                            showToast(result.getMsg());
                            if (result.getCode()==1) {
                                initData();
                            }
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
            }
        });
    }
}
