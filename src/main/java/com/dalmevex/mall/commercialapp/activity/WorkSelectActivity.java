/*
 * Lets the user pick a work sub-kind from a two-level list and returns it to the caller as a
 * result. initData loads the profession list with profession and stores it in workKindList.
 * initByListData then inflates one row per kind, with a name, an icon and a collapsed list of that
 * kind's getSon() children. Tapping a row toggles its children. Tapping a child puts that child's
 * WorkKind JSON into the result with RESULT_OK and closes the screen.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.WorkKindItemListAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.WorkKind;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import com.dalmevex.mall.commercialapp.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*工作类型选择页*/
@ContentView(R.layout.activity_workselect)
public class WorkSelectActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;
    @ViewInject(R.id.work_kinds)
    private LinearLayout work_kinds;
    /**
     * Starts empty and is refilled only from the profession response.
     */
    private List<WorkKind> workKindList = new ArrayList<WorkKind>();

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
        // Builds rows from whatever workKindList holds. Until the profession response fills it,
        // the list is empty and this adds nothing.
        initByListData();
    }

    @Override
    protected void initData() {
        BusinessManager.getInstance().getUserBussiness().profession(NurseApp.getTOKEN(), new BaseListener() {
            @Override
            public void onSuccess(Object obj) {
                // A non-List or null response is ignored. A List's elements are treated as
                // WorkKind without checking them.
                if (obj != null && obj instanceof List) {
                    // Clearing replaces the data. initByListData appends to work_kinds without
                    // removing existing views, so each call adds a full set of rows.
                    workKindList.clear();
                    workKindList.addAll((List<WorkKind>) obj);
                    initByListData();
                }
            }
        });
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
    }

    private void initByListData() {
        // workKind is final so the click listeners created in this iteration keep their own kind.
        for (final WorkKind workKind : workKindList) {
            // Inflated with a null parent, so layout attributes on the item's root are not applied
            // until addView places it.
            View item = getLayoutInflater().inflate(R.layout.item_work_kind, null);
            TextView work_text = item.findViewById(R.id.work_text);
            SimpleDraweeView kind_img = item.findViewById(R.id.kind_img);
            final ListView kind_son_list = item.findViewById(R.id.kind_son_list);
            work_text.setText(workKind.getType_name());
            kind_img.setImageURI(workKind.getIcon());
            kind_son_list.setAdapter(new WorkKindItemListAdapter(workKind.getSon()));
            // The nested list is sized from its children by ListViewUtils before it is hidden,
            // then starts collapsed.
            ListViewUtils.setListViewHeightBasedOnChildren(kind_son_list);
            kind_son_list.setVisibility(View.GONE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row toggles only its own child list between GONE and VISIBLE. Other
                    // rows stay as they are.
                    if (kind_son_list.getVisibility() == View.GONE) {
                        kind_son_list.setVisibility(View.VISIBLE);
                    } else {
                        kind_son_list.setVisibility(View.GONE);
                    }
                }
            });
            kind_son_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent();
                    // Returns the tapped sub-kind as WorkKind JSON under the key "kind". The index
                    // position matches getSon() because the adapter was built from that list.
                    intent.putExtra("kind", GsonnUtils.getInstance().getGson().toJson(workKind.getSon().get(position), WorkKind.class));
                    // RESULT_OK with the "kind" extra is the only result set here. Leaving by the
                    // back icon returns none.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            work_kinds.addView(item);
        }
    }

    @Override
    public void initBarColor() {
        // Sets the bar colour and dark mode without calling super.initBarColor(), unlike the
        // withdrawal screen.
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }
}
