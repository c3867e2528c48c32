/*
 * Lists refund orders under two tabs. Tab 0 loads through orderRefund and tab 1 through
 * refundOrder; both are paged and both fill the one refundList that RefundListdapter shows.
 * initFilter picks a tab, resets paging to page 1 and loads. Pull-to-refresh reloads page 1 of the
 * current tab, and load-more asks for the next page, with page rolled back to lastPage when a load
 * fails or comes back empty. The first load happens in onResume, since initData does nothing.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.RefundListdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.OrderRefoundModel;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refund)
public class RefundActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.liner_1)
    private LinearLayout liner_1;
    @ViewInject(R.id.baseline_1)
    private View baseline_1;
    @ViewInject(R.id.text_1)
    private TextView text_1;
    @ViewInject(R.id.liner_2)
    private LinearLayout liner_2;
    @ViewInject(R.id.baseline_2)
    private View baseline_2;
    @ViewInject(R.id.text_2)
    private TextView text_2;
    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.list_item)
    RecyclerView list_item;
    @ViewInject(R.id.shRefreashLayout)
    private SHSwipeRefreshLayout shRefreashLayout;

    /**
     * Index i of both lists belongs to tab i. initView fills them in tab order, and initFilter
     * walks them by that index.
     */
    private List<View> filterBaseLine = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    private RefundListdapter refundListdapter;
    /**
     * The tab now shown, 0 or 1. getData reads it to choose the request, and the reply handlers
     * compare against it.
     */
    private int postion = 0;
    private List<OrderRefoundModel> refundList = new ArrayList<>();
    /**
     * page is the page requested next, and lastPage is the page to fall back to when a load returns
     * nothing or fails. E.g. loading more from page 2 sets lastPage 2 and page 3; an empty page 3
     * sets page back to 2, so the next load asks for page 3 again.
     */
    private int page = 1;
    private int lastPage=1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liner_1:
                initFilter(0);
                break;
            case R.id.liner_2:
                initFilter(1);
                break;
            case R.id.left_icon:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        filterBaseLine.add(baseline_1);
        filterBaseLine.add(baseline_2);
        textViewList.add(text_1);
        textViewList.add(text_2);
        // The adapter holds refundList itself, so the clear and addAll calls in getData change
        // what it shows once notifyDataSetChanged runs.
        refundListdapter = new RefundListdapter(this, refundList);

        list_item.setAdapter(refundListdapter);
        list_item.setLayoutManager(new LinearLayoutManager(this));

        shRefreashLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both restart at page 1, so a failed page 1 does not fall back to an older page.
                page=1;
                lastPage=page;
                getData();
            }

            @Override
            public void onLoading() {
                lastPage=page;
                page++;
                getData();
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

    }

    @Override
    protected void bindListener() {
        liner_1.setOnClickListener(this);
        liner_2.setOnClickListener(this);
        left_icon.setOnClickListener(this);
    }

    /**
     * Switches to tab key and reloads from page 1. For example, key 1 shows baseline_2 and
     * highlights text_2, while baseline_1 becomes INVISIBLE, keeping its space so the headers do
     * not shift, and text_1 gets the plain colour. The old tab's rows are cleared only when a
     * successful page-1 reply arrives.
     */
    private void initFilter(int key) {
        page=1;
        lastPage=page;
        for (int i = 0; i < filterBaseLine.size(); i++) {
            if (i == key) {
                filterBaseLine.get(i).setVisibility(View.VISIBLE);
                textViewList.get(i).setTextColor(Color.parseColor("#66cccc"));
            } else {
                filterBaseLine.get(i).setVisibility(View.INVISIBLE);
                textViewList.get(i).setTextColor(Color.parseColor("#333333"));
            }
        }
        postion = key;
        getData();
    }

    /**
     * Sends the request for the current page of the selected tab: postion 0 uses orderRefund and
     * any other value uses refundOrder. The two branches differ only in the request and in the tab
     * guard.
     */
    private void getData() {
        if (postion == 0) {
            BusinessManager.getInstance().getUserBussiness().orderRefund(NurseApp.getTOKEN(), page, new Callback.CommonCallback<LazyResponse<List<OrderRefoundModel>>>() {
                @Override
                public void onSuccess(LazyResponse<List<OrderRefoundModel>> result) {
                    // A late reply for the tab that is no longer shown is dropped.
                    if (postion != 0) {
                        return;
                    }
                    if (result.getCode() == 1) {
                        // Page 1 replaces the rows and later pages append. An empty page 1 still
                        // clears the list and sets page back to lastPage, which is also 1.
                        if (page == 1) {
                            refundList.clear();
                        }
                        if (result.getData()!=null&&result.getData().size()>0) {
                            refundList.addAll(result.getData());
                        }else {
                            page=lastPage;
                        }
                        refundListdapter.notifyDataSetChanged();
                    } else {
                        page=lastPage;
                        showToast(result.getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    page=lastPage;
                    showToast("网络异常");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // xUtils calls this after success, error or cancel. It stops both animations,
                    // so whichever gesture started this load is ended.
                    shRefreashLayout.finishLoadmore();
                    shRefreashLayout.finishRefresh();
                }
            });
        } else {
            BusinessManager.getInstance().getUserBussiness().refundOrder(NurseApp.getTOKEN(), page, new Callback.CommonCallback<LazyResponse<List<OrderRefoundModel>>>() {
                @Override
                public void onSuccess(LazyResponse<List<OrderRefoundModel>> result) {
                    if (postion == 0) {
                        return;
                    }
                    if (result.getCode() == 1) {
                        if (page == 1) {
                            refundList.clear();
                        }
                        if (result.getData()!=null&&result.getData().size()>0) {
                            refundList.addAll(result.getData());
                        }else {
                            page=lastPage;
                        }
                        refundListdapter.notifyDataSetChanged();
                    } else {
                        page=lastPage;
                        showToast(result.getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    page=lastPage;
                    showToast("网络异常");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    shRefreashLayout.finishLoadmore();
                    shRefreashLayout.finishRefresh();
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A page change from a ViewPager switches tabs the same way as tapping a header.
        initFilter(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen always shows tab 0 from page 1, dropping any tab 1 selection
        // and any pages loaded before.
        initFilter(0);
    }
}
