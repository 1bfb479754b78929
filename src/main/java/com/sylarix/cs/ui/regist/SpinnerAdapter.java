/*
 * Shows a list of strings in a spinner and makes the closed item and every drop-down row copy the
 * text size and colours of a given label. Both getView and getDropDownView send the inflated row
 * through style.
 */
package com.sylarix.cs.ui.regist;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉框Adapter: an ArrayAdapter whose rows take the text size and colour of the given label.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private final TextView styleView;

    public SpinnerAdapter(Context context, int resource, List<String> objects, TextView styleView) {
        super(context, resource, objects);
        this.styleView = styleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return style(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent));
    }

    /**
     * The size is copied in raw pixels because getTextSize reports pixels. With no label, or a row
     * that is not a TextView, the row is returned untouched.
     */
    private View style(View view) {
        if (styleView != null && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, styleView.getTextSize());
            ((TextView) view).setTextColor(styleView.getTextColors());
        }
        return view;
    }
}
