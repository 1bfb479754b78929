/*
 * Backs the list of finished policies: each row shows a ListItemFinishBean's business number, date
 * and state name, and its detail button opens a detail view. The adapter borrows the host
 * activity's fragment manager. On a click, the row's state flag decides between one of two toasts
 * and opening InfoFragment. Opening the fragment sets the shared Constants fields and fragment
 * map, gives the fragment a bundle, hides the fragment registered as "watch" and adds the detail
 * fragment in one transaction.
 */
package com.sylarix.cs.ui.watch.list.tencent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;

import java.util.List;

/**
 * 已完成保单列表的适配器
 */
public class CountListFinishAdapter extends BaseAdapter {
    /**
     * Taken from the context in the constructor, so that context must be an AppCompatActivity or
     * construction fails with a ClassCastException.
     */
    private FragmentManager fm;
    /**
     * Replaced by a fresh transaction on every accepted click; it is only held between
     * beginTransaction and commit.
     */
    private FragmentTransaction transaction;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Elements are cast to ListItemFinishBean in getView, so the raw list passed in must hold only
     * that type.
     */
    private List<ListItemFinishBean> mList;

    public CountListFinishAdapter(Context context, List list) {// 自定义适配器构造方法
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
        this.fm = ((AppCompatActivity) context).getSupportFragmentManager();
        this.context = context;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false stops the list from treating rows as clickable, so the detail button is
        // the only way a row responds.
        return false;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {// 绘制每一个Itme调用
        final ViewHolder holder;
        final ListItemFinishBean bean = (ListItemFinishBean) mList.get(position);// 获得数据
        if (convertView == null) {// 当Item为空时，创建新的Item
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_uploaded, null);
            // 通过findViewById找到对应的控件
            holder.tv_businum =  convertView.findViewById(R.id.tv_businum);
            holder.tv_date =  convertView.findViewById(R.id.tv_date);
            holder.tv_state =  convertView.findViewById(R.id.tv_state);
            holder.btn_detail = convertView.findViewById(R.id.btn_detail);
            convertView.setTag(holder);// 存入缓存
        } else {
            holder = (ViewHolder) convertView.getTag();// 取出缓存
        }
        holder.tv_businum.setText(bean.getBusiNum());
        holder.tv_date.setText(bean.getMakeDate());
        holder.tv_state.setText(bean.getStateName());
        // A new listener is set on every bind, so a recycled row's button always acts on the bean
        // now shown at this position.
        holder.btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击监听
                if (bean.getStateFlag().equals("S") || bean.getStateFlag().equals("R")) {
                    Toast.makeText(context, "该单视频已经归档，不可再查看。", Toast.LENGTH_LONG).show();
                } else if (!bean.getStateFlag().equals("L") && !bean.getStateFlag().equals("Z")) {
                    Toast.makeText(context, "该单还没有提交到审核区，请稍后再试。", Toast.LENGTH_LONG).show();
                } else {
                    transaction = fm.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // The "video" entry in the "config" preferences picks the detail fragment.
                    // Only "tencent" yields InfoFragment; any other value, or no value, returns
                    // before anything is committed.
                    SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                    String video = sp.getString("video", "");
                    Fragment vInfo = null;
                    if (video.equals("tencent")) {
                        vInfo = new InfoFragment();
                    }
                    if (vInfo == null) {
                        return;
                    }

                    // The detail fragment is reached through the shared fragment map, so it is
                    // registered under "watch_info" before its arguments are set through that
                    // entry.
                    Constants.fragmentMap.put("watch_info", vInfo);
                    Constants.CONTID = bean.getContId();
                    Constants.STATECODE = bean.getStateFlag();
                    Constants.CONTID = bean.getContId();
                    Bundle bundle = new Bundle();
                    // FINISH_OR_NOT is always true from this list. RELOAD is true only for flag Z,
                    // so an L row opens with RELOAD false.
                    bundle.putBoolean("FINISH_OR_NOT", true);
                    if (bean.getStateFlag().equals("Z")){
                        bundle.putBoolean("RELOAD", true);
                    }else{
                        bundle.putBoolean("RELOAD", false);
                    }
                    Constants.fragmentMap.get("watch_info").setArguments(bundle);
                    // Needs a "watch" entry in the fragment map. It is hidden rather than removed
                    // and also kept as "watch_info_back". The detail fragment is then added into
                    // ll_fragment_content with the tag "watch_info", without a back-stack entry.
                    transaction.hide(Constants.fragmentMap.get("watch"));
                    Constants.fragmentMap.put("watch_info_back", Constants.fragmentMap.get("watch"));
                    transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("watch_info"), "watch_info");
                    transaction.commit();
                }
            }
        });
        return convertView;
    }


    /**
     * Holds a row's views once they are looked up, so recycled rows skip findViewById.
     */
    static class ViewHolder {// 缓存条目中的控件

        TextView tv_businum;
        TextView tv_date;
        TextView tv_state;
        Button btn_detail;

    }

}
