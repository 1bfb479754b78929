/*
 * RecyclerView adapter that shows each ResultBean's display text in the single TextView of the
 * adapter_jgbm row layout.
 */
package com.sylarix.cs.ui.regist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseAdapter;
import com.sylarix.cs.common.base.BaseRecyclerViewHolder;

import java.util.List;

public class JGBMAdapter extends BaseAdapter<JGBMBean.ResultBean> {

    public JGBMAdapter(Context context, List<JGBMBean.ResultBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder baseHolder, int position) {
        // The cast holds because createView only ever returns MyViewHolder.
        MyViewHolder holder = (MyViewHolder) baseHolder;
        JGBMBean.ResultBean bean=mDatas.get(position);
        holder.tv_text.setText(bean.getDisplay());

    }

    @Override
    protected BaseRecyclerViewHolder createView(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_jgbm, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    class MyViewHolder extends BaseRecyclerViewHolder {
        TextView tv_text;


        public MyViewHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once per holder and reused each time the holder is rebound
            // to another position.
            tv_text=itemView.findViewById(R.id.tv_text);

        }

    }
}
