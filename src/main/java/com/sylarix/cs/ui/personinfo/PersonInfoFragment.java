/*
 * Shows the current operator's profile, read from the local user and organization records, and
 * sends taps to QR scanning, a new recording, an enlarged avatar, or logout. onCreateView binds
 * the views, then onActivityCreated registers with EventBus and initData builds PersonInfoLogic
 * and MainHandler before loading the profile. Background work in PersonInfoLogic and MainLogic
 * reports back only through Messages to MainHandler, whose what code picks the UI action. A scan
 * result of kind "kinescope" posts a SendMessageBean, and getMessage answers it by opening the
 * recording screen. onDestroy drops pending messages and unregisters from EventBus.
 */
package com.sylarix.cs.ui.personinfo;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.client.android.CaptureActivity2;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.common.base.BaseFragment;
import com.sylarix.cs.lis.db.LSOrganizationDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.main.BigImgActivity;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.ui.personinfo.recogniserecorde.MainLogic;
import com.sylarix.cs.ui.watch.list.adapter.UploadingAdapter;
import com.sylarix.cs.ui.watch.list.view.NewContListFragement;
import com.sylarix.cs.utils.SavePolicyUtil;
import com.sylarix.cs.utils.common.CheckUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that listens for clicks itself; the ids in onClick decide which screen opens.
 */
public class PersonInfoFragment extends BaseFragment  implements View.OnClickListener {

    private static final int INSTALL_PERMISS_CODE = 4369;

    private LinearLayout ll_code;
    private LinearLayout ll_entering;
    private TextView tv_exit;
    private TextView tv_personinfo_zgzshm;
    private TextView tv_personinfo_fzrq;
    private TextView tv_personinfo_cyqy;
    private TextView tv_personinfo_name;
    private TextView tv_personinfo_sex;
    private TextView tv_personinfo_idno;
    private ImageView im_userHead;

    /**
     * Filled in place by PersonInfoLogic.getDataFromDB; onClick later reads its modify time for
     * the recording screen.
     */
    private LSUserDB lsUserDB = new LSUserDB();
    private LSOrganizationDB lsOrganizationDB = new LSOrganizationDB();
    /**
     * mContext is the host activity, set in initData; context comes from the inflated view in
     * initCtrl and is used by the scan-result branch.
     */
    private Context mContext;
    private Context context;
    private PersonInfoLogic logic;
    /**
     * Static, so one dialog is shared by all instances; MainHandler dismisses it on every message
     * and onDestroy resets it to null.
     */
    private static ProgressDialog progressDialog;
    private MainHandler handler;
    private SharedPreferences preferences;


    private static FragmentManager fragmentManager;
    private static FragmentTransaction transaction;
    private FragmentActivity activity;

