/*
 * Replacement in stubs/ for BaseQuickAdapter of the NIM UI kit
 * (com.netease.nim.uikit.common.ui.recyclerview.adapter), which no registry serves. Written from
 * the app's callers; only the members they use.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * Adapter for the given RecyclerView over a list the caller owns (changes show after
 * notifyDataSetChanged); every row uses one layout and the subclass fills it in convert, told
 * whether the list is scrolling at that moment. Holders are plain BaseViewHolder, which is the K
 * every caller uses.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final RecyclerView recyclerView;
    private final int layoutResId;
    private final List<T> data;

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.recyclerView = recyclerView;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Only data rows are counted, unlike the UI kit's adapter, which also counts its header,
        // footer and load-more rows.
        return data == null ? 0 : data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        boolean isScrolling = recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        convert(holder, data.get(position), position, isScrolling);
    }

    protected abstract void convert(K helper, T item, int position, boolean isScrolling);
}
