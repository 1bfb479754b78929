/*
 * Shows the signed-in user's profile (name, company and organisation names looked up by code, head
 * image), a practice-mode switch kept in the "config" preferences, and menu rows that open other
 * screens. initCtrl binds views in onCreateView. initData runs in onActivityCreated and creates
 * the preferences, the handler and a MyInfoLogic before the first load. onResume re-reads the
 * switch state and the user record. Head images come from a disk cache keyed by the URL's hash; on
 * a miss a shared progress dialog is shown while MyInfoLogic downloads, and MainHandler applies
 * the result on the main thread by message code.
 */
package com.sylarix.cs.ui.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.common.PreferenceUtil;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 我的
 */

public class MyInfoFragment extends Fragment implements View.OnClickListener{
	private Context mContext;
	private LSUserDB lsUserDB = new LSUserDB();
	private ImageView im_userHead;
	private TextView tv_userName;
	private TextView tv_com;
	private TextView tv_org;
	private LinearLayout ll_feedback;
	private LinearLayout ll_about;
	private LinearLayout rl_change_password;
	private LinearLayout rl_unbind_tel_num;
	private LinearLayout enter_practice;
	private ImageView im_edit;
	private SharedPreferences preferences;
	private TextView tv_isTrainMode;//显示当前是否为练习模式
	/**
	 * Receives download results from MyInfoLogic; codes 1005, 2000, 3000 and 4000 are the ones it
	 * acts on.
	 */
	private MainHandler handler;
	private MyInfoLogic logic;
	private Switch switch_trainMode;

