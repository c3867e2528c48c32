/*
 * Builds a PopupWindow whose content is a ListView bound through an ArrayAdapter to a list of
 * strings the caller owns, at a given width and its content's height. show() refreshes the adapter
 * from that list and then drops the popup below an anchor. Item taps go straight to the caller's
 * listener.
 */
package com.dalmevex.mall.commercialapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of strings under an anchor view. A tap passes the tapped index of the list to
 * the caller's listener; the popup stays open until the caller dismisses it.
 */
public class PopWindowSelect extends PopupWindow {

    private ArrayAdapter<String> adapter;

    /**
     * The list is kept by reference, so changes to it show the next time show() is called.
     * type is accepted as the callers pass it (always 3); it changes nothing here.
     */
    public PopWindowSelect(Context context, int width, AdapterView.OnItemClickListener onItemClickListener,
                           List<String> names, int type) {
        super(context);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        setContentView(listView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take touches and the back key; together with the
        // background drawable, a touch outside it dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Shows the list just below anchor, left edges aligned.
     */
    public void show(View anchor) {
        // Notifying first makes the list show the current contents of names, which may have
        // changed since the adapter was built.
        adapter.notifyDataSetChanged();
        showAsDropDown(anchor);
    }
}
