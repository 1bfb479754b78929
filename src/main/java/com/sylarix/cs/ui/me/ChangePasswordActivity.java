/*
 * Form screen where the user changes their password. onClick checks both fields and, if they pass,
 * shows a progress dialog and passes the passwords to ChangePasswordLogic along with a
 * MainHandler. The logic answers with message codes 1000, 2000, 3000 or 4000. handleMessage turns
 * these into one of three outcomes: clearing the stored login name and password and closing,
 * showing an alert, or showing a toast. The progress dialog is static so that the static handler
 * class can dismiss it, and onDestroy drops pending messages and that reference.
 */
package com.sylarix.cs.ui.me;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.lang.ref.WeakReference;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button me_head_back;

    private Context context;
    private ChangePasswordLogic logic;

    private Button bt_save;
    private EditText et_old_password;
    private EditText et_new_password;
    private MainHandler handler;
    /**
     * Shared by all instances. It is created lazily on the first valid save and set back to null
     * in onDestroy.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Assigned only inside checkTrainMode, which initCtrl calls. The handler's success case relies
     * on that having happened.
     */
    private SharedPreferences preferences;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private TextView tv_isTrainMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_change_password);

        // initCtrl must run before any message arrives, because it sets preferences. initData sets
        // context, which onClick needs to build the dialog.
        initCtrl();
        initData();

    }


    private void initData() {
        handler = new MainHandler(this);
        context = this;
        logic = new ChangePasswordLogic();
    }

    /**
     * Shows the label when the "config" preferences hold isTrainMode true. INVISIBLE rather than
     * GONE keeps the label's space in the layout.
     */
    void checkTrainMode(TextView tv_isTrainMode) {
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        if (preferences.getBoolean("isTrainMode", false)) {
            tv_isTrainMode.setVisibility(View.VISIBLE);
        } else {
            tv_isTrainMode.setVisibility(View.INVISIBLE);
        }
    }

    private void initCtrl() {
        tv_isTrainMode = (TextView) findViewById(R.id.tv_is_train_mode);
        checkTrainMode(tv_isTrainMode);
        me_head_back = (Button) findViewById(R.id.me_head_back);
        me_head_back.setOnClickListener(this);

        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);

        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_head_back:
                finish();
                break;
            case R.id.bt_save:

                String old_password = et_old_password.getText().toString();
                String new_password = et_new_password.getText().toString();
                // A request is sent only when both fields are non-empty, the two differ, and the
                // new one has at least 6 characters. Example: old "abc123" with new "abc123" shows
                // a toast and returns. New "12345" has length 5, so it gets the length toast and
                // nothing is sent.
                if(!old_password.equals("") && !new_password.equals("")){
                    if (old_password.equals(new_password)){
                        Toast.makeText(this,"新旧密码相同，请检查后重试",Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(new_password.length()<6){
                        Toast.makeText(this,getResources().getString(R.string.password_not_six),Toast.LENGTH_LONG).show();
                    }else{
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                        }
                        // Not cancellable, so the user waits until handleMessage dismisses it.
                        progressDialog.setCancellable(false).setLabel("正在处理，请稍后。。。").show();
                        logic.changePassword(old_password,new_password,handler,context);
                    }
                }else{
                    Toast.makeText(this,getResources().getString(R.string.password_not_null),Toast.LENGTH_LONG).show();
                }

                break;

        }

    }

    /**
     * Holds the activity only through a WeakReference. A message that arrives after the activity
     * is collected or finishing is dropped once the dialog has been dismissed.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<ChangePasswordActivity> mActivity;

        public MainHandler(ChangePasswordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismissal comes before the liveness checks, so the dialog closes whichever way the
            // message ends.
            if (progressDialog != null)
                progressDialog.dismiss();
            ChangePasswordActivity activity = mActivity == null ? null : mActivity.get();
            if (activity == null)
                return;
            if (activity.isFinishing())
                return;

            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Blanks the saved login username and password, writing them asynchronously
                    // with apply, then closes the screen.
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    editor.putString("login_username", "");
                    editor.putString("login_password", "");
                    editor.apply();

                    activity.finish();
                    break;
                case 2000: //业务失败
                    // msg.obj carries the server messages already joined into one string by
                    // ChangePasswordLogic.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builder.show();
                    break;
                case 3000: //服务器端返回的数据无法解析
                // Both codes fall through to a toast showing the fixed text that the logic put in
                // msg.obj.
                case 4000: //请求失败


                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none reach a destroyed activity. Clearing the static dialog
        // makes the next instance build its own dialog on its own context.
        handler.removeCallbacksAndMessages(null);
        progressDialog = null;
    }

}
