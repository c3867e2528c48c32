/*
 * Shows two paged comment lists in a swipeable pager: tab 0 lists comments that employers wrote,
 * and tab 1 lists comments the user wrote about employers. Tab taps, page swipes, pull-to-refresh,
 * load-more and every resume all lead to getList. getList uses the shared postion to pick the
 * server call, the list and the adapter. It uses the shared page and lastPage counters to choose
 * which page to request and where to roll back after a failed or empty load. Each tab's data lives
 * in an activity-owned list that the response callbacks fill in place, and then they notify that
 * tab's adapter.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.MineCommentListdapter;
import com.dalmevex.mall.commercialapp.adapter.NurseCommentListdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价列表
 */
@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener {

    @ViewInject(R.id.baseline_1)
    private View baseline_1;

    @ViewInject(R.id.baseline_2)
    private View baseline_2;
    /**
     * Index i holds the underline of tab i (baseline_1 for 0, baseline_2 for 1). initFilter
     * indexes textViewList with the same i, so both lists must keep the same size and order.
     */
    private List<View> filterBaseLine = new ArrayList<>();

    @ViewInject(R.id.text_1)
    private TextView text_1;
    @ViewInject(R.id.text_2)
    private TextView text_2;
    private List<TextView> textViewList = new ArrayList<>();

    @ViewInject(R.id.view_page)
    private ViewPager view_page;
    /**
     * The order sets the pager index: page 0 is the employer list and page 1 is the user's own
     * list. This must agree with the postion values that getList tests.
     */
    private List<View> viewList = new ArrayList<>();
    private ListViewPageViewAdaper listViewPageViewAdaper;

    /**
     * Selected tab index, 0 or 1; getList sends a request only for these two values.
     */
    private int postion = 0;

    @ViewInject(R.id.liner_1)
    private LinearLayout liner_1;

    @ViewInject(R.id.liner_2)
    private LinearLayout liner_2;

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    private RecyclerView comment_employer_list;

    private RecyclerView comment_my_list;

    private SHSwipeRefreshLayout shRefreashLayout_employer;

    private SHSwipeRefreshLayout shRefreashLayout_my;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_1:
                initFilter(0);
                break;
            case R.id.liner_2:
                initFilter(1);
                break;
            case R.id.left_icon:
                CommentActivity.this.finish();
                break;
        }
    }

    /**
     * Resets paging, moves the pager and styles the tab headers before loading page 1 of the
     * chosen tab. Once bindListener has attached the page listener, a real page change makes
     * onPageSelected call back into this method with the same key. In that nested call the item is
     * already current, so it does not recurse further.
     */
    private void initFilter(int key) {
        // Resetting to page 1 makes the coming response replace the tab's list instead of
        // appending to it.
        page = lastPage = 1;
        view_page.setCurrentItem(key);
        for (int i = 0; i < filterBaseLine.size(); i++) {
            if (i == key) {
                filterBaseLine.get(i).setVisibility(View.VISIBLE);
                // The chosen tab gets its underline shown and #66cccc text. Every other tab gets
                // #333333 and an INVISIBLE underline, which still keeps its layout space.
                textViewList.get(i).setTextColor(Color.parseColor("#66cccc"));
            } else {
                filterBaseLine.get(i).setVisibility(View.INVISIBLE);
                textViewList.get(i).setTextColor(Color.parseColor("#333333"));
            }
        }
        // Must be set before getList, which picks the endpoint by postion.
        postion = key;
        getList();
    }

    @Override
    protected void initView() {
        // The same layout is inflated twice so each tab has its own RecyclerView and refresh
        // layout. Both views are found by the same ids inside their own inflated trees.
        View comment_employer = getLayoutInflater().inflate(R.layout.item_list_view, null);
        View comment_my = getLayoutInflater().inflate(R.layout.item_list_view, null);
        comment_employer_list = comment_employer.findViewById(R.id.list_item);
        comment_my_list = comment_my.findViewById(R.id.list_item);
        shRefreashLayout_employer = comment_employer.findViewById(R.id.shRefreashLayout);
        shRefreashLayout_my = comment_my.findViewById(R.id.shRefreashLayout);
        viewList.add(comment_employer);
        viewList.add(comment_my);
        filterBaseLine.add(baseline_1);
        filterBaseLine.add(baseline_2);
        textViewList.add(text_1);
        textViewList.add(text_2);
        listViewPageViewAdaper = new ListViewPageViewAdaper(viewList);
        view_page.setAdapter(listViewPageViewAdaper);

        employerCommentAdapter = new NurseCommentListdapter(this, employerCommentList);
        comment_employer_list.setAdapter(employerCommentAdapter);
        comment_employer_list.setLayoutManager(new LinearLayoutManager(this));

        mineCommentListdapter = new MineCommentListdapter(this, mineCommentList);
        comment_my_list.setAdapter(mineCommentListdapter);
        comment_my_list.setLayoutManager(new LinearLayoutManager(this));

        // Both refresh listeners share page and lastPage. Pull-down restarts at page 1. Load-more
        // saves the current page as lastPage and asks for the next one: with page 2, lastPage
        // becomes 2 and page 3 is requested. If that page is empty or fails, page falls back to 2.
        shRefreashLayout_my.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {

            @Override
            public void onRefresh() {
                page = lastPage = 1;
                getList();
            }

            @Override
            public void onLoading() {
                lastPage = page;
                ++page;
                getList();
            }

            @Override
            public void onRefreshPulStateChange(float v, int i) {

            }

            @Override
            public void onLoadmorePullStateChange(float v, int i) {

            }
        });
        // Behaves like the listener above: getList decides the endpoint from postion, not from
        // which layout fired.
        shRefreashLayout_employer.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {

            @Override
            public void onRefresh() {
                page = lastPage = 1;
                getList();
            }

            @Override
            public void onLoading() {
                lastPage = page;
                ++page;
                getList();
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
     * The adapters hold these list objects, and the callbacks change them in place and then
     * notify. Replacing a list with a new object would leave its adapter showing stale data.
     */
    private NurseCommentListdapter employerCommentAdapter;
    private MineCommentListdapter mineCommentListdapter;
    private List<CommentModel> employerCommentList = new ArrayList<>();
    private List<CommentModel> mineCommentList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the selected tab from page 1.
        page = lastPage = 1;
        getList();
    }

    @Override
    protected void initData() {

    }

    /**
     * page is the page being requested; lastPage is the last page known to be good, and failures
     * or empty results roll page back to it.
     */
    private int page = 1;
    private int lastPage = 1;

    /**
     * Requests the current page for the tab chosen by postion. A code of 1 means success, and any
     * other code shows the server's message as a toast. A failure or network error rolls page
     * back; cancellations change nothing, but onFinished still stops the spinners.
     */
    private void getList() {
        if (postion == 0) {
            //雇主的评价
            BusinessManager.getInstance().getUserBussiness().aboutMyComment(NurseApp.getTOKEN(), page, new Callback.CommonCallback<LazyResponse<List<CommentModel>>>() {
                @Override
                public void onSuccess(LazyResponse<List<CommentModel>> commentModelLazyResponse) {
                    if (commentModelLazyResponse.getCode() == 1) {
                        // Page 1 replaces the old rows; any later page is appended.
                        if (page == 1) {
                            employerCommentList.clear();
                        }
                        List<CommentModel> list = commentModelLazyResponse.getData();
                        if (list != null && list.size() > 0) {
                            employerCommentList.addAll(list);
                        } else {
                            // An empty page means nothing more to load. Rolling back means the
                            // next load-more asks for the same number again: lastPage 2 and page 3
                            // empty gives page 2, so the next pull requests 3 again.
                            page = lastPage;
                        }
                        employerCommentAdapter.notifyDataSetChanged();
                    } else {
                        page = lastPage;
                        if (commentModelLazyResponse != null) {
                            showToast(commentModelLazyResponse.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    page = lastPage;
                    showToast("网络异常");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Both layouts are stopped, whichever one started the gesture.
                    shRefreashLayout_employer.finishRefresh();
                    shRefreashLayout_my.finishRefresh();
                    shRefreashLayout_employer.finishLoadmore();
                    shRefreashLayout_my.finishLoadmore();
                }
            });
        }
        // A separate if rather than else-if; because postion is only 0 or 1, at most one request
        // is sent per call.
        if (postion == 1) {
            //我对雇主的评价
            BusinessManager.getInstance().getUserBussiness().myComment(NurseApp.getTOKEN(), page, new Callback.CommonCallback<LazyResponse<List<CommentModel>>>() {
                @Override
                public void onSuccess(LazyResponse<List<CommentModel>> listLazyResponse) {
                    if (listLazyResponse.getCode() == 1) {
                        if (page == 1) {
                            mineCommentList.clear();
                        }
                        List<CommentModel> list = listLazyResponse.getData();
                        if (list != null && list.size() > 0) {
                            mineCommentList.addAll(list);
                        } else {
                            page = lastPage;
                        }
                        mineCommentListdapter.notifyDataSetChanged();
                    } else {
                        page = lastPage;
                        showToast(listLazyResponse.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    page = lastPage;
                    showToast("网络异常");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    if (shRefreashLayout_employer != null) {
                        shRefreashLayout_employer.finishRefresh();
                    }
                    if (shRefreashLayout_employer != null) {
                        shRefreashLayout_employer.finishLoadmore();
                    }
                    if (shRefreashLayout_my != null) {
                        shRefreashLayout_my.finishRefresh();
                    }
                    if (shRefreashLayout_my != null) {
                        shRefreashLayout_my.finishLoadmore();
                    }
                }
            });
        }
    }


    @Override
    protected void bindListener() {
        view_page.addOnPageChangeListener(this);
        liner_1.setOnClickListener(this);
        liner_2.setOnClickListener(this);
        left_icon.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping goes through initFilter, so the headers, postion and data stay in step with the
        // visible page.
        initFilter(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pager adapter over the two fixed list views; pages are created once and kept attached.
     */
    class ListViewPageViewAdaper extends PagerAdapter {
        private List<View> viewList;

        public ListViewPageViewAdaper(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // Gives 0 for a null or empty list, otherwise its size (2 here).
            return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the page view itself.
            return view == o;
        }

        /**
         * Left empty so pages are never removed from the container; instantiateItem depends on
         * finding them there again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are tagged "id_0" and "id_1". A view already in the container is found by its
            // tag and returned instead of being added again. Adding a view that already has a
            // parent throws IllegalStateException.
            View view = container.findViewWithTag("id_" + position);
            if (view == null) {
                view = viewList.get(position);
                view.setTag("id_" + position);
                container.addView(view);
            }
            return view;
        }
    }

}
