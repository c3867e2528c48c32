/*
 * Trade-notice screen. It lists paged notices in a pull-to-refresh list and opens an order's
 * details when an item is tapped. initView builds the adapter over mNoticeBeans and wires refresh
 * (page 1) and load-more (next page). onResume reloads page 1. getdata asks the server for the
 * current page and hands the results to showSystemNotice, which replaces or appends rows. page and
 * lastPage are shared by these steps: lastPage is the page to go back to when a load fails or
 * comes back empty.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.BaseActivity;
import com.dalmevex.mall.commercialapp.activity.OrderInfoActivity;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.OrderModel;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_system_notice)
public class JIaoyiNoticeActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.message_title)
    private TextView message_title;

    @ViewInject(R.id.shRefreashLayout)
    SHSwipeRefreshLayout shRefreashLayout;

    /**
     * xUtils binds this method to the left_icon click, which closes the screen.
     */
    @Event(value = {
            R.id.left_icon
    })
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }

    /**
     * Notice category, sent to the server as a byte. Order details open only while it is "2".
     */
    private String type = "2";

    private CommonAdapter<NoticeBean> mAdapter;


    /**
     * The adapter is built over this same list, so changes reach the screen after
     * notifyDataSetChanged.
     */
    private List<NoticeBean> mNoticeBeans = new ArrayList<>();

    /**
     * Page number of the next request, counting from 1.
     */
    private int page = 1;

    private int lastPage=1;

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<NoticeBean>(this, R.layout.list_item_notice_jiazheng, mNoticeBeans) {
            @Override
            protected void convert(ViewHolder helper, final NoticeBean item, int position) {

                SimpleDraweeView image = helper.getView(R.id.image);
                image.setImageURI(item.getPicture());
                // Authentication 1 shows the verified text and icon. Any other value shows the
                // unverified text and hides the icon. The amount is concatenated to "" to give the
                // text.
                helper.setText(R.id.title, item.getTitle())
                        .setText(R.id.content, item.getCommercial_real_name() + "  " + item.getFeature())
                        .setText(R.id.tv_isreal, item.getAuthentication() == 1 ? "已实名认证" : "未实名认证")
                        .setVisible(R.id.img_isReal, item.getAuthentication() == 1)
                        .setText(R.id.sum, "" + (item.getMoney()))
                        .setText(R.id.order_detail, item.getMoney_description())
                        .setText(R.id.order_no, item.getOrder_no())
                        .setText(R.id.creat_time, item.getAdd_time())
                        .setOnClickListener(R.id.copy, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StringUtils.copyText(JIaoyiNoticeActivity.this, item.getOrder_no());
                            }
                        });

                // A cancelled notice shows the cancelled label instead of the server's status
                // text.
                if (item.isCancel()) {
                    helper.setText(R.id.status, "已取消");
                } else {
                    helper.setText(R.id.status, item.getStatus());

                }

            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes mNoticeBeans directly, the same list the adapter shows.
                systemMessgaeInfo(mNoticeBeans.get(position));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        shRefreashLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes showSystemNotice clear the old rows before adding the
                // results.
                page = 1;
                getdata();
            }

            @Override
            public void onLoading() {
                // Example: on page 2, load-more sets lastPage to 2 and asks for page 3. If that
                // fails or is empty, page goes back to 2, so the next pull asks for 3 again.
                lastPage = page;
                page++;
                getdata();
            }

            @Override
            public void onRefreshPulStateChange(float v, int i) {

            }

            @Override
            public void onLoadmorePullStateChange(float v, int i) {

            }
        });
    }

    @Override
    protected void initData() {
        message_title.setText("交易通知");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1, which replaces the list (reloading the
        // current page would append it again).
        page = lastPage = 1;
        getdata();
    }

    private void getdata() {
        // type is parsed, then narrowed to a byte, so "2" is sent as 2.
        BusinessManager.getInstance().getUserBussiness().systemMessgaeListOfOrder(NurseApp.getInstance().getTOKEN(), (byte) Integer.parseInt(type), page, new Callback.CommonCallback<LazyResponse<List<NoticeBean>>>() {
            @Override
            public void onSuccess(LazyResponse<List<NoticeBean>> result) {
                if (result.getCode() == 1) {
                    showSystemNotice(result.getData());
                } else {
                    showToast(result.getMsg());
                    // A refused request puts page back, so the same page is asked for next time.
                    // An error does the same below, while cancellation leaves page as it is.
                    page = lastPage;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page = lastPage;
                showToast("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped on every outcome, since this one callback serves
                // refresh and load-more alike.
                shRefreashLayout.finishRefresh();
                shRefreashLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void bindListener() {

    }

    public void showSystemNotice(List<NoticeBean> beans) {
        // Only a non-empty result changes rows: page 1 clears the old rows first, and later pages
        // append.
        if (beans != null && beans.size() > 0) {
            if (page == 1) {
                mNoticeBeans.clear();
            }
            mNoticeBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Undoes the page step, so an empty page is not skipped on the next load.
        page = lastPage;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 进入订单详情
     */
    public void systemMessgaeInfo(NoticeBean notice) {
        if (type.equals("2")) {
            // An order id of "0" means no linked order, so a tap does nothing.
            if (!notice.getOrder_id().equals("0")) {
                // The id is parsed as a long. Failures fall to BaseListener.onFail, which may show
                // a toast. Only an OrderModel result opens OrderInfoActivity.
                BusinessManager.getInstance().getUserBussiness().orderDetail(NurseApp.getInstance().getTOKEN(), Long.parseLong(notice.getOrder_id()), new BaseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null && obj instanceof OrderModel) {
                            OrderModel orderModel = (OrderModel) obj;
                            OrderInfoActivity.start(JIaoyiNoticeActivity.this, orderModel);
                        }
                    }
                });
            }
        }
    }


}
