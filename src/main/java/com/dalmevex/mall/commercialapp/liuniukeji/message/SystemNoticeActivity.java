/*
 * Shows a paged list of system notices fetched from the user business service, with
 * pull-to-refresh and pull-to-load-more. The refresh listener, getdata and showSystemNotice share
 * page and lastPage. A load saves page in lastPage and then moves page forward, and any failed or
 * empty load puts page back. getdata turns each MessageModel into a NoticeBean, and
 * showSystemNotice replaces the list on page 1 or appends to it on later pages. The "from" intent
 * extra is kept across state saves, and when set it makes Back open HomeActivity before this
 * screen closes.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.BaseActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.MessageModel;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类名：SystemNoticeActivity
 * 功能：系统通知
 */
@ContentView(R.layout.activity_system_notice)
public class SystemNoticeActivity extends BaseActivity {
    private static final byte SYSTEMMSG = 1;//1：系统信息   2： 交易信息
    private static final byte JIAOYIMSG = 2;//1：系统信息   2： 交易信息
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.message_title)
    private TextView message_title;
    /**
     * The adapter is bound to mNoticeBeans itself, so showSystemNotice changes this list in place
     * and then notifies the adapter.
     */
    private CommonAdapter<NoticeBean> mAdapter;
    private List<NoticeBean> mNoticeBeans = new ArrayList<>();
    @ViewInject(R.id.shRefreashLayout)
    SHSwipeRefreshLayout shRefreashLayout;
    /**
     * page is the page being requested, and lastPage is the last page that loaded, used to undo a
     * failed or empty load.
     */
    private int page = 1;
    private int lastPage = 1;

    /**
     * Non-empty only when the screen was opened with a "from" extra. See onBackPressed.
     */
    private String from ;

    @Event({R.id.left_icon})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any non-empty value, whatever its text, sends the user to HomeActivity.
        if (!TextUtils.isEmpty(from)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved and restored so the back behaviour survives the activity being recreated.
        outState.putString("from" , from);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        from = savedInstanceState.getString("from");
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<NoticeBean>(this, R.layout.list_item_notice, mNoticeBeans) {
            @Override
            protected void convert(ViewHolder helper, NoticeBean item, int position) {
                // Every item is set to type "1" before the check below, so image1 is shown and
                // image is hidden on each row.
                item.setType("1");
                SimpleDraweeView image = helper.getView(R.id.image);
                SimpleDraweeView image1 = helper.getView(R.id.image1);
                if (item.getType().equals("1")) {
                    image1.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                } else if (item.getType().equals("2")) {
                    image1.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                } else if (item.getType().equals("3")) {
                    image1.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content, item.getContent());
                helper.setText(R.id.time, item.getAdd_time());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        shRefreashLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for page 1, and showSystemNotice clears the list when that page
                // arrives.
                page = 1;
                getdata();
            }

            @Override
            public void onLoading() {
                // Example: with page 3 loaded, lastPage becomes 3 and page 4 is requested. If page
                // 4 fails or comes back empty, page returns to 3, so the next pull asks for page 4
                // again.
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
        message_title.setText("系统通知");
        from = getIntent().getStringExtra("from");
    }

    /**
     * 绑定监听事件
     */
    @Override
    protected void bindListener() {

    }

    public void showSystemNotice(List<NoticeBean> beans) {
        // A null or empty page leaves the list unchanged. page goes back to lastPage so that the
        // same page is requested again next time.
        if (beans != null&&beans.size()>0) {
            if(page==1)
            {
                mNoticeBeans.clear();
            }
            mNoticeBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }else{
            page = lastPage;
            mAdapter.notifyDataSetChanged();
        }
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
        // Requests type SYSTEMMSG (1, system messages) for the current page, using the app's
        // token.
        BusinessManager.getInstance().getUserBussiness().systemMessgaeListOfOrder(NurseApp.getTOKEN(), SYSTEMMSG, page, new Callback.CommonCallback<LazyResponse<List<MessageModel>>>() {
            @Override
            public void onSuccess(LazyResponse<List<MessageModel>> result) {
                // Only code 1 counts as success. Any other code restores the previous page and
                // shows the server's message.
                if (result.getCode() == 1) {
                    List<MessageModel> list = result.getData();
                    List<NoticeBean> notices = new ArrayList<>();
                    for (MessageModel message : list) {
                        NoticeBean notice = new NoticeBean();
                        notice.setAdd_time(message.getAdd_time());
                        notice.setContent(message.getContent());
                        notice.setId("" + message.getId());
                        notice.setOrder_id(message.getOrder_id());
                        notice.setStatus(message.getStatus());
                        notice.setTitle(message.getTitle());
                        // Each converted notice is marked as type "1", which the adapter sets
                        // again when it binds the row.
                        notice.setType("1");
                        notices.add(notice);
                    }
                    showSystemNotice(notices);
                } else {
                    page = lastPage;
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure undoes the page step in the same way as a server error.
                page = lastPage;
                showToast("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel alike, so both the refresh and
                // load-more spinners stop whatever the outcome.
                shRefreashLayout.finishLoadmore();
                shRefreashLayout.finishRefresh();
            }
        });
    }

}
