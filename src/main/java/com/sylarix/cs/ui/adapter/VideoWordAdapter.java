/*
 * Binds WordBean rows into a RecyclerView list. Each row shows a numbered title, an optional
 * question, a content text that can be collapsed, and a select icon. Per-position state lives in
 * two maps seeded by the constructor: a boolean select flag and a "gone"/"visible" string for the
 * content. showViewHolder restores both on every bind and records the row's views by position, so
 * changeSelectState can later change that row directly. Clicks on the select icon, and on the
 * button shown only in the last row, are passed out through the base adapter's onClickListener.
 */
package com.sylarix.cs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseAdapter;
import com.sylarix.cs.common.base.BaseRecyclerViewHolder;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;

import java.util.HashMap;
import java.util.List;

public class VideoWordAdapter extends BaseAdapter<WordBean> {
    /**
     * Views last bound at each position, filled in showViewHolder; changeSelectState reads
     * biaojiMap, zhankaiMap, zhankaiTextMap and contentMap to update a row without rebinding it.
     */
    private HashMap<Integer,ImageView> biaojiMap = new HashMap<>();
    private HashMap<Integer,ImageView> zhankaiMap = new HashMap<>();
    private HashMap<Integer, Boolean> biaojiBooleanMap = new HashMap<>();
    private HashMap<Integer, TextView> zhankaiTextMap = new HashMap<>();
    private HashMap<Integer, TextView> contentMap = new HashMap<>();

    /**
     * Content state per position, stored only as the strings "gone" or "visible".
     */
    private HashMap<Integer, String> goneVisibleMap = new HashMap<>();


    public VideoWordAdapter(Context mContext, List<WordBean> mDatas) {
        super(mContext, mDatas);
        // Seeds one entry per index of the list as passed in, each one not selected and collapsed.
        // Binding and toggling read these entries without a null check, so they expect an entry
        // for every position they are given.
        for (int i = 0; i <mDatas.size() ; i++) {
            if (biaojiBooleanMap==null){
                biaojiBooleanMap = new HashMap<>();
            }
            if (goneVisibleMap==null){
                goneVisibleMap = new HashMap<>();
            }
            biaojiBooleanMap.put(i,false);
            goneVisibleMap.put(i,"gone");
        }

    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder viewHolder, final int position) {

        MyViewHolder holder = (MyViewHolder) viewHolder;
        final WordBean bean = mDatas.get(position);
        // Stores this row's views under its position, replacing any views stored by an earlier
        // bind.
        biaojiMap.put(position,holder.iv_select);
        zhankaiMap.put(position,holder.btn_dropdown);
        zhankaiTextMap.put(position,holder.tv_spread);
        contentMap.put(position,holder.tv_content);

        // getOrder must hold a decimal integer, or parseInt throws. The shown number is one more
        // than that value, so order "0" puts "1. " before the title.
        holder.tv_title.setText(Integer.parseInt(bean.getOrder())+1+". "+bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        // The click is only reported, with an empty tag; the icon changes when changeSelectState
        // is called.
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.OnClickListener(v,position,bean,"");
            }
        });

        holder.btn_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed content gets zero size and GONE; expanded content gets WRAP_CONTENT
                // height and MATCH_PARENT width. The arrow, the label and goneVisibleMap are
                // updated with it, so a later rebind shows the same state.
                ViewGroup.LayoutParams params = holder.tv_content.getLayoutParams();
                if (goneVisibleMap.get(position).equals("visible")){
                    holder.tv_content.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                    holder.btn_dropdown.setBackgroundResource(R.mipmap.white_arrow_down);
                    zhankaiTextMap.get(position).setText("展开");
                    goneVisibleMap.put(position,"gone");

                }else {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.btn_dropdown.setBackgroundResource(R.mipmap.white_arrow_up);
                    zhankaiTextMap.get(position).setText("收起");
                    goneVisibleMap.put(position,"visible");
                }
                holder.tv_content.setLayoutParams(params);
            }
        });

        // A question that is null, empty or the literal text "null" hides the question view.
        if (bean.getQuestion()==null||bean.getQuestion().equals("")||bean.getQuestion().equals("null")){
            holder.tv_question.setVisibility(View.GONE);
        }else {
            holder.tv_question.setVisibility(View.VISIBLE);
            holder.tv_question.setText(bean.getQuestion());
        }

        // Only the last row shows this button; with five items, only position 4 does. Visibility
        // is set in both branches because rows are reused for other positions.
        if (position == mDatas.size()-1){
            holder.bt_dlt_wancheng.setVisibility(View.VISIBLE);
        }else {
            holder.bt_dlt_wancheng.setVisibility(View.GONE);
        }
        holder.bt_dlt_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.OnClickListener(v,position,bean,"wancheng");
            }
        });

        // Restores the select icon from the stored flag, since a reused row may still show another
        // position's icon.
        if (!biaojiBooleanMap.get(position)){
            biaojiMap.get(position).setBackgroundResource(R.mipmap.checkbutton_uncheck);
        }else {
            biaojiMap.get(position).setBackgroundResource(R.mipmap.checkbutton_check);
        }

        // Applies the same layout as the toggle above, driven by the stored state without changing
        // it.
        ViewGroup.LayoutParams params = holder.tv_content.getLayoutParams();
        if (goneVisibleMap.get(position).equals("gone")){
            holder.tv_content.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
            holder.btn_dropdown.setBackgroundResource(R.mipmap.white_arrow_down);
            zhankaiTextMap.get(position).setText("展开");

        }else {
            holder.tv_content.setVisibility(View.VISIBLE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.btn_dropdown.setBackgroundResource(R.mipmap.white_arrow_up);
            zhankaiTextMap.get(position).setText("收起");

        }
        holder.tv_content.setLayoutParams(params);

    }


    /**
     * Flips the select flag and icon of a bound position. With type "0" the content is also
     * expanded and marked "visible"; any other type leaves the content as it is, so this never
     * collapses it. The position needs its constructor entries and an earlier showViewHolder call.
     */
    public void changeSelectState(int position,String type){
        if (!biaojiBooleanMap.get(position)){
            biaojiBooleanMap.put(position,true);
            biaojiMap.get(position).setBackgroundResource(R.mipmap.checkbutton_check);
        }else {
            biaojiBooleanMap.put(position,false);
            biaojiMap.get(position).setBackgroundResource(R.mipmap.checkbutton_uncheck);
        }

        if (type.equals("0")){
            ViewGroup.LayoutParams params = contentMap.get(position).getLayoutParams();
            contentMap.get(position).setVisibility(View.VISIBLE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            zhankaiMap.get(position).setBackgroundResource(R.mipmap.white_arrow_up);
            zhankaiTextMap.get(position).setText("收起");
            contentMap.get(position).setLayoutParams(params);
            goneVisibleMap.put(position,"visible");
        }
    }




    @Override
    protected BaseRecyclerViewHolder createView(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_word, parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    class MyViewHolder extends BaseRecyclerViewHolder{

        TextView tv_title;
        TextView tv_content;
        TextView tv_spread;
        ImageView iv_select;
        ImageView btn_dropdown;
        Button bt_dlt_wancheng;
        TextView tv_question;


        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_spread = view.findViewById(R.id.tv_spread);
            iv_select = view.findViewById(R.id.iv_select);
            btn_dropdown = view.findViewById(R.id.btn_dropdown);
            bt_dlt_wancheng = view.findViewById(R.id.bt_dlt_wancheng);
            tv_question = view.findViewById(R.id.tv_question);
        }
    }
}
