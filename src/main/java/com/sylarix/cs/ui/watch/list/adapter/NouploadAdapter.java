/*
 * Binds each pending-upload list row: business number, date, applicant name with a label, and
 * video duration followed by a quality-check verdict. The verdict comes from a database query, run
 * on every bind, for the ScreenShoot records in LSRecord that belong to the row's contract. Any
 * record whose remark3 is N fails the row, and a contract with no such records also fails. Rows
 * are inflated from cont_list_no_upload.
 */
package com.sylarix.cs.ui.watch.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sylarix.cs.R;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.utils.custom_view.base.RecyclerBaseAdapter;
import com.sylarix.cs.utils.custom_view.base.ViewHolder;

import java.util.List;

public class NouploadAdapter extends RecyclerBaseAdapter<ListItemBean> {


    public NouploadAdapter(@NonNull Context context, @NonNull List<ListItemBean> mDataList) {
        super(context, mDataList);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, ListItemBean bean, int position) {
        TextView tvBusinum = (TextView) holder.getView(R.id.tv_businum);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        holder.getView(R.id.tv_pract_order);
        TextView tvfileSize = (TextView) holder.getView(R.id.tv_file_size);
        TextView tvappntName = (TextView) holder.getView(R.id.tv_appnt_name);
        tvBusinum.setText(bean.getBusiNum());
        String hasuploadPic = "Y";//截屏记录的智能质检结果，任一为N即不通过
        LSRecordDB lsRecordDB1 = new LSRecordDB();
        LSRecordSet lsRecordSetPic = lsRecordDB1.executeQuery("select * from LSRecord where OperationType='ScreenShoot' and contid='" + sqlLiteral(bean.getContId()) + "'");

        // Indexes run from 1 through size(), the range this set's get is read with here.
        for(int i=1;i<=lsRecordSetPic.size();i++){
            LSRecordSchema lsRecordSchema = lsRecordSetPic.get(i);
            // Null or empty remark3 is ignored, and values other than N leave the result at Y; for
            // example records with remarks "", Y and N give N.
            if(lsRecordSchema.getremark3()==null ||lsRecordSchema.getremark3().equals("")){
                continue;
            }else if(lsRecordSchema.getremark3().equals("N")){
                hasuploadPic = "N";
            }
        }
        tvDate.setText(bean.getMakeDate());
        tvappntName.setText(appntName + bean.getAppntName());
        if(hasuploadPic.equals("Y")){
            tvfileSize.setText(filesize + (bean.getVideoDuration() == null ? "0分" : bean.getVideoDuration())+"   智能质检通过");
        }else{
            tvfileSize.setText(filesize + (bean.getVideoDuration() == null ? "0分" : bean.getVideoDuration())+"   智能质检不通过");
        }
        // Checked last so it overrides the pass text: with zero records hasuploadPic is still Y,
        // but the row shows not passed.
        if(lsRecordSetPic.size()<=0){
            tvfileSize.setText(filesize + (bean.getVideoDuration() == null ? "0分" : bean.getVideoDuration())+"   智能质检不通过");
        }
    }

    String filesize = "视频时长：";
    String  appntName  = "投保人姓名：";

    /**
     * Doubles each single quote so the value fits inside a SQL string literal, e.g. a'b becomes
     * a''b; a null value becomes the text null.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.cont_list_no_upload, null);
        ViewHolder viewHolder = new ViewHolder(inflate);


        return viewHolder;
    }
}
