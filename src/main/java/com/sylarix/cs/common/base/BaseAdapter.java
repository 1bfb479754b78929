/*
 * Base for RecyclerView adapters over a list. Subclasses build holders in createView and fill them
 * in showViewHolder. The base wires item click and long click to an optional listener and counts
 * items from the list it was given.
 */
package com.sylarix.cs.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 适配器基类
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    /**
     * Keeps the caller's list reference, so changes made to that list show up once the adapter is
     * notified.
     */
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected OnItemClickListener<T> onItemClickListener;
    /**
     * Stored for subclasses; the base itself never calls it.
     */
    protected IOnClickListener<T> onClickListener;

    public BaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position);

    protected abstract BaseRecyclerViewHolder createView(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // Captures the position at bind time; if items move without a rebind, a click reports that
        // old position and item.
        final int pos = position;
        // Listeners are attached only when one exists at bind time. Setting a listener later
        // affects only holders bound afterwards.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, pos, mDatas.get(pos)));
            holder.itemView.setOnLongClickListener(v -> {
                onItemClickListener.onItemLongClick(v, pos, mDatas.get(pos));
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
        showViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnClickListener(IOnClickListener<T> listener) {
        onClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T model);

        void onItemLongClick(View view, int position, T model);
    }

    public interface IOnClickListener<T> {
        void OnClickListener(View view, int position, T model, String type);
    }
}
