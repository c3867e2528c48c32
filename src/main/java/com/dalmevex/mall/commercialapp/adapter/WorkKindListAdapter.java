/*
 * Shows a two-level list of work kinds. Each row holds a kind's name and a nested ListView of its
 * sub-kinds, built with WorkKindItemListAdapter. The nested list starts hidden on every bind, and
 * tapping the name toggles it. ListViewUtils.setListViewHeightBasedOnChildren is called on the
 * nested list right after its adapter is set, so its height is computed from its items.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.WorkKind;
import com.dalmevex.mall.commercialapp.utils.ListViewUtils;

import java.util.List;

public class WorkKindListAdapter extends BaseAdapter {

    /**
     * Kept by reference and must be non-null, since getCount calls size() on it.
     */
    private List<WorkKind> workKindList;


    public static class ViewHolder {
         private TextView work_text;
         private ListView kind_son_list;

        private void init(WorkKind workKind){
            if (work_text != null) {
                this.work_text.setText(workKind.getType_name());
            }

            // Hidden on every bind, so a reused row never starts out expanded.
            kind_son_list.setVisibility(View.GONE);
            if(workKind.getSon()!=null && workKind.getSon().size()>0){
                kind_son_list.setAdapter(new WorkKindItemListAdapter(workKind.getSon()));
                // Runs only after setAdapter, because the height comes from the items of the
                // adapter just set.
                ListViewUtils.setListViewHeightBasedOnChildren(kind_son_list);
            } else {
                // Clearing the adapter stops a reused row from showing the sub-kinds of an earlier
                // kind.
                kind_son_list.setAdapter(null);
            }

            work_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flips between GONE and VISIBLE on each tap. For a kind with no sub-kinds,
                    // this toggles an empty list.
                    if(kind_son_list.getVisibility()==View.GONE){

                        kind_son_list.setVisibility(View.VISIBLE);

                    }else {
                        kind_son_list.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    public WorkKindListAdapter(List<WorkKind> workKindList) {
          this.workKindList = workKindList;
    }


    @Override
    public int getCount() {
        return workKindList.size();
    }

    @Override
    public Object getItem(int i) {
        return workKindList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A tagged view is reused. Otherwise a new row is inflated and its holder stored in the
        // tag.
        if (view != null && view.getTag() != null) {
          viewHolder = (ViewHolder) view.getTag();
       } else {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_work_kind, null);
            viewHolder.work_text = view.findViewById(R.id.work_text);
            viewHolder.kind_son_list=view.findViewById(R.id.kind_son_list);
            view.setTag(viewHolder);
       }

       viewHolder.init(workKindList.get(i));


        return view;
    }

}
