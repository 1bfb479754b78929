/*
 * Shows the rows of uploads in progress, with a progress bar, percentage, speed text and a failure
 * label. A single shared instance from getAdapter holds a SparseArray of upload items keyed by
 * each item's index, and list positions map to keys in ascending key order. Each full bind records
 * its holder in allHolder under that key. updateItem uses that record to change one row's views
 * directly from a progress update and then requests a partial rebind. setListData must be called
 * before any rows are created, since inflation uses the stored context.
 */
package com.sylarix.cs.ui.watch.list.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.ui.watch.list.tencent.UploadItemBean;
import com.sylarix.cs.utils.SinoLog;

import java.util.List;

public class UploadingAdapter extends RecyclerView.Adapter<UploadingAdapter.RvHolder> {
    /**
     * Created lazily by getAdapter and dropped by clearData, after which the next getAdapter call
     * builds a new, empty instance.
     */
    static UploadingAdapter uploadingAdapter;
    private Context mContext;
    private SparseArray<UploadItemBean> data = new SparseArray<>();

    public static UploadingAdapter getAdapter() {
        if (uploadingAdapter == null) {
            return uploadingAdapter = new UploadingAdapter();
        }
        return uploadingAdapter;
    }

    public void setListData(Context context, SparseArray<UploadItemBean> list) {
        mContext = context;
        // The given array is stored as is, so later changes the caller makes to it are seen here.
        data = list;
    }

    @Override
    public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cont_list_uploading, parent, false);
        return new RvHolder(view);
    }

    @Override
    public void onBindViewHolder(RvHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; any payload, such as the 1 sent by updateItem,
        // only refreshes speed, percentage and progress.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            UploadItemBean itemBean = data.get(holder.tag);
            holder.tvSpeend.setText(itemBean.speedTime == null ? "" : itemBean.speedTime);
            holder.tvPercentage.setText(itemBean.process == 100 ? "合并中" : itemBean.process + "%");
            holder.progressBar.setProgress(itemBean.process);
        }
    }

    @Override
    public void onBindViewHolder(RvHolder holder, int position) {
        UploadItemBean listInfo = data.valueAt(position);
        holder.tag = data.keyAt(position);
        // A recycled holder stays registered under its earlier keys too, which is why updateItem
        // compares tag before using it.
        allHolder.append(data.keyAt(position), holder);
        ListItemBean bean = listInfo.getListItemBean();
        holder.tvBusinum.setText(bean.getBusiNum());
        holder.tvDate.setText(bean.getMakeDate());
        holder.progressBar.setProgress(listInfo.process);
        holder.tvPercentage.setText(listInfo.process + "%");
        holder.tvSpeend.setText(listInfo.speedTime == null ? "--:--:--" : listInfo.speedTime);
        SinoLog.e("=====", "bean.getIsDone()：" + bean.getIsDone());
        // A stopped item shows the failure label here but keeps its stored progress and speed,
        // unlike updateItem, which resets them.
        if (!listInfo.running) {
            holder.tvFail.setText("上传失败");
        } else {
            holder.tvFail.setText("");
        }
    }

    public SparseArray<RvHolder> allHolder = new SparseArray<>();

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    //返回指定位置的上传项
    public UploadItemBean getItem(int i) {
        UploadItemBean uploadItemBean = data.valueAt(i);
        SinoLog.i("=======", "adapter.position===" + uploadItemBean.contId);
        return uploadItemBean;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private String TAG = "UploadingAdapter";

    public void updateItem(UploadItemBean uploadItemBean) {
        // Despite the variable name this is the item's index, the same key used in data and
        // allHolder.
        int contId = uploadItemBean.index;
        RvHolder rvHolder = allHolder.get(contId);
        SinoLog.e("=======", "updateItem: ---runinng--" + uploadItemBean.running + "--index==" + contId + "---contid---" + uploadItemBean.contId + "----rvholder--" + rvHolder.tag);
        SinoLog.e("=======进度条进度", uploadItemBean.process + "");
        // Example: a holder bound to key 3 and later rebound to key 7 is found by get(3) with tag
        // 7, so the update for 3 is dropped.
        if (rvHolder.tag != contId) {
            return;
        }
        boolean running = uploadItemBean.running;
        // A stopped upload is shown as failed with progress, percentage and speed reset, and no
        // rebind is requested.
        if (!running) {
            rvHolder.tvFail.setText("上传失败");
            rvHolder.tvPercentage.setText("0%");
            rvHolder.progressBar.setProgress(0);
            rvHolder.tvSpeend.setText("--:--:--");

            return;
        }
        rvHolder.tvFail.setText("");
        rvHolder.tvSpeend.setText(uploadItemBean.speedTime == null ? "" : uploadItemBean.speedTime);
        // Reaching 100 shows the merging label instead of a percentage.
        if (uploadItemBean.process == 100) {
            rvHolder.tvPercentage.setText("合并中");
        } else {
            rvHolder.tvPercentage.setText(uploadItemBean.process + "%");
        }
        rvHolder.progressBar.setProgress(uploadItemBean.process);
        // Payload 1 sends the row through the partial bind path. The position is the key's index
        // in data.
        notifyItemChanged(data.indexOfKey(contId), 1);


    }


    /**
     * Removes only the first item whose contId matches, then redraws the whole list; nothing
     * happens when none match.
     */
    public void removeItem(UploadItemBean removeItem) {
        for (int i = 0; i < data.size(); i++) {
            if (data == null) {
                return;
            }
            int key = data.keyAt(i);
            if (removeItem.contId.equals(data.get(key).contId)) {
                SinoLog.i(TAG, "removeItem: ---移除item----index---" + i + "----id---" + removeItem.id + "---contid--" + removeItem.contId);
                data.remove(key);
                notifyDataSetChanged();

                return;
            }
        }
    }

    public void clearData() {
        SinoLog.e("=====clearData()", "clearData()" + data.size());
        // Only the shared reference is cleared; this object's data and allHolder are left as they
        // are.
        uploadingAdapter = null;
    }

    class RvHolder extends RecyclerView.ViewHolder {
        public TextView tvBusinum;
        public TextView tvDate;
        public TextView tvPercentage;
        public ProgressBar progressBar;
        public TextView tvSpeend;
        public TextView tvFail;
        /**
         * Key of the item this holder was last fully bound to.
         */
        public int tag;

        public RvHolder(View v) {
            super(v);
            tvBusinum = (TextView) v.findViewById(R.id.tv_businum);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            tvPercentage = (TextView) v.findViewById(R.id.tv_percentage);
            progressBar = (ProgressBar) v.findViewById(R.id.pb_upload_percentage);
            tvSpeend = (TextView) v.findViewById(R.id.tv_speed);
            tvFail = (TextView) v.findViewById(R.id.tv_upload_fail);

        }
    }
}
