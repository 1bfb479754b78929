/*
 * A bottom-anchored dialog that lists the strings passed in the "list" argument, each row with a
 * checkbox. It keeps one checked flag per row position in checkResults and a select-all toggle
 * that stays in step with manual checks. It tells the listener whether all rows were checked when
 * Confirm is tapped, and reports false when the dialog is closed. onCreateDialog must run first to
 * find the views. onActivityCreated then reads the argument, seeds the flags and builds the
 * adapter. setList and checkAll depend on that adapter existing.
 */
package com.sylarix.cs.utils.custom_view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.utils.custom_view.base.RecyclerBaseAdapter;
import com.sylarix.cs.utils.custom_view.base.ViewHolder;

import java.util.ArrayList;

public class PapersDialogFragment extends DialogFragment {
    private Button btnConfirm,btnCheckAll;
    private ImageButton ibClose;
    private RecyclerView rvPaperList;
    private ConfirmClickListener clickListener;
    /**
     * True only while every entry in checkResults is true. Both the toggle button and
     * checkIsAllCheck keep it current, and Confirm reports it.
     */
    private boolean isAllCheck = false;
    private ArrayList<String> dataList;
    private RecyclerBaseAdapter<String> adapter;
    /**
     * Keys are row positions 0..n-1 with no gaps, so the loops can use the index i directly as the
     * key.
     */
    private SparseArray<Boolean> checkResults = new SparseArray<>();


    /**
     * Builds a full-width dialog pinned to the bottom that ignores outside touches, then wires the
     * buttons. clickListener must be set before Confirm or Close is tapped, since it is called
     * without a check.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Dialog_Bottom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_paper_list);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        rvPaperList = (RecyclerView) dialog.findViewById(R.id.rv_papers_list);
        btnConfirm = dialog.findViewById(R.id.btn_paper_confirm);
        btnCheckAll = dialog.findViewById(R.id.btn_check_all);
        ibClose = dialog.findViewById(R.id.ib_close);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the all-checked flag, not which rows are selected.
                clickListener.onClick(allCheck());
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports false whatever is checked; this handler does not dismiss the dialog
                // itself.
                clickListener.onClick(false);
            }
        });
        // Applies the new state to every row first, then flips the flag and relabels the button.
        // For example, from false, a tap checks all rows and sets the label to "取消".
        btnCheckAll.setOnClickListener(v -> {
            checkAll(!isAllCheck);
            isAllCheck = !isAllCheck;
            btnCheckAll.setText(isAllCheck?"取消": "全选");
        });
        return dialog;
    }

    /**
     * Resets the flags to one false per item. A null or empty list leaves the existing entries
     * untouched.
     */
    private void initCheckResult() {
        if (dataList != null && dataList.size() > 0) {
            checkResults.clear();
            for (int i = 0; i < dataList.size(); i++) {
                checkResults.append(i, false);
            }
        }
    }

    /**
     * Writes b to keys 0..size-1, then refreshes the list so every checkbox rebinds from the map.
     * adapter must already be built.
     */
    private void checkAll(boolean b) {
        if (checkResults != null && checkResults.size() > 0) {
            for (int i = 0; i < checkResults.size(); i++) {
                    checkResults.put(i, b);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean allCheck() {
        return isAllCheck;
    }

    /**
     * Runs after onCreateDialog, so rvPaperList is already found. The fragment must carry
     * arguments with a "list" entry.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataList = getArguments().getStringArrayList("list");
        initCheckResult();
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rvPaperList.setLayoutManager(layout);
        adapter = new RecyclerBaseAdapter<String>(getContext(), dataList) {
            @Override
            public com.sylarix.cs.utils.custom_view.base.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_papers, parent, false);
                return new com.sylarix.cs.utils.custom_view.base.ViewHolder(view);
            }
            // The listener is removed before setChecked so the old handler, bound to a recycled
            // row, does not fire. A new listener is attached with this row's position.
            @Override
            protected void bindDataForView(com.sylarix.cs.utils.custom_view.base.ViewHolder holder, String item, int position) {
                ((TextView) holder.getView(R.id.tv_papers_item)).setText(item);
                AppCompatCheckBox checkView = (AppCompatCheckBox) holder.getView(R.id.cb_check);
                // Drop the recycled row's listener so setChecked doesn't write into another position
                checkView.setOnCheckedChangeListener(null);
                // Unboxes the stored Boolean, so this position must have been seeded by
                // initCheckResult.
                checkView.setChecked(checkResults.get(position));
                checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Storing the change and then rechecking all rows lets the toggle label
                        // follow manual checks. Unchecking one row in a fully checked list turns
                        // the flag back to false.
                        checkResults.put(position, isChecked);
                        checkIsAllCheck();
                    }
                });
            }
        };
        rvPaperList.setAdapter(adapter);
    }

    /**
     * Assumes true and stops at the first false entry. For [true, false, true] it stops at i=1
     * with false. An empty map leaves it true.
     */
    private void checkIsAllCheck() {
        isAllCheck = true;
        for (int i = 0; i < checkResults.size(); i++) {
            if (!checkResults.get(i)) {
                isAllCheck = false;
                break;
            }
        }
        btnCheckAll.setText(isAllCheck?"取消": "全选");
    }

    public ConfirmClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does nothing until onActivityCreated has built the adapter. A new non-empty list resets
     * every row to unchecked, so earlier selections are lost.
     */
    public void setList(ArrayList<String> mList) {
        if(adapter!=null){
            dataList = mList;
            initCheckResult();
            checkIsAllCheck();
            adapter.notifyDataSetChanged(dataList);
        }
    }

    /**
     * Clearing after super.dismiss leaves checkResults empty until onActivityCreated or setList
     * seeds it again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        checkResults.clear();
    }

    /**
     * checkAll is true only when Confirm is pressed with every row checked.
     */
    public interface ConfirmClickListener{
        void onClick(boolean checkAll);
    }

}
