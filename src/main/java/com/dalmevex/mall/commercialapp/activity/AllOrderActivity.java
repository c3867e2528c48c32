/*
 * Lists the user's orders in a paged, pull-to-refresh list and handles the actions an order row
 * can raise. Paging uses two byte fields: page is the page being requested and lastPage the last
 * page that loaded; refresh resets both to 1, load-more advances page, and an empty, failed or
 * cancelled load puts page back to lastPage. upDateList is the only path to the server list: on
 * page 1 it clears orderDatas, otherwise it appends, and then it tells OrderListAdapter to redraw.
 * The orderListenner instance given to the adapter turns row clicks into dialogs, server calls or
 * other screens, and after each server change it reloads from page 1.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.OrderListAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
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

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is shared with an order fragment; initView hides its tab strip and shows the back
 * icon so it works as a standalone page.
 */
@ContentView(R.layout.fragment_order2)
public class AllOrderActivity extends BaseActivity {

    @ViewInject(R.id.list_item)
    private RecyclerView list_item;
    @ViewInject(R.id.text_null)
    private TextView text_null;

    @ViewInject(R.id.ll_tabview)
    View ll_tabview;
    @ViewInject(R.id.left_icon)
    View left_icon;


    @Event(R.id.left_icon)
    private void left_iconClick(View v) {
        finish();
    }

    @ViewInject(R.id.shRefreashLayout)
    SHSwipeRefreshLayout shRefreashLayout;

    private OrderListAdapter orderAdapter;

    /**
     * This list object is passed to the adapter and is only cleared or appended in place, never
     * reassigned, with notifyDataSetChanged after each change.
     */
    private List<OrderModel> orderDatas = new ArrayList<>();
    /**
     * page starts at 1 and lastPage holds the page to fall back to, so a failed or empty load-more
     * can be undone.
     */
    private byte page = 1;
    private byte lastPage = 1;


    @Override
    protected void initView() {
        ll_tabview.setVisibility(View.GONE);
        left_icon.setVisibility(View.VISIBLE);
        orderAdapter = new OrderListAdapter(this, orderDatas);
        list_item.setAdapter(orderAdapter);
        list_item.setLayoutManager(new LinearLayoutManager(this));

        shRefreashLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down resets both counters so the next response replaces the whole list.
                page = lastPage = 1;
                upDateList();
            }

            @Override
            public void onLoading() {
                // lastPage is saved before the increment. Example: page 2 is loaded; load-more
                // sets lastPage to 2 and page to 3; if page 3 fails or is empty, page returns to
                // 2, and the next load-more asks for 3 again.
                lastPage = page;
                page++;
                upDateList();
            }

            @Override
            public void onRefreshPulStateChange(float v, int i) {

            }

