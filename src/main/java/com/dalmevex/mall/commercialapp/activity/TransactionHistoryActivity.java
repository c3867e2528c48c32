/*
 * Shows a paged list of finance records filtered by one of four tabs. Tapping a tab calls
 * showList, which resets paging, highlights that tab and fetches page 1 for its index;
 * pull-to-refresh refetches page 1 and pull-up loads the next page for the same tab. Results go
 * into the shared models list that backs the adapter, and a failed page rolls p back to lastPage.
 * Tapping a row opens the detail screen with that record's id.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.FinanceModel;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_transaction_history)
public class TransactionHistoryActivity extends BaseActivity {
    /**
     * Holds the same models list object, so changes to models appear after notifyDataSetChanged.
     */
    private BaseQuickAdapter<FinanceModel, BaseViewHolder> adapter;
    @ViewInject(R.id.list)
    RecyclerView list;
    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @Event(value = {
            R.id.left_icon,//左上角返回
            R.id.liner_1,
            R.id.liner_2,
            R.id.liner_3,
            R.id.liner_4,

    })
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon://左上角返回
                finish();
                break;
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

    private TextView text_table_1;
    private TextView text_table_2;
    private TextView text_table_3;
    private TextView text_table_4;

    private View baseline_1;
    private View baseline_2;
    private View baseline_3;
    private View baseline_4;

    /**
     * Both arrays start with null entries because the fields are still null at construction;
     * initView fills every slot by view id, and setFocusItem depends on that having happened.
     */
    private final TextView[] tableTexts = {text_table_1, text_table_2, text_table_3, text_table_4};
    private final View[] tableViews = {baseline_1, baseline_2, baseline_3, baseline_4};

    @ViewInject(R.id.shRefreashLayout)
    SHSwipeRefreshLayout shSwipeRefreshLayout;

    private List<FinanceModel> models = new ArrayList<>();

    /**
     * Tab index 0 to 3 currently shown; refresh and load-more reuse it so they query the same
     * type.
     */
    private int showingType = 0;

    /**
     * p is the page being requested and lastPage the page that last loaded, used to undo p after a
     * failed load.
     */
    private int p = 1;
    private int lastPage = 1;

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

        adapter = new BaseQuickAdapter<FinanceModel, BaseViewHolder>(R.layout.item_trans_history, models
        ) {
            @Override
            protected void convert(BaseViewHolder helper, FinanceModel item) {
                helper.setText(R.id.money_content, item.getDescription())
                        .setText(R.id.money_time, item.getAdd_time());

                helper.setText(R.id.money_money, item.getMoney());
                // Type 2 amounts get the blue_photo_bg color and all other types the normal text
                // color; both branches set a color because view holders are reused.
                if(item.getType() == 2){
                    helper.setTextColor(R.id.money_money,getResources().getColor(R.color.blue_photo_bg));
                }else {
                    helper.setTextColor(R.id.money_money,getResources().getColor(R.color.color_text_normal));
                }
            }
        };
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0) {
                    Intent intent = new Intent(TransactionHistoryActivity.this, TransactionHistoryDetailActivity.class);
                    FinanceModel model = models.get(position);
                    // The id is passed as a string, matching the getStringExtra read on the detail
                    // screen.
                    intent.putExtra("history_id","" + model.getId());
                    startActivity(intent);
                }
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        shSwipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                p = 1;
                lastPage = 1;
                getList((byte) showingType);
            }

            @Override
            public void onLoading() {
                // Remembers the current page before advancing: after page 2 has loaded, p becomes
                // 3 and lastPage 2, so a failure sets p back to 2.
                lastPage = p;
                p = p + 1;
                getList((byte) showingType);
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
        // The screen opens on the first tab.
        showList(0);
    }

    @Override
    protected void bindListener() {

    }


    @Override
    public void initBarColor() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    /**
     * Switching tabs always restarts at page 1, so the next successful response replaces the list
     * instead of appending to it.
     */
    private void showList(int item) {
        p = 1;
        lastPage = 1;
        showingType = item;
        setFocusItem(item);
        getList((byte) item);
    }

    private void getList(byte item) {
        BusinessManager.getInstance().getUserBussiness().getFinanceList(NurseApp.getTOKEN(), p, item, new Callback.CommonCallback<LazyResponse<List<FinanceModel>>>() {
            @Override
            public void onSuccess(LazyResponse<List<FinanceModel>> lazyResponse) {
                if(lazyResponse.getCode()  == 1){
                    List<FinanceModel> modellist = lazyResponse.getData();

                    // Only a first-page response replaces the list; later pages are appended.
                    if (p == 1) {
                        models.clear();
                    }
                    models.addAll(modellist);

                }else {

                    // A failed first page empties the list so rows from the previous tab do not
                    // stay on screen.
                    if (p == 1) {
                        models.clear();
                    }
                    p = lastPage;
                    showToast(lazyResponse.getMsg());
                }

                // Runs for both success and failure codes so the cleared or extended list is
                // redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A network error leaves models and the adapter untouched; only the page number is
                // restored.
                p = lastPage;
                showToast("网络异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Both indicators are ended whichever gesture started the request.
                shSwipeRefreshLayout.finishLoadmore();
                shSwipeRefreshLayout.finishRefresh();
            }
        });
    }

    void setFocusItem(int item) {
        // The tab matching item gets the highlight color and a visible underline; the rest turn
        // grey with INVISIBLE underlines, which keeps their space. An item outside 0 to 3 leaves
        // every tab grey.
        for (int i = 0; i < this.tableTexts.length; i++) {
            if (i == item) {
                this.tableTexts[item].setTextColor(Color.rgb(0x66, 0xcc, 0xcc));
                this.tableViews[item].setVisibility(View.VISIBLE);
            } else {
                this.tableTexts[i].setTextColor(Color.rgb(0x66, 0x66, 0x66));
                this.tableViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
