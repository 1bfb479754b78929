/*
 * A RecyclerView ViewHolder that passes its item view to the superclass and adds nothing else.
 */
package com.sylarix.cs.common.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView自定义ViewHolder BaseRecyclerViewHolder
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {


    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