            @Override
            public void onLoadmorePullStateChange(float v, int i) {

            }
        });
        

    }

    /**
     * Sends the session token, -1 and the current page to the server. The result arrives in the
     * callback, so the old rows stay on screen until the response replaces them.
     */
    private void upDateList() {
        BusinessManager.getInstance().getUserBussiness().orderList(NurseApp.getTOKEN(),
                -1, page, new Callback.CommonCallback<LazyResponse<List<OrderModel>>>() {
                    @Override
                    public void onSuccess(LazyResponse<List<OrderModel>> listLazyResponse) {
                        List<OrderModel> list = listLazyResponse.getData();
                        // The list is cleared only on page 1 and only after the response arrives,
                        // so a refresh replaces the rows while a later page appends to them.
                        if (page == 1) {
                            orderDatas.clear();
                        }
                        if (list.size() > 0) {
                            text_null.setVisibility(View.GONE);
                            orderDatas.addAll(list);
                        } else {
                            // On a later page, earlier rows are still shown, so the empty-state
                            // label is left as it was; on page 1 it is shown.
                            if (page > 1) {
                                text_null.setVisibility(text_null.getVisibility());
                            } else {
                                text_null.setVisibility(View.VISIBLE);
                            }
                            // An empty page does not count as loaded, so the counter goes back and
                            // the next load-more asks for the same page.
                            page = lastPage;
                        }

                        orderAdapter.notifyDataSetChanged();
                        // The row listener is set on the adapter after each successful load, so
                        // rows get it only once a load has succeeded.
                        orderAdapter.setOderListenner(orderListenner);

                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // A failed request also rolls the page back, so retrying with load-more
                        // asks for the same page.
                        page = lastPage;
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        page = lastPage;

                    }

                    @Override
                    public void onFinished() {
                        // Both spinners are stopped because this shared callback does not know
                        // whether a refresh or a load-more started the request.
                        shRefreashLayout.finishLoadmore();
                        shRefreashLayout.finishRefresh();
                    }
                });
    }

    /**
     * Handles the row actions raised by OrderListAdapter. Every path that changes an order on the
     * server ends by resetting paging and reloading from page 1.
     */
    OrderListAdapter.OrderListenner orderListenner = new OrderListAdapter.OrderListenner() {
        @Override
        public void onWorkConfirm(OrderModel order) {
            // Builds a popup holding a code entry view. The code can be sent from the keyboard's
            // Done key or from the confirm button, and both paths make the same comePosition
            // request and then reload.
            ViewGroup codeView = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_code_edit_view, null);
            VerificationCodeView icv = codeView.findViewById(R.id.icv);
            EditText et = icv.findViewById(R.id.et);
            // Done is set as the keyboard action so the keyboard can submit the code the same way
            // the confirm button does.
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                            if (icv != null && StringUtils.isNoEmpty(icv.getInputContent())) {
                                // Only non-empty input is sent, converted to an int before the
                                // request.
                                int code = Integer.parseInt(icv.getInputContent());
                                BusinessManager.getInstance().getUserBussiness().comePosition(NurseApp.getTOKEN(), code, new BaseListener() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        ResultModel res = (ResultModel) obj;
                                        if (res != null) {
                                            showToast(res.getMsg());
                                        }
                                        dismisPopupwindow();
                                        page = lastPage = 1;
                                        upDateList();

                                    }
                                });
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the editor's default Done
                    // handling still runs.
                    return false;
                }
            });

            // The popup is centred over the activity's content root from getview. Close dismisses
            // it without sending anything.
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

                                BusinessManager.getInstance().getUserBussiness().comePosition(NurseApp.getTOKEN(),
                                        code, new BaseListener() {
                                            @Override
                                            public void onSuccess(Object obj) {
                                                ResultModel res = (ResultModel) obj;
                                                if (res != null) {
                                                    showToast(res.getMsg());
                                                }
                                                dismisPopupwindow();
                                                page = lastPage = 1;
                                                upDateList();
                                            }
                                        });
                            }
                            break;

                    }
                }
            }, getview());
        }

        @Override
        public void cancelConfrm(final OrderModel order) {
            // After the user confirms, the order id is sent as a string. Whatever result code
            // comes back, the list reloads from page 1 and the server's message is shown.
            showConfirmDialog("取消订单?", new BaseActivity.OnConfirmCallBack() {
                @Override
                public void confirm() {
                    BusinessManager.getInstance().getUserBussiness().cancelOrder(NurseApp.getTOKEN(), "" + order.getId(), new Callback.CommonCallback<LazyResponse<String>>() {
                        @Override
                        public void onSuccess(LazyResponse<String> result) {
                            if (result.getCode() == 1) {
                            }
                            page = lastPage = 1;
                            upDateList();
                            showToast(result.getMsg());
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // On a network failure only a toast is shown, and the list is not
                            // reloaded.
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
        public void refoundConfrm(final OrderModel order, final TextView refound_button) {
            // Asks for a refund reason and sends it with the order id.
            showInputDialog("请输入理由", new BaseActivity.OnInputCallBack() {
                @Override
                public void confirm(String input) {
                    // The refund button is disabled while the request is in flight and re-enabled
                    // in onFinished, so repeated taps cannot send a second request before the
                    // first one ends.
                    refound_button.setClickable(false);
                    BusinessManager.getInstance().getUserBussiness().orderRefund(NurseApp.getTOKEN(),
                            order.getId(), input, new Callback.CommonCallback<LazyResponse<String>>() {
                                @Override
                                public void onSuccess(LazyResponse<String> result) {
                                    showToast(result.getMsg());
                                    page = lastPage = 1;
                                    upDateList();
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
            // Chat opens only for a logged-in user, with the employer's chat username taken from
            // the order. Otherwise nothing happens.
            if (NurseApp.getInstance().isLogin()) NimUtils.statChatting(getContext(),
                    orderModel.getEmployer_emchat_username());
        }

        @Override
        public void deleteConfirm(final OrderModel orderModel) {
            // After the user confirms, the order is deleted, and the list reloads only in the
            // success callback.
            showConfirmDialog("删除订单?", new BaseActivity.OnConfirmCallBack() {
                @Override
                public void confirm() {
                    BusinessManager.getInstance().getUserBussiness().delOrder(NurseApp.getTOKEN(), orderModel.getId(), new BaseListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            page = lastPage = 1;
                            upDateList();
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
            // A value of 1 in user_is_comment blocks a second comment. Otherwise a new
            // CommentModel carrying only the order id opens the edit screen in post-comment mode.
            if (orderModel.getUser_is_comment() == 1) {
                showToast("已评价过");
            } else {

                CommentModel commentModel = new CommentModel();
                commentModel.setOrder_id(orderModel.getId());
                EditCommentActivity.start(getContext(), commentModel, EditCommentActivity.TYPE_POST_COMMENT);
            }
        }

        @Override
        public void replyConfrm(OrderModel orderModel) {
            // A value of 1 in is_reply blocks a second reply. The reply screen needs both the
            // order id and the comment id, and gets them as a JSON string under the "data" extra.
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
        public void callPhoneConfirm(final OrderModel orderModel) {
            showConfirmDialog("确认拨打电话?", new BaseActivity.OnConfirmCallBack() {
                @Override
                public void confirm() {
                    // The cast to Activity holds because getContext returns this activity.
                    TelUtils.call((Activity) getContext(), orderModel.getEmployer_phone());
                }

                @Override
                public void cancel() {
                }
            });

        }

    };


    /**
     * Returns the activity itself, so code inside the anonymous listeners can reach it without
     * writing AllOrderActivity.this.
     */
    private Context getContext() {
        return this;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {

    }

    /**
     * The list reloads from page 1 whenever the page comes back to the foreground (as it does
     * after each row action), so changes made in other screens show up without repeating rows. This is also the first load, since initData does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = lastPage = 1;
        upDateList();
    }

    /**
     * Returns the content root that showPopupwindowCenter receives for the code popup.
     */
    public View getview() {
        return findViewById(android.R.id.content);
    }
}
