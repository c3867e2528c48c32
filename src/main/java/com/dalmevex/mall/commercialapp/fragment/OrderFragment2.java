/*
 * Shows an order list split into five tabs and lets the user act on each order row. Every load
 * goes showList → initTable → upDateList: showList resets paging, initTable maps the tab index to
 * an API type code and highlights the tab, and upDateList fetches one page into orderDatas, the
 * list the adapter draws from. Tab clicks, pull-to-refresh, OrderEventMsg events, onResume and row
 * actions all enter this path, while load-more enters at initTable so the page is kept. initTable
 * needs the tab arrays that initDate builds, and initDate needs the views that initView looks up.
 */
package com.dalmevex.mall.commercialapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.EditCommentActivity;
import com.dalmevex.mall.commercialapp.activity.ReplyCommentActivity;
import com.dalmevex.mall.commercialapp.adapter.OrderListAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.event_msg.OrderEventMsg;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.OrderModel;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.NimUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TelUtils;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.tuo.customview.VerificationCodeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class OrderFragment2 extends NurseFragment implements View.OnClickListener {
    /**
     * Type codes sent to the order list call; initTable maps tab indexes 0 to 4 to UNPAY, PAYED,
     * WORK, COMMENT and BACK, so the tab order is not the numeric order of these codes.
     */
    public static final byte TYPE_PAYED = 1;//已付款
    public static final byte TYPE_WORK = 2;//服务中
    public static final byte TYPE_UNPAY = 3;//未付款
    public static final byte TYPE_COMMENT = 4;
    public static final byte TYPE_BACK = 5;//已退单
    private LinearLayout liner_1;
    private LinearLayout liner_2;
    private LinearLayout liner_3;
    private LinearLayout liner_4;
    private LinearLayout liner_5;

    private TextView text_table_1;
    private TextView text_table_2;
    private TextView text_table_3;
    private TextView text_table_4;
    private TextView text_table_5;
    /**
     * Index 0 to 4 of the tab being shown; upDateList also reads it to tag each request with the
     * tab it was made for.
     */
    private int showingListItem = 0;
    /**
     * The adapter is built on this same instance, and upDateList clears and appends to it in
     * place, so the field must not be reassigned.
     */
    private List<OrderModel> orderDatas = new ArrayList<>();
    private OrderListAdapter orderAdapter;
    private View baseline_1;
    private View baseline_2;
    private View baseline_3;
    private View baseline_4;
    private View baseline_5;
    @ViewInject(R.id.list_item)
    private RecyclerView list_item;
    @ViewInject(R.id.shRefreashLayout)
    SHSwipeRefreshLayout shRefreashLayout;
    /**
     * tableTexts and tableViews are parallel arrays indexed by tab; initDate fills them and
     * initTable highlights through them.
     */
    private TextView tableTexts[];
    private View[] tableViews;
    @ViewInject(R.id.text_null)
    private TextView text_null;

    /**
     * page is the 1-based page requested next; lastPage is the value page falls back to when a
     * load-more fails or comes back empty.
     */
    private byte page = 1;
    private byte lastPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order2;
    }

    @Override
    protected void initView(View view) {
        liner_1 = view.findViewById(R.id.liner_1);
        liner_2 = view.findViewById(R.id.liner_2);
        liner_3 = view.findViewById(R.id.liner_3);
        liner_4 = view.findViewById(R.id.liner_4);
        liner_5 = view.findViewById(R.id.liner_5);

        text_table_1 = view.findViewById(R.id.text_table_1);
        text_table_2 = view.findViewById(R.id.text_table_2);
        text_table_3 = view.findViewById(R.id.text_table_3);
        text_table_4 = view.findViewById(R.id.text_table_4);
        text_table_5 = view.findViewById(R.id.text_table_5);
        baseline_1 = view.findViewById(R.id.baseline_1);
        baseline_2 = view.findViewById(R.id.baseline_2);
        baseline_3 = view.findViewById(R.id.baseline_3);
        baseline_4 = view.findViewById(R.id.baseline_4);
        baseline_5 = view.findViewById(R.id.baseline_5);
        orderAdapter = new OrderListAdapter(getActivity(), orderDatas);
        list_item.setAdapter(orderAdapter);
        list_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        shRefreashLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                showList(showingListItem);
            }

            @Override
            public void onLoading() {
                // Example: at page 2, loading sets lastPage to 2 and page to 3; if page 3 is empty
                // or fails, upDateList puts page back to 2, so the next pull asks for page 3
                // again. It calls initTable rather than showList, which would reset page to 1.
                lastPage = page;
                page++;
                initTable(showingListItem);
            }

            @Override
            public void onRefreshPulStateChange(float v, int i) {

            }

            @Override
            public void onLoadmorePullStateChange(float v, int i) {

            }
        });
    }

    private void initTable(int tab) {
        // An index outside 0 to 4 keeps the unpaid type, and the loop below then highlights no
        // tab.
        int apiType = TYPE_UNPAY;
        switch (tab) {
            case 0:
                apiType = TYPE_UNPAY;
                break;
            case 1:
                apiType = TYPE_PAYED;
                break;
            case 2:
                apiType = TYPE_WORK;
                break;
            case 3:
                apiType = TYPE_COMMENT;
                break;
            case 4:
                apiType = TYPE_BACK;
                break;
        }
        for (int i = 0; i < tableTexts.length; i++) {
            if (i == tab) {
                // The shown tab gets the teal text and a visible underline; the others get grey
                // text and an invisible underline that still keeps its space.
                tableTexts[i].setTextColor(Color.rgb(102, 204, 204));
                tableViews[i].setVisibility(View.VISIBLE);
            } else {
                tableTexts[i].setTextColor(Color.rgb(102, 102, 102));
                tableViews[i].setVisibility(View.INVISIBLE);
            }
        }
        // Both callers have already set showingListItem to tab, so the request that upDateList
        // tags is tagged with this tab.
        upDateList(apiType);
        showingListItem = tab;
    }


    @Subscribe
    public void onRecEventMSG(OrderEventMsg msg) {
        LogUtil.d("onRecEventMSG:" + msg.type);
        showList(msg.type);
    }

    @Override
    protected void bindLisner() {
        liner_1.setOnClickListener(this);
        liner_2.setOnClickListener(this);
        liner_3.setOnClickListener(this);
        liner_4.setOnClickListener(this);
        liner_5.setOnClickListener(this);
        // Row buttons in the adapter report back through orderListenner below.
        orderAdapter.setOderListenner(orderListenner);
    }

    @Override
    protected void initDate() {
        // Also runs from onResume and after row actions, so the arrays are rebuilt and the shown
        // tab reloads from page 1 each time.
        tableTexts = new TextView[]{text_table_1, text_table_2, text_table_3, text_table_4, text_table_5};
        tableViews = new View[]{baseline_1, baseline_2, baseline_3, baseline_4, baseline_5};
        showList(showingListItem);
    }

    @Override
    public void onClick(View view) {
        // liner_1 to liner_5 select tabs 0 to 4.
        switch (view.getId()) {
            case R.id.liner_1:
                showList(0);
                break;
            case R.id.liner_2:
                showList(1);
                break;
            case R.id.liner_3:
                showList(2);
                break;
            case R.id.liner_4:
                showList(3);
                break;
            case R.id.liner_5:
                showList(4);
                break;
        }
    }

    private void showList(int item) {
        // Every showing (a tab, an event, a resume, a reload after an action) restarts at page 1;
        // load-more raises page and goes to initTable directly.
        page = 1;
        lastPage = 1;
        showingListItem = item;
        initTable(item);
    }

    private void upDateList(int apiType) {
        // The tab at send time, compared with showingListItem when the reply arrives.
        final int item = showingListItem;
        BusinessManager.getInstance().getUserBussiness().orderList(NurseApp.getTOKEN(), apiType, page, new Callback.CommonCallback<LazyResponse<List<OrderModel>>>() {
            @Override
            public void onSuccess(LazyResponse<List<OrderModel>> listLazyResponse) {
                // A reply for a tab that is no longer shown is dropped, so its rows do not mix
                // into the shown tab's list.
                if (item != showingListItem) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended.
                List<OrderModel> list = listLazyResponse.getData();
                if (page == 1) {
                    orderDatas.clear();
                }
                // An empty page on page 1 shows the empty-state text. On a later page that text
                // keeps its current visibility, and in both cases page rolls back to lastPage.
                if (list.size() > 0) {
                    text_null.setVisibility(View.GONE);
                    orderDatas.addAll(list);
                } else {
                    //显示无结果
                    if (page > 1) {
                        text_null.setVisibility(text_null.getVisibility());
                    } else {
                        text_null.setVisibility(View.VISIBLE);
                    }
                    page = lastPage;
                }
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed or cancelled request leaves the list as it was and only rolls page
                // back.
                page = lastPage;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                page = lastPage;
            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancel, dropped stale replies included, so
                // whichever indicator is spinning is stopped.
                shRefreashLayout.finishLoadmore();
                shRefreashLayout.finishRefresh();
            }
        });
    }

    /**
     * Handles row actions from the adapter; each action that changes an order reloads the list
     * afterwards.
     */
    OrderListAdapter.OrderListenner orderListenner = new OrderListAdapter.OrderListenner() {

        @Override
        public void onWorkConfirm(OrderModel order) {
            // Code-entry popup; the keyboard Done key and the confirm button submit in the same
            // way.
            ViewGroup codeView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.popwindow_code_edit_view, null);
            VerificationCodeView icv = codeView.findViewById(R.id.icv);
            EditText et = icv.findViewById(R.id.et);
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                            // Only non-empty input is sent, as an int, to comePosition; on success
                            // the server message is shown, the popup closed and the list reloaded
                            // through initDate.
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
                                        initDate();
                                    }
                                });
                            }
                            break;
                    }
                    return false;
                }
            });
            // The close button dismisses without sending; the popup is placed against the
            // fragment's root view.
            showPopupwindowCenter(codeView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.close:
                            dismisPopupwindow();
                            break;
                        case R.id.confim_button:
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
                                        initDate();
                                    }
                                });
                            }
                            break;
                    }
                }
            }, getView());

        }

        @Override
        public void cancelConfrm(OrderModel order) {
            //提示界面
            showConfirmDialog("取消订单?", new OnConfirmCallBack() {
                @Override
                public void confirm() {
                    // The order id is sent as a string; the user confirms in the dialog first.
                    BusinessManager.getInstance().getUserBussiness().cancelOrder(NurseApp.getTOKEN(), order.getId() + "", new Callback.CommonCallback<LazyResponse<String>>() {
                        @Override
                        public void onSuccess(LazyResponse<String> result) {
                            if (result.getCode() == 1) {
                            }
                            // The list reloads and the server message shows for any reply that
                            // arrives, whatever its code.
                            initDate();
                            showToast(result.getMsg());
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
                }

                @Override
                public void cancel() {
                }
            });
        }

        @Override
        public void refoundConfrm(OrderModel order, TextView refound_button) {
            // Asks for a refund reason and sends it with the order id.
            showInputDialog("请输入理由", new OnInputCallBack() {
                @Override
                public void confirm(String input) {
                    // The row's refund button stays unclickable while the request runs and is
                    // released in onFinished, so repeated taps send no second request.
                    refound_button.setClickable(false);
                    BusinessManager.getInstance().getUserBussiness().orderRefund(NurseApp.getTOKEN(), order.getId(), input, new Callback.CommonCallback<LazyResponse<String>>() {
                        @Override
                        public void onSuccess(LazyResponse<String> result) {
                            showToast(result.getMsg());
                            showList(showingListItem);
                            initDate();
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
                            refound_button.setClickable(true);
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
        }

        @Override
        public void onChating(OrderModel orderModel) {
            //启动聊天
            if (NurseApp.getInstance().isLogin()) {
                NimUtils.statChatting(getActivity(), orderModel.getEmployer_emchat_username());
            }
        }

        @Override
        public void deleteConfirm(OrderModel orderModel) {
            showConfirmDialog("删除订单?", new OnConfirmCallBack() {
                @Override
                public void confirm() {
                    BusinessManager.getInstance().getUserBussiness().delOrder(NurseApp.getTOKEN(), orderModel.getId(), new BaseListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            // Reloads the current tab from page 1 once the delete succeeds.
                            showList(showingListItem);
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
        }

        @Override
        public void commentConfrm(OrderModel orderModel) {
            // A flag of 1 means the order is already commented; otherwise the comment editor opens
            // with only the order id set.
            if (orderModel.getUser_is_comment() == 1) {
                showToast("已评价过");
            } else {
                CommentModel commentModel = new CommentModel();
                commentModel.setOrder_id(orderModel.getId());
                EditCommentActivity.start(getActivity(), commentModel, EditCommentActivity.TYPE_POST_COMMENT);
            }
        }

        @Override
        public void replyConfrm(OrderModel orderModel) {
            // A flag of 1 means it is already replied to; otherwise the reply screen gets the
            // order id and comment id as JSON in the "data" extra.
            if (orderModel.getIs_reply() == 1) {
                showToast("已回复过");
            } else {
                CommentModel commentModel = new CommentModel();
                commentModel.setOrder_id(orderModel.getId());
                commentModel.setId(orderModel.getComment_id());
                Intent intent = new Intent(getContext(), ReplyCommentActivity.class);
                intent.putExtra("data", JSON.toJSONString(commentModel));
                startActivity(intent);
            }
        }

        @Override
        public void callPhoneConfirm(OrderModel orderModel) {
            //拨打电话
            showConfirmDialog("确认拨打电话?", new OnConfirmCallBack() {
                @Override
                public void confirm() {
                    TelUtils.call(getActivity(), orderModel.getEmployer_phone());
                }

                @Override
                public void cancel() {

                }
            });

        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so no OrderEventMsg reaches a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Reloads before super.onResume, so coming back from the comment or reply screens shows
        // the updated rows.
        initDate();
        super.onResume();
    }
}
