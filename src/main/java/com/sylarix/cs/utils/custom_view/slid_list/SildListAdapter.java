/*
 * Adapter for the side-indexed list. Each row shows a name, plus the group letter when the row
 * starts a new group. Tapping a name puts its name and code into a RESULT_OK result and finishes
 * the host, so the context must be an Activity. Headers appear once per letter only when the list
 * is sorted by index letter.
 */
package com.sylarix.cs.utils.custom_view.slid_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.cs.R;

import java.util.List;

/**
 * 侧边索引列表的适配器：每组第一行显示首字母；点选一行把 bankName/bankCode 作为结果返回并关闭页面
 */
public class SildListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SildListDataModel> list;

    public SildListAdapter(Context context, List<SildListDataModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation, so every field below is set again, including the
            // header's visibility.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sild_list, parent, false);
        }
        final SildListDataModel model = list.get(position);
        TextView tvIndex = convertView.findViewById(R.id.tv_index);
        // A row heads a group when its letter differs from the row above. For example, 'A', 'A',
        // 'B' shows headers on rows 0 and 2.
        boolean first = position == 0 || list.get(position - 1).getIndexName() != model.getIndexName();
        tvIndex.setVisibility(first ? View.VISIBLE : View.GONE);
        tvIndex.setText(String.valueOf(model.getIndexName()));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
        // A fresh listener is set on every bind, so a recycled row always returns the model for
        // its current position.
        convertView.findViewById(R.id.tv_name).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("bankName", model.getName());
            data.putExtra("bankCode", model.getCode());
            ((Activity) context).setResult(Activity.RESULT_OK, data);
            ((Activity) context).finish();
        });
        return convertView;
    }
}
