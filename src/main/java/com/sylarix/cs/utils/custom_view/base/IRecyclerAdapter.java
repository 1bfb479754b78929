/*
 * Declares the operations a list adapter over items of type T exposes: its context and data, plus
 * inserting, updating, replacing and removing items by position or in bulk.
 */
package com.sylarix.cs.utils.custom_view.base;

import android.content.Context;

import java.util.List;

/**
 * RecyclerAdapter接口
 */
public interface IRecyclerAdapter<T> {
    public Context getContext();

    public List<T> getDataList();

    public void insertItem(T t, int position);

    public void insertItem(T t);

    public void insertItems(List<T> dataList, int insertPosition);

    public void insertItems(List<T> dataList);

    public void updateItems(int startPosition,int count);

    public T getItem(int position);

    public void updateAll();

    public void replaceData(List<T> dataList);

    public void removeAll();

    public void removeItem(int position);
}