	/**
	 * Static, so one dialog is shared by every instance of this fragment; onDestroy clears it so
	 * the next instance builds one with its own context.
	 */
	private static ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_info, container, false);
		initCtrl(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initCtrl(View view) {

		rl_unbind_tel_num = view.findViewById(R.id.ll_unbind_tel_num);
		rl_unbind_tel_num.setOnClickListener(this);
		rl_change_password = view.findViewById(R.id.ll_change_password);
		rl_change_password.setOnClickListener(this);
		
		im_userHead = (ImageView) view.findViewById(R.id.im_userHead);
		im_userHead.setImageResource(R.mipmap.touxiang);
		im_userHead.setOnClickListener(this);
		tv_userName = (TextView)view.findViewById(R.id.tv_userName);
		tv_com = (TextView)view.findViewById(R.id.tv_com);
		tv_org = (TextView)view.findViewById(R.id.tv_org);
		im_edit = (ImageView)view.findViewById(R.id.im_edit_info);
		im_edit.setOnClickListener(this);
		enter_practice = view.findViewById(R.id.enter_practice);
		enter_practice.setOnClickListener(this);
		ll_about = view.findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		ll_feedback=view.findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);
		tv_isTrainMode= (TextView) view.findViewById(R.id.tv_is_train_mode);
		switch_trainMode = (Switch) view.findViewById(R.id.switch_train_mode);
		switch_trainMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Also fires when checkTrainMode calls setChecked, which then writes back the
				// value it just read.
				PreferenceUtil.putBoolean(preferences, "isTrainMode", isChecked);
				if(isChecked){
					tv_isTrainMode.setVisibility(View.VISIBLE);
				}
				else{
					tv_isTrainMode.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * 是否为练习模式
	 * @param tv_isTrainMode
	 *            显示“练习”字样的TextView对象
	 */
	void checkTrainMode(TextView tv_isTrainMode){
		// Needs mContext, which initData sets; onActivityCreated runs before onResume, so it is
		// set by the time onResume calls this.
		preferences=PreferenceUtil.getPreference(mContext,"config");
		// setChecked triggers the switch listener, which already sets the label's visibility; the
		// if below repeats that from the stored value.
		switch_trainMode.setChecked(preferences.getBoolean("isTrainMode", false));
		if(preferences.getBoolean("isTrainMode", false)){
			tv_isTrainMode.setVisibility(View.VISIBLE);
		}
		else{
			tv_isTrainMode.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		mContext = getActivity();
		preferences=PreferenceUtil.getPreference(mContext,"config");
		handler = new MainHandler(this);
		logic = new MyInfoLogic(mContext);
		getUserInformation();
	}
	
    private void getUserInformation() {
		// getDataFromDB fills lsUserDB in place; when it returns false nothing is redrawn and the
		// views keep their previous text.
		if(logic.getDataFromDB(lsUserDB))
			showData(lsUserDB);
    }

	private void showData(LSUserDB db) {
		tv_userName.setText(db.getName());
		//根据数据库中的机构码对应获取机构全称
		ExeSQL exeSQL=new ExeSQL();
		// The code from the user record is placed between quotes in the SQL text, and the single
		// value read back is shown as the full name.
		String comName=exeSQL.getOneValue("select comname from lscom where comcode='"+db.getComCode()+"'");
		String orgName=exeSQL.getOneValue("select orgname from lsorganization where orgcode='"+db.getOrgCode()+"'");
		tv_com.setText(comName);
		tv_org.setText(orgName);
		try {
			if (db.getHeadImg() == null || db.getHeadImg().equals("")) {
				im_userHead.setImageResource(R.mipmap.touxiang);
			} else {
				String uuidKey="" + db.getHeadImg().hashCode();
				Bitmap bitmap = logic.getBitmapFromCache(uuidKey);
				if (bitmap != null) {
					im_userHead.setImageBitmap(bitmap);
				} else {
					// The dialog is created once with setCancellable(false) and shown again on
					// later misses; MainHandler dismisses it when any result message arrives.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(mContext).setCancellable(false)
								.setLabel("正在获取头像，请稍后。").show();
					} else
						progressDialog.show();
					String key = "" + db.getHeadImg().hashCode();
					// The download runs through a callback; its result comes back later as a
					// message to handler, not as a return value.
					logic.downLoadHeadAndSave2Cache(handler, key, db.getHeadImg());
				}
			}
		} catch (IOException e) {
			Toast.makeText(getActivity(),"获取头像失败。",Toast.LENGTH_LONG).show();
			im_userHead.setImageResource(R.mipmap.touxiang);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ll_unbind_tel_num:
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), UnBindTelNumActivity.class);
				startActivity(intent1);
				break;
			case R.id.ll_change_password:
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), ChangePasswordActivity.class);
				startActivity(intent2);
				break;
			case R.id.enter_practice:
				SharedPreferences.Editor editor=preferences.edit();
				editor.putBoolean("isTrainMode",true);
				editor.apply();
				Intent intent = new Intent(mContext, RecogniseRecordeActivity.class);
				intent.putExtra("isPractice",true);
				// Chained assignment sets all four shared values to the empty string before the
				// practice screen starts.
				Constants.CONTID = Constants.BusiNum = Constants.APPNT = Constants.INSURED = "";
				startActivity(intent);
				break;
			case R.id.im_edit_info:
				Intent intent4=new Intent();
				intent4.setClass(getActivity(),EditMyInfoActivity.class);
				startActivity(intent4);
				break;
			case R.id.ll_about:
				Intent intent5 = new Intent();
				intent5.setClass(getActivity(), AboutActivity.class);
				startActivity(intent5);
				break;
			case R.id.ll_feedback:
				Intent intent6 = new Intent();
				intent6.setClass(getActivity(), FeedbackActivity.class);
				startActivity(intent6);
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkTrainMode(tv_isTrainMode);
		getUserInformation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued download results so handleMessage never touches this fragment's views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		progressDialog = null;
	}

	//通过此字段解决内存泄漏问题
	private static class MainHandler extends Handler {
		private final WeakReference<MyInfoFragment> mFragment;

		public MainHandler(MyInfoFragment fragment) {
			mFragment = new WeakReference<MyInfoFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs before the reference checks, so the dialog is closed even when the fragment is
			// gone.
			if(progressDialog != null)
				progressDialog.dismiss();
			MyInfoFragment fragment = mFragment == null ? null : mFragment.get();
			if (fragment == null) {
				return;
			}

			// getActivity() is null once the fragment is detached; the views and mContext must not
			// be used then.
			if (fragment.getActivity() == null) {
				return;
			}
			if (fragment.getActivity().isFinishing()) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 1005:{
				Bitmap bitmap = (Bitmap) msg.obj;
				// msg.obj can be null when the cache could not be read back after the download.
				fragment.im_userHead.setImageBitmap(bitmap);
				break;
			}
			case 2000:
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mContext);
				builder.setTitle(R.string.dialog_title_server_error).setMessage(msg.obj.toString())
						.setPositiveButton("确定", null).create();
				builder.show();
				break;

			case 3000:
				if (!msg.obj.toString().equals("")) {
					Toast.makeText(fragment.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;

			case 4000:
				// MyInfoLogic sends an empty text with 4000, so this case ends with only the
				// dialog dismissed.
				if (!msg.obj.toString().equals("")) {
					Toast.makeText(fragment.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}

	}
}
