/*
 * RecyclerView adapter base that owns a mutable data list and turns each list edit into the
 * matching change notice. Subclasses create the holder and fill it in bindDataForView. Every
 * insert and remove changes the list first and notifies afterwards, so the list must support add
 * and remove.
 */
package com.sylarix.cs.utils.custom_view.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView基类Adapter: holds the data list; subclasses create the holder and bind one item.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> implements IRecyclerAdapter<T> {

    private final Context mContext;
    /**
     * This is not final because replaceData swaps it. The caller's list is kept as is, so changes
     * made to it from outside only show after a notify.
     */
    private List<T> mDataList;

    public RecyclerBaseAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    protected abstract void bindDataForView(ViewHolder holder, T t, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem reads the current list, so the position must lie within getItemCount.
        bindDataForView(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item animation.
     */
    public void notifyDataSetChanged(List<T> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Context getContext() { return mContext; }

    @Override
    public List<T> getDataList() { return mDataList; }

    @Override
    public void insertItem(T t, int position) {
        mDataList.add(position, t);
        notifyItemInserted(position);
    }

    @Override
    public void insertItem(T t) { insertItem(t, mDataList.size()); }

    @Override
    public void insertItems(List<T> dataList, int insertPosition) {
        mDataList.addAll(insertPosition, dataList);
        notifyItemRangeInserted(insertPosition, dataList.size());
    }

    @Override
    public void insertItems(List<T> dataList) { insertItems(dataList, mDataList.size()); }

    @Override
    public void updateItems(int startPosition, int count) { notifyItemRangeChanged(startPosition, count); }

    @Override
    public T getItem(int position) { return mDataList.get(position); }

    @Override
    public void updateAll() { notifyDataSetChanged(); }

    @Override
    public void replaceData(List<T> dataList) { notifyDataSetChanged(dataList); }

    @Override
    public void removeAll() {
        // Clearing empties the list object itself, so the caller's reference to it becomes empty
        // too.
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Every later row moves up one, so their positions are rebound. For example, removing
        // position 2 from 6 items leaves 5 and refreshes positions 2 to 4.
        notifyItemRangeChanged(position, mDataList.size() - position);
    }
}
