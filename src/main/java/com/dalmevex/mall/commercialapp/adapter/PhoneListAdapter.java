/*
 * Backs a ListView of phone numbers, each row with a default checkbox and a delete button. getView
 * reuses a row's ViewHolder from its tag, rewires both click handlers to the current position,
 * then sets the text and checkbox from the PhoneModel. Changes are reported with the row position
 * through two optional listeners. The checkbox is reset from the model on each bind, so a tick
 * stays only if the model's is_default is 1 by the next bind.
 */
package com.dalmevex.mall.commercialapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.PhoneModel;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    private List<PhoneModel> phoneModelList;
    private  Context context;

    /**
     * Each of these holds at most one listener. The add methods replace whatever was set before.
     */
    private OnCheckChangeListenner mOnCheckChangeListenner;
    private OnBtnClickListener mOnBtnClickListener;


    public static class ViewHolder {
        private TextView phone_text;
        private CheckBox is_default;   //是否选中默认
        private View delete_btn;   //删除按钮


        private void init(PhoneModel phoneModel){
            if (phone_text != null) {
                phone_text.setText(phoneModel.getPhone());
            }

            // Only is_default 1 checks the box. Any other value clears it.
            if (phoneModel.getIs_default() == 1) {
                this.is_default.setChecked(true);
            } else {
                this.is_default.setChecked(false);
            }
        }
    }

    public PhoneListAdapter(Context context, List<PhoneModel> phoneModelList) {
        this.context=context;
        this.phoneModelList = phoneModelList;

    }


    @Override
    public int getCount() {
        return phoneModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return phoneModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        PhoneListAdapter.ViewHolder viewHolder;
        // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
        // inflated and its holder stored in the tag.
        if (view != null && view.getTag() != null) {
            viewHolder = (PhoneListAdapter.ViewHolder) view.getTag();
        } else {
            viewHolder = new PhoneListAdapter.ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_phone_view, null);
            viewHolder.phone_text = view.findViewById(R.id.phone_text);
            viewHolder.is_default=view.findViewById(R.id.is_default);
            viewHolder.delete_btn=view.findViewById(R.id.delete_btn);
            view.setTag(viewHolder);
        }

        final CheckBox checkbox=viewHolder.is_default;
        viewHolder.is_default.setClickable(false);
        //这个跟setClickable效果一样，这里就可以去掉setClickable这个效果了
        viewHolder.is_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current state, flips it, and reports the new state. For example, a box
                // read as checked is set unchecked and the listener gets false.
                boolean is_checked=checkbox.isChecked();
                checkbox.setChecked(!is_checked);
                if(mOnCheckChangeListenner!=null){
                    mOnCheckChangeListenner.onChanged(checkbox,is_checked?false:true,postion);
                }

            }
        });
        // The lambda captures this call's position, and the listener is replaced each time the row
        // is bound.
        viewHolder.delete_btn.setOnClickListener(btn -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onClick(btn,postion);
            }
        });
        viewHolder.init(phoneModelList.get(postion));

        return view;
    }

    /**
     * Keeps a single listener, so a second call replaces the first.
     */
    public void addOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    public void addOnCheckedChangeListener(OnCheckChangeListenner mOnCheckChangeListenner) {
        this.mOnCheckChangeListenner = mOnCheckChangeListenner;
    }

    public interface OnCheckChangeListenner{
        void onChanged(CompoundButton checkbox,boolean isChecked,int position);
    }


    public interface OnBtnClickListener {
        void onClick(View view, int position);
    }


}