    private MainLogic mainLogic;
    private TextView tv_personinfo_idtype;
    private TextView tv_isTrainMode;//是否是培训模式

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container.
        View v = inflater.inflate(R.layout.fragment_person_info, container, false);
        initCtrl(v);
        return v;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for getMessage to receive SendMessageBean events; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initData();
        activity = getActivity();
        fragmentManager = getFragmentManager();
    }

    private void initCtrl(View view) {
        context = view.getContext();
        ll_code = (LinearLayout) view.findViewById(R.id.ll_code);
        ll_entering  = (LinearLayout) view.findViewById(R.id.ll_entering);
        ll_code.setOnClickListener(this);
        ll_entering.setOnClickListener(this);

        tv_isTrainMode = (TextView) view.findViewById(R.id.tv_is_train_mode);

        tv_personinfo_zgzshm = (TextView) view.findViewById(R.id.tv_personinfo_zgzshm);
        tv_exit =  (TextView)  view.findViewById(R.id.tv_exit);
        tv_personinfo_fzrq = (TextView) view.findViewById(R.id.tv_personinfo_fzrq);
        tv_personinfo_cyqy = (TextView) view.findViewById(R.id.tv_personinfo_cyqy);
        tv_personinfo_sex= (TextView) view.findViewById(R.id.tv_personinfo_sex);
        tv_personinfo_idno= (TextView) view.findViewById(R.id.tv_personinfo_idno);
        tv_personinfo_name= (TextView) view.findViewById(R.id.tv_personinfo_name);
        im_userHead = view.findViewById(R.id.im_userHead);
        im_userHead.setOnClickListener(this);

        tv_exit.setOnClickListener(this);

        mainLogic = new MainLogic(mContext, null, null);
    }

    private void initData() {
        mContext = getActivity();
        logic = new PersonInfoLogic(mContext);
        // The handler must exist before getUserInformation, because showData may start an avatar
        // download that posts to it.
        handler = new MainHandler(this);
        getUserInformation();
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * alive. It turns each what code into one UI action.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<PersonInfoFragment> mFragment;
        public MainHandler(PersonInfoFragment fragment) {
            mFragment = new WeakReference<PersonInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

             // Runs before the fragment checks, so a progress dialog is closed even when the
             // message is then dropped.
             if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Drops the message if the fragment was collected or its activity is gone or
            // finishing, since each branch below needs a live activity.
            PersonInfoFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null) return;
            if (fragment.getActivity() == null) return;
            if (fragment.getActivity().isFinishing()) return;

            super.handleMessage(msg);

            switch (msg.what) {
                // Avatar downloaded by downLoadHeadAndSave2Cache; the bitmap can be null if the
                // cache read or decode failed, which clears the image.
                case 1005:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    fragment.im_userHead.setImageBitmap(bitmap);
                    break;
                // Update payload (the "data" object) from uploadAppVersion, handed to updateOnline
                // to show the update dialog.
                case 1003:
                    JSONObject object = (JSONObject) msg.obj;
                    fragment.logic.updateOnline(object, fragment.getActivity());
                    break;
                // Server error text, already joined with newlines by uploadAppVersion.
                case 2000:
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mContext);
                    builder.setTitle(R.string.dialog_title_server_error).setMessage(msg.obj.toString()).setPositiveButton("确定", null).create();
                    builder.show();
                    break;

                // Empty text shows no toast; the avatar download's error callback sends "" for
                // this reason.
                case 3000:
                    if (!msg.obj.toString().equals("")) {

                        Toast.makeText(fragment.mContext , msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 4000:
                    if (!msg.obj.toString().equals("")) {
                        Toast.makeText(fragment.mContext , msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // The scan result arrives as a JSON string; data.jumpTermn selects the action. A
                // missing "data" or "jumpTermn" throws and falls to the catch.
                case 1000:
                    String s = (String)msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String jumpTermn = jsonObject.getJSONObject("data").getString("jumpTermn");
                        if(jumpTermn.equals("kinescope")){
                            // Stores the policy from the scan, then the posted event makes
                            // getMessage open the recording screen.
                            SavePolicyUtil.mockSavePolicy(fragment.context, jsonObject);
                            EventBus.getDefault().post(new SendMessageBean("sendMessages"));
                        } else if(jumpTermn.equals("warrantyStatu")){

                        } else if(jumpTermn.equals("warrantyDetail")){
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.mContext, "扫码结果解析失败。", Toast.LENGTH_LONG).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取用户profile
     *
     */
    private void getUserInformation() {

        // Both records are filled in place; if the user or the organization lookup fails, the
        // labels keep their layout text.
        if (logic.getDataFromDB(lsUserDB, lsOrganizationDB)){
            showData(lsUserDB,lsOrganizationDB);
        }
    }




    /**
     * 显示用户信息
     *
     * @param db
     * @param orgdb
     */
    private void showData(LSUserDB db, LSOrganizationDB orgdb) {

        tv_personinfo_zgzshm.setText(getResources().getString(R.string.personinfo_zgzshm) + db.getISECNo());
        tv_personinfo_fzrq.setText(getResources().getString(R.string.personinfo_fzrq) + db.getISECDate());
        tv_personinfo_cyqy.setText(getResources().getString(R.string.personinfo_cyqy) + orgdb.getOrgName());
        tv_personinfo_name.setText(getResources().getString(R.string.personinfo_name) + db.getName());

        String sex = db.getSex();
        // Codes "0" and "1" map to two fixed labels; any other value, null included, shows the
        // bare label.
        if ("0".equals(sex)){
            tv_personinfo_sex.setText(getResources().getString(R.string.personinfo_sex) + "男");
        } else if ("1".equals(sex)){
            tv_personinfo_sex.setText(getResources().getString(R.string.personinfo_sex) + "女");
        } else
            tv_personinfo_sex.setText(getResources().getString(R.string.personinfo_sex));

        tv_personinfo_idno.setText(getResources().getString(R.string.personinfo_idno) + db.getIDNo());

        try {
            // A null or empty avatar URL shows the bundled default image.
            if(db.getHeadImg() == null || db.getHeadImg().equals("")) {
                im_userHead.setImageResource(R.mipmap.touxiang);
            } else {
                // 1,查询缓存中是否有头像
                String uuidKey = "" + db.getHeadImg().hashCode();
                Bitmap bitmap = logic.getBitmapFromCache(uuidKey);
                if (bitmap != null) {
                    im_userHead.setImageBitmap(bitmap);
                } else {
                    // The first miss creates a non-cancellable dialog; later misses show the
                    // existing one again. MainHandler dismisses it when the download answers.
                    if (progressDialog == null){
                        progressDialog = new ProgressDialog(mContext).setCancellable(false).setLabel("正在获取头像，请稍后。").show();
                    }else{
                        progressDialog.show();
                    }

                    String key = "" + db.getHeadImg().hashCode();
                    // Asynchronous: the bitmap comes back to MainHandler as what 1005.
                    logic.downLoadHeadAndSave2Cache(handler, key, db.getHeadImg());
                }
            }

        } catch (IOException e) {
            Toast.makeText(mContext, "获取头像失败。", Toast.LENGTH_LONG).show();
            im_userHead.setImageResource(R.mipmap.touxiang);
        }
    }

    /**
     * 检查是否是培训模式
     *
     * @param tv_isTrainMode
     */
    private void checkTrainMode(TextView tv_isTrainMode) {
        // Reads the "isTrainMode" flag from the private "config" preferences. INVISIBLE keeps the
        // label's space in the layout.
        preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (preferences.getBoolean("isTrainMode", false)) {
            tv_isTrainMode.setVisibility(View.VISIBLE);
        } else {
            tv_isTrainMode.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.ll_code) {
            // Goes on only when CheckUtils.isFastClick returns true with a 2000 ms window, so
            // rapid taps do not start the scanner twice.
            if(!CheckUtils.isFastClick(2000)){
                return;
            }
            intent = new Intent(mContext, CaptureActivity2.class);
            intent.putExtra("type","1");
            // Request 200 is matched in onActivityResult to process the scanned text.
            startActivityForResult(intent, 200);
        } else if (id == R.id.ll_entering) {
            if(!CheckUtils.isFastClick()){
                return;
            }
            intent = new Intent(mContext, RecogniseRecordeActivity.class);
            intent.putExtra("isPractice",false);
            intent.putExtra("role", lsUserDB.getModifyTime());
            intent.putExtra("AUDIO_OR_NOT", false);
            // Resets the shared Constants values so the new recording does not carry a previous
            // contract's data.
            Constants.CONTID = "";
            Constants.BusiNum = "";
            Constants.APPNT = "";
            Constants.INSURED = "";
            startActivityForResult(intent, 100);
        } else if (id == R.id.tv_exit) {
            exitToLoginPage();
        } else if (id == R.id.im_userHead) {
            if(!CheckUtils.isFastClick()){
                return;
            }
            // Looks up the operator again and opens the viewer only if the record is found.
            LSUserDB lsDB = new LSUserDB();
            lsDB.setUserID(Constants.Operator);
            if(lsDB.getInfo()) {
                intent = new Intent(mContext, BigImgActivity.class);
                intent.putExtra("url", lsDB.getHeadImg());
                startActivity(intent);
            }
        }
    }

    /**
     * Clears the upload list, cancels the host activity's tasks, opens the login screen and
     * finishes the host. The host must be a BaseActivity or the cast throws.
     */
    private void  exitToLoginPage(){
        UploadingAdapter.getAdapter().clearData();
        ((BaseActivity)getActivity()).cancelAllTask();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 from any request swaps in a new list fragment under "watch" and switches
        // the main screen to that tab. The host must be a MainActivity.
        if(resultCode == 1){
            Constants.fragmentMap.put("watch",new NewContListFragement());
            ((MainActivity) getActivity()).turnAnyStep("watch");
            ((MainActivity)getActivity()).changeBackground("watch");
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (data != null) {
                    // The scanner returns its text in the "result" extra; MainLogic parses it and
                    // answers through the handler.
                    String result = data.getExtras().getString("result");
                    try {
                        mainLogic.zXingLogic(result, handler,getActivity());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "扫码结果解析失败。", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    /**
     * Delivered on the main thread; only the "sendMessages" text opens the recording screen,
     * flagged as coming from a scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(SendMessageBean bean){
        if(bean.getMessage().equals("sendMessages")){
            Intent intent = new Intent();
            intent.putExtra("isZXing", true);
            intent.setClass(mContext, RecogniseRecordeActivity.class);
            startActivityForResult(intent, 100);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued messages and callbacks so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        progressDialog = null;
        EventBus.getDefault().unregister(this);
    }

}
