/*
 * Backs a ListView of WorkKind entries, each showing the type name and an icon that a Fresco
 * SimpleDraweeView loads from the entry's icon URI string. getView builds a holder once per row
 * view, keeps it in the view's tag, and refills it from the list on every call.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.WorkKind;

import java.util.List;

public class WorkKindItemListAdapter extends BaseAdapter {

    /**
     * Kept by reference and must be non-null, since getCount calls size() on it.
     */
    private List<WorkKind> workKindList;


    public static class ViewHolder {
        private TextView work_text;
        private SimpleDraweeView kind_img;

        private void init(WorkKind workKind){
            if (work_text != null) {
                 this.work_text.setText(workKind.getType_name());
            }

            // Set on every bind, so a reused row shows this entry's icon rather than the previous
            // one.
            kind_img.setImageURI(workKind.getIcon());

        }
    }

    public WorkKindItemListAdapter(List<WorkKind> workKindList) {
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
        // A tagged view is reused. Otherwise a new row is inflated and its two views are looked up
        // once.
        if (view != null && view.getTag() != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_work_item_kind, null);
            viewHolder.work_text = view.findViewById(R.id.work_text);
            viewHolder.kind_img=view.findViewById(R.id.kind_img);
            view.setTag(viewHolder);
        }

        viewHolder.init(workKindList.get(i));

        return view;
    }


}
