/*
 * Shows one employer's profile and a paged list of comments about them, filtered by four tabs.
 * onCreate reads employer_id from the launching intent, and each onResume reloads the profile
 * through getData and resets the comments to tab 0 through showList. The fields page, lastPage and
 * showingItem are shared by showList, the refresh and load-more callbacks and getCommont. They
 * decide which page and comment type are requested, and they let a failed load roll the page back.
 * commentList is the adapter's backing list, so it is changed only in getCommont, followed by
 * notifyDataSetChanged.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.EmployerCommentModel;
import com.dalmevex.mall.commercialapp.model.EmployerModel;
import com.dalmevex.mall.commercialapp.model.PictureItem;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_employer_info)
public class EmployerInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.txt_good)
    TextView txt_good;

    @ViewInject(R.id.txt_address)
    TextView txt_address;

    @ViewInject(R.id.img_isReal)
    ImageView img_isReal;

    @ViewInject(R.id.heard_img)
    SimpleDraweeView heard_img;

    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;

    @ViewInject(R.id.left_icon)
    LinearLayout left_icon;

    @ViewInject(R.id.txt_isReal)
    TextView txt_isReal;

    @ViewInject(R.id.rec_list)
    RecyclerView rec_list;

    @ViewInject(R.id.shRefreashLayout)
    SHSwipeRefreshLayout shRefreashLayout;

    /**
     * Tab labels, indexed 0 to 3 like the tab numbers passed to showList. They are filled in
     * initView, so setFocusItem and showData need initView to have run first.
     */
    private final TextView tableTexts[] = new TextView[4];

    /**
     * Maps each tab container to its index, which showList also sends as the comment type filter.
     */
    @Event({R.id.liner_1, R.id.liner_2, R.id.liner_3, R.id.liner_4})
    private void onVClicked(View v) {
        switch (v.getId()) {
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
        }
    }

    /**
     * Underline markers under each tab, using the same indexes as tableTexts.
     */
    private final View tableViews[] = new View[4];

    /**
     * page is the page being requested, lastPage is the page to fall back to if that request
     * fails, and showingItem is the selected tab that refresh and load-more reuse.
     */
    private int page = 1;
    private int showingItem = 0;
    private int lastPage = 1;

    /**
     * Every showing (a tab, a resume, a refresh) restarts paging at page 1; onLoading raises the
     * page and loads it through getCommont directly.
     */
    private void showList(int item){
        page = 1;
        lastPage = 1;
        showingItem = item;
        setFocusItem(item);
        // The tab index is cast to byte as the comment type, which is safe because it only ranges
        // from 0 to 3.
        getCommont((byte)item);
    }

    /**
     * Colours the chosen tab teal and shows its underline, and greys the others. INVISIBLE rather
     * than GONE keeps every tab's layout space, so the row does not shift. An index outside 0 to 3
     * leaves no tab highlighted.
     */
    void setFocusItem(int item) {
        for (int i = 0; i < tableTexts.length; i++) {
            if (i == item) {
                tableTexts[i].setTextColor(Color.rgb(0x66, 0xcc, 0xcc));
                tableViews[i].setVisibility(View.VISIBLE);
            } else {
                tableTexts[i].setTextColor(Color.rgb(0x66, 0x66, 0x66));
                tableViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        tableTexts[0] = findViewById(R.id.text_table_1);
        tableTexts[1] = findViewById(R.id.text_table_2);
        tableTexts[2] = findViewById(R.id.text_table_3);
        tableTexts[3] = findViewById(R.id.text_table_4);

        tableViews[0] = findViewById(R.id.baseline_1);
        tableViews[1] = findViewById(R.id.baseline_2);
        tableViews[2] = findViewById(R.id.baseline_3);
        tableViews[3] = findViewById(R.id.baseline_4);

        // Each comment row binds fields straight from commentList entries.
        adapter = new BaseQuickAdapter<EmployerCommentModel, BaseViewHolder>(rec_list, R.layout.item_employer_comment_view, commentList) {
            @Override
            protected void convert(BaseViewHolder helper, EmployerCommentModel item, int position, boolean isScrolling) {
                String name = item.getCommercial_nick_name();
                // Anonymous comments (cryptonym "1") keep only the first character of the
                // nickname, e.g. "abcd" is shown as "a**". A null or empty name is shown
                // unchanged.
                if("1".equals(item.getCryptonym()) && !TextUtils.isEmpty(name)){
                    name = name.substring(0,1) + "**";
                }
                helper.setText(R.id.name_user, name).setText(R.id.comment_text, item.getComment_grade()).setText(R.id
                        .comment_time, item.getComment_time()).setText(R.id.contexttext, item.getContent());
                RecyclerView img_list = helper.getView(R.id.img_comment_list);
                // Each bind creates a fresh picture list and adapter for the nested grid, so
                // pictures from a recycled row never carry over.
                final List<PictureItem> pics = new ArrayList<>();
                final BaseQuickAdapter<PictureItem, BaseViewHolder> picadapter = new BaseQuickAdapter<PictureItem, BaseViewHolder>(
                        img_list, R.layout.item_comment_img_view, pics) {
                    @Override
                    protected void convert(BaseViewHolder helper, final PictureItem item, int position, boolean
                            isScrolling) {
                        helper.setVisible(R.id.delete_btn, false);
                        SimpleDraweeView simpleDraweeView = helper.getView(R.id.img_item);
                        simpleDraweeView.setImageURI(item.getKey());

                        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a thumbnail opens BigPicActivity with that picture's
                                // key.
                                BigPicActivity.start(context, item.getKey());
                            }
                        });
                    }
                };

                img_list.setAdapter(picadapter);
                // Pictures are laid out four per row.
                img_list.setLayoutManager(new GridLayoutManager(context, 4));

                // A null or empty picture list hides the grid entirely.
                if (item.getPicture() != null && item.getPicture().size() > 0) {
                    helper.setVisible(R.id.img_comment_list, true);
                    pics.addAll(item.getPicture());
                    picadapter.notifyDataSetChanged();
                } else {
                    helper.setVisible(R.id.img_comment_list, false);
                }
            }
        };
        rec_list.setAdapter(adapter);
        rec_list.setLayoutManager(new LinearLayoutManager(context));

        shRefreashLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current tab from page 1.
                page = 1;
                lastPage = 1;
                showList(showingItem);
            }

            @Override
            public void onLoading() {
                // Saves the current page before advancing so getCommont can roll back on failure.
                // For example, page 2 becomes lastPage 2 and page 3, and a failed load sets page
                // back to 2.
                lastPage = page;
                page++;
                getCommont((byte) showingItem);
            }

            @Override
            public void onRefreshPulStateChange(float percent, int state) {

            }

            @Override
            public void onLoadmorePullStateChange(float percent, int state) {

            }
        });
    }

    private Context context;
    private String employer_id;
    private BaseQuickAdapter<EmployerCommentModel, BaseViewHolder> adapter;

    /**
     * Backing list shared by the adapter and getCommont.
     */
    private List<EmployerCommentModel> commentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // -1 marks a missing extra, and in that case employer_id stays null.
            long id = b.getLong("employer_id", -1);
            if (id != -1) {
                employer_id = String.valueOf(id);
            }
        }
        // employer_id is read before super.onCreate, so it is already set for anything the base
        // class runs during creation.
        super.onCreate(savedInstanceState);
    }

    //在Activity将要被销毁的时候调用,保存一些数据,在Activity结束之前被调用，在onStop之前
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("employer_id", employer_id);
    }

    //在onStart之后和onResume之前被调用
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            employer_id = savedInstanceState.getString("employer_id");
        }
    }

    @Override
    protected void initData() {
    }

    private void getData() {
        BusinessManager.getInstance().getUserBussiness().getEmployerInfo(NurseApp.getTOKEN(), employer_id, new
                Callback.CommonCallback<LazyResponse<EmployerModel>>() {
            @Override
            public void onSuccess(LazyResponse<EmployerModel> result) {
                // For the profile call, code 0 is treated as failure and only its message is
                // shown. Any other code renders the returned data. Errors and cancellation change
                // nothing on screen.
                if (result.getCode() == 0) {
                    showToast(result.getMsg());
                } else {
                    showData(result.getData());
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

    private void showData(EmployerModel data) {
        heard_img.setImageURI(data.getEmployer_picture());
        tv_nickname.setText(data.getEmployer_nick_name());
        // A grade that is not numeric falls back to 1. The icon is levels[grade - 1], so "5"
        // selects levels[4] (l5), and the grade is expected to be between 1 and 20.
        int e_grade = 1;
        try {
            e_grade = Integer.parseInt(data.getEmployer_grade());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        grade.setImageResource(levels[e_grade-1]);
        txt_address.setText(data.getAddress());
        txt_good.setText(data.getGoodsRate() + "%");
        // Authentication value 1 shows the verified text and badge. Any other value shows the
        // unverified text and removes the badge.
        txt_isReal.setText(data.getAuthentication() == 1 ? "已实名认证" : "未实名认证");
        img_isReal.setVisibility(data.getAuthentication() == 1 ? View.VISIBLE : View.GONE);

        // Counts go into the tab labels in tab order: all, good, medium and bad.
        tableTexts[0].setText(String.format("全部(%s)" , data.getAll_comment()));
        tableTexts[1].setText(String.format("好评(%s)" , data.getGoods_comment()));
        tableTexts[2].setText(String.format("中评(%s)" , data.getMedi_comment()));
        tableTexts[3].setText(String.format("差评(%s)" , data.getBad_comment()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat every time the activity returns to the foreground, which also sends
        // the view back to tab 0.
        getData();
        showList(0);
    }

    private void getCommont(byte type) {
        BusinessManager.getInstance().getUserBussiness().getEmployerComment(NurseApp.getTOKEN(), employer_id, page, type, new
                Callback.CommonCallback<LazyResponse<List<EmployerCommentModel>>>() {
                    @Override
                    public void onSuccess(LazyResponse<List<EmployerCommentModel>> result) {
                        // For comments, code 1 is success: page 1 replaces the list and later
                        // pages append to it. On any other code, page 1 empties the list, the page
                        // rolls back to lastPage, and the server message is shown.
                        if (result.getCode() == 1) {
                            if (page == 1) {
                                commentList.clear();
                            }
                            commentList.addAll(result.getData());
                        } else {
                            if (page == 1) {
                                commentList.clear();
                            }
                            page = lastPage;
                            showToast(result.getMsg());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network error rolls the page back but keeps the rows already shown.
                        page = lastPage;
                        showToast("网络异常");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Both indicators are stopped whichever gesture started the request, so
                        // neither one keeps spinning.
                        shRefreashLayout.finishRefresh();
                        shRefreashLayout.finishLoadmore();
                    }
                });
    }

    @Override
    protected void bindListener() {
        // Only the back button goes through onClick. The tabs are wired by the @Event annotation.
        left_icon.setOnClickListener(this);
    }

    @Override
    public void initBarColor() {
        changeBarColor(R.color.base_color);
        setIndark(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }


    @ViewInject(R.id.grade)
    ImageView grade;

    /**
     * Twenty level icons, indexed by grade minus one.
     */
    int levels[] = new int[]{R.mipmap.l1, R.mipmap.l2,R.mipmap.l3,R.mipmap.l4,R.mipmap.l5,R.mipmap.l6,
            R.mipmap.l7,R.mipmap.l8,R.mipmap.l9,R.mipmap.l10,R.mipmap.l11,R.mipmap.l12,R.mipmap.l13,R.mipmap
            .l14,R.mipmap.l15,R.mipmap.l16,R.mipmap.l17,R.mipmap.l18,R.mipmap.l19,R.mipmap.l20,
            };
}
