/*
 * Binds a new phone number: the user enters the number, requests an SMS code, then submits the
 * code with a password. A six-digit code made in onCreate is sent with the number through
 * RegistLogic.getVerification. Commit calls UnBindTelNumLgic.changePhoneNo only when the typed
 * number matches the one the code went to and the typed code equals it. A 60-second countdown
 * locks the request button. MainHandler handles the results: 1000 clears the saved login, opens
 * the login screen and closes the tracked activities; 1500, 3000 and 4000 show toasts; 2000 shows
 * a dialog.
 */
package com.sylarix.cs.ui.me;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.cs.R;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.regist.RegistLogic;
import com.sylarix.cs.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import org.json.JSONException;

public class UnBindTelNumActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Button me_head_back;
	private EditText et_NewTel;
	private EditText et_password;
	private EditText et_verification;
	private Button bt_verification;
	private Button bt_commit;
	private UnBindTelNumLgic logic;
	private RegistLogic registLogic = new RegistLogic(this);

	/**
	 * Set only when a code is requested; stays null until then, so commit fails the number check.
	 */
	private String newTel;
	/**
	 * Made once per activity, so every repeated request sends the same code.
	 */
	private int numcode;
	private FragmentTransaction transaction;
	private FragmentManager fm;
	private TextView tv_isTrainMode;
	private SharedPreferences preferences;

	private MainHandler handler;

	/**
	 * Runs 60000 ms with a tick each 1000 ms; integer division shows, for example, 59500 ms as
	 * "59s".
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			bt_verification.setText((millisUntilFinished / 1000) + "s");
		}

		@Override
		public void onFinish() {
			// 设置获取验证码那个btn可用
			bt_verification.setEnabled(true);
			bt_verification.setBackgroundResource(R.drawable.regist_button2);
			// 设置button上显示的文字
			bt_verification.setText(getResources().getString(R.string.getVerificationCode));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_unbind_telnum);
		mContext = this;
		logic = new UnBindTelNumLgic(mContext);
		// 六位验证码，范围 100000 - 999999
		numcode = new SecureRandom().nextInt(900000) + 100000;
		initCtrl();
		initData();
	}

	private void initData() {
		handler = new MainHandler(this);
	}

	/**
	 * 查询是否为练习模式并显示
	 * @param tv_isTrainMode 标识练习模式的TextView的对象
	 */
	void checkTrainMode(TextView tv_isTrainMode){
		// Kept in a field because MainHandler's 1000 case edits these preferences; this runs from
		// initCtrl in onCreate, so the field is set before any message.
		preferences=getSharedPreferences("config", Context.MODE_PRIVATE);
		if(preferences.getBoolean("isTrainMode", false)){
			tv_isTrainMode.setVisibility(View.VISIBLE);
		}
		else{
			tv_isTrainMode.setVisibility(View.INVISIBLE);
		}
	}

	private void initCtrl() {
		me_head_back = (Button) findViewById(R.id.me_head_back);
		me_head_back.setOnClickListener(this);

		et_NewTel = (EditText) findViewById(R.id.et_tel);
		et_verification = (EditText) findViewById(R.id.et_yanzhengma);
		et_password = (EditText)findViewById(R.id.et_password);
		bt_verification = (Button) findViewById(R.id.btn_yanzhengma);
		bt_verification.setOnClickListener(this);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		tv_isTrainMode= (TextView) findViewById(R.id.tv_is_train_mode);
		checkTrainMode(tv_isTrainMode);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_head_back:
			this.finish();
			break;

			case R.id.bt_commit:
				String phoneNum = et_NewTel.getText().toString();
				String Password = et_password.getText().toString();
				String verficationCode = et_verification.getText().toString();
				if (phoneNum != null && !phoneNum.equals("") &&
						Password != null && !Password.equals("") &&
						verficationCode != null && !verficationCode.equals("")) {
					// Checks the number against the one the code was sent to, so changing the
					// field after requesting makes this fail.
					if (phoneNum.equals(newTel) && verficationCode.equals(String.valueOf(numcode))) {
						try {
							logic.changePhoneNo(handler, Password, phoneNum, verficationCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showToast(mContext, "验证码验证失败");
					}
				} else {
					Toast.makeText(this, "请完整填写信息", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.btn_yanzhengma:
				String tel = et_NewTel.getText().toString();
				if (tel != null && !tel.equals("")) {
					// Only the length is checked; any 11-character text goes on to the request.
					if (tel.length() == 11) {
						try {
							// The countdown and disabled look start before the request; onFinish
							// restores the button.
							timer.start();
							bt_verification.setEnabled(false);
							bt_verification.setBackgroundResource(R.drawable.regist_button3);
							newTel = tel;
							registLogic.getVerification(handler, String.valueOf(numcode), tel);
							}
						catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// MainHandler's 2000 case checks timer for null, since it is cleared here.
		timer = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static class MainHandler extends Handler {
		private final WeakReference<UnBindTelNumActivity> mActivity;

		public MainHandler(UnBindTelNumActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The WeakReference lets the activity be collected while messages are queued; a
			// collected or finishing activity is skipped.
			UnBindTelNumActivity activity = mActivity == null ? null : mActivity.get();
			if (activity == null) {
				return;
			}

			if (activity.isFinishing()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000: {
					// Empties the stored username and password before sending the user to log in
					// again.
					SharedPreferences.Editor editor=activity.preferences.edit();
					editor.putString("login_username","");
					editor.putString("login_password","");
					editor.apply();
					Toast.makeText(activity.mContext,"解绑成功。",Toast.LENGTH_LONG).show();
					activity.startActivity(new Intent(activity,LoginActivity.class));
					//退出整个软件
					((App)activity.getApplicationContext()).finishActivityList();
					break;
				}
				case 1500: {
					Toast.makeText(activity, "消息发送成功！", Toast.LENGTH_LONG).show();
					break;
				}
				case 2000:{
					// For this exact server text the countdown is stopped and onFinish is called
					// directly so the request button works again at once.
					if(msg.obj.toString().trim().equals("该手机号已经注册过，无法再次注册")&&activity.timer != null){
						activity.timer.cancel();
						activity.timer.onFinish();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.dialog_title_server_error).setMessage(msg.obj.toString())
							.setPositiveButton("确定", null).create();
					builder.show();
					break;
				}
				case 3000:
				case 4000:
					Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
			}
		}
	}
}
