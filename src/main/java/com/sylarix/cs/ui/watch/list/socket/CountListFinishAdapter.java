/*
 * Backs a ListView of finished records, one row per ListItemFinishBean, showing business number,
 * date and state name. Only each row's detail button reacts. Its click either refuses, for state
 * flags A and F, or builds the fragment chosen by the saved video setting, publishes the record's
 * ids in Constants and swaps that fragment into the activity's content container.
 */
package com.sylarix.cs.ui.watch.list.socket;

import android.content.Context;
import android.content.SharedPreferences;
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

public class CountListFinishAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ListItemFinishBean> mList;
	private FragmentTransaction transaction;
	private FragmentManager fm;
	/**
	 * Returning false for every position makes rows non-clickable, so taps are handled only by the
	 * detail button.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	} 
	/**
	 * The context must be an AppCompatActivity, because its support FragmentManager is taken here;
	 * any other Context throws ClassCastException.
	 */
	public CountListFinishAdapter(Context context, List list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
		fm = ((AppCompatActivity)context).getSupportFragmentManager();
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ListItemFinishBean bean = mList.get(position);
		// A fresh row is inflated and its four views are cached in the tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uploaded, null);
			holder.tv_businum = (TextView) convertView
					.findViewById(R.id.tv_businum);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_businum.setText(bean.getBusiNum());
		holder.tv_date.setText(bean.getMakeDate());
		holder.tv_state.setText(bean.getStateName());
		// The listener is replaced on every bind, so a recycled row's button acts on this
		// position's bean.
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// stateFlag must be non-null here; A and F only show a long toast.
				if(bean.getStateFlag().equals("A")||bean.getStateFlag().equals("F")){
					Toast.makeText(context,"该单还没有提交到审核区，请稍后再试。",Toast.LENGTH_LONG).show();
				}
				else{
					transaction = fm.beginTransaction();//开启事务
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					SharedPreferences shareuse = context.getSharedPreferences("config",Context.MODE_PRIVATE);
					String video_type = shareuse.getString("video","");
					Fragment watchFtagment = null;
					// Only the value tencent selects a fragment; any other value, including the
					// empty default, returns before anything is stored or committed.
					if (video_type.equals("tencent")){
						watchFtagment = new InfoFragment();
					}
					if (watchFtagment == null) {
						return;
					}
					// The Constants fields get this row's contract id and state flag before the
					// commit runs the replace.
					Constants.fragmentMap.put("watch", watchFtagment); // 添加fragment
					Constants.CONTID=bean.getContId();
					Constants.STATECODE=bean.getStateFlag();
					transaction.replace(R.id.ll_fragment_content, Constants.fragmentMap.get("watch"),"watch");
					transaction.commit();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_businum;
		TextView tv_date;
		TextView tv_state;
		Button btn_detail;
	}
}
