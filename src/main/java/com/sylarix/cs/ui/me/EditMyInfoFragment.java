/*
 * Lets the signed-in user view and edit their profile: name, sex, qualification code and date,
 * certificate number, channel, role and head photo. Once the views are bound in onCreateView,
 * initData creates the handler, the logic helper and the progress dialog, requests the channel
 * list and fills the form from the local user record. Dialogs write each choice into a text view
 * and into the channel and role fields. On save, checkInfo validates the form, the record is
 * updated locally, and EditMyInfoLogic uploads it with the photo file. Background results come
 * back as Message codes to MainHandler, which dismisses the shared progress dialog and touches the
 * fragment only while its activity is alive.
 */
package com.sylarix.cs.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.ui.regist.RegistLogic;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.FileUtil;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class EditMyInfoFragment extends Fragment implements View.OnClickListener{
    private TextView et_qulification_date;
    private TextView et_sex;
    private EditText et_name;
    private EditText et_qulification_code;
    private EditText et_certificate_code;
    private Button bt_save;
    private RelativeLayout rl_select_sex;
    private RelativeLayout rl_qulification_date;
    private SharedPreferences preferences;
    private TextView tv_isTrainMode;
    private ImageView shoot_touxiang;
    /**
     * Static so the static MainHandler can dismiss it on any reply; it is recreated in initData
     * and set to null in onDestroy.
     */
    private static ProgressDialog progressDialog;
    private Button me_head_back;
    private Context mContext;
    private EditMyInfoLogic logic;
    private MainHandler handler;
    /**
     * File the camera was told to write to; onActivityResult stops with a toast when it is null.
     */
    private File mResult1;
    /**
     * Empty until intentCamera runs, then the full path of the head photo file that is passed to
     * updateUserData on save.
     */
    private String imagePath = "";
    /**
     * Maps each channel value to its display name; it is filled from the 1011 reply, and while it
     * is empty the channel dialog is not shown.
     */
    private HashMap<String, String> channelMap = new HashMap<>();
    private TextView et_channel;
    /**
     * Parallel arrays from the channel list reply: index i of valueChannel is the code that gets
     * saved, and index i of displayChannel is the label shown for it.
     */
    private String[] valueChannel;
    private String[] displayChannel;
    private LSUserDB lsUserDB = new LSUserDB();
    //用于存储当前用户的渠道
    private String channel = "";
    //用于存储当前用户的角色（M/P/S）
    private String role = "";
    private RelativeLayout rl_channel;
    private TextView et_role;
    private RelativeLayout rl_role;

	 /**
	  * Parallel to roleNames: picking roleNames[i] in the role dialog stores valueRole[i] into
	  * role, and checkInfo uses this array to accept only M or P for channel A11.
	  */
	 final String[] valueRole = { "M", "P" };//客经，规划师
	 final String[] roleNames = { "客户经理", "保险规划师"};

    public EditMyInfoFragment(){ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_mine_info, container, false);
        // Only binds views here; data loading waits for onActivityCreated so that getActivity can
        // supply the context used by initData.
        initCtrl(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化控件*/
    private void initCtrl(View view){
        et_sex = (TextView) view.findViewById(R.id.et_sex);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_channel = (TextView) view.findViewById(R.id.et_channel);

        bt_save = (Button) view.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);

        me_head_back = (Button) view.findViewById(R.id.me_head_back);
        me_head_back.setOnClickListener(this);

        tv_isTrainMode = (TextView) view.findViewById(R.id.tv_is_train_mode);

        shoot_touxiang = (ImageView) view.findViewById(R.id.shoot_touxiang);
        shoot_touxiang.setOnClickListener(this);

        et_qulification_code = (EditText) view.findViewById(R.id.et_qulification_code);
        et_qulification_date = (TextView) view.findViewById(R.id.et_qulification_date);
        et_certificate_code = (EditText) view.findViewById(R.id.et_certificate_code);

        rl_select_sex = (RelativeLayout) view.findViewById(R.id.rl_select_sex);
        rl_select_sex.setOnClickListener(this);
        rl_qulification_date = (RelativeLayout) view.findViewById(R.id.rl_qulification_date);
        rl_qulification_date.setOnClickListener(this);

        et_role = (TextView) view.findViewById(R.id.et_role);
        rl_channel = (RelativeLayout)view.findViewById(R.id.rl_channel);
        rl_channel.setOnClickListener(this);
        rl_role = (RelativeLayout)view.findViewById(R.id.rl_role);
        rl_role.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        mContext = getActivity();
        // mContext must be set first, because checkTrainMode reads SharedPreferences through it.
        checkTrainMode(tv_isTrainMode);
        handler =  new MainHandler(this);
        logic = new EditMyInfoLogic(mContext);
        progressDialog = new ProgressDialog(mContext);

        // Requests the channel list; the reply reaches MainHandler as what 1011 and fills
        // channelMap and the channel label.
        RegistLogic.getChannelDropListData(handler, mContext);
        getUserInformation();
    }

    /**
     * 获取当前用户信息，本地存在则从本地数据获取并显示
     * */
    private void getUserInformation(){
        // getDataFromDB fills lsUserDB in place; when it returns false the form stays empty.
        if(logic.getDataFromDB(lsUserDB)){
            //数据库中查到数据
            showData(lsUserDB);
        }
    }


    /**
     * Copies the record into the form and into the channel and role fields, then shows the head
     * image from cache or starts its download.
     */
    private void showData(LSUserDB db) {
        String qulification_code = db.getISECNo();
        String qulification_date = db.getISECDate();
        String certificate_code = db.getCCIANo();
         // The role code (M, P or S) is read from the ModifyTime column of the user record, and
         // the save path writes it back there.
         role = db.getModifyTime();
         channel = db.getChannel();
        String name = db.getName();
        String sex = db.getSex();
        et_name.setText(name);
        // Stored sex codes map to labels: 0 becomes 男, 1 becomes 女, and anything else becomes an
        // empty label, which checkInfo later rejects.
        if("0".equals(sex)){
            sex = "男";
        }else if("1".equals(sex)){
            sex = "女";
        }else{
            sex = "";
        }

        et_sex.setText(sex);
        et_qulification_code.setText(qulification_code);
        et_qulification_date.setText(qulification_date);
        et_certificate_code.setText(certificate_code);

        // Only channel A11 shows the role row; A16 hides both the role and channel rows, and any
        // other channel leaves the rows as the layout set them.
        if(channel.equals("A11")){
            rl_role.setVisibility(View.VISIBLE);
            if(role.equals("M")){
                et_role.setText("客户经理");
            }else if(role.equals("P")){
                et_role.setText("保险规划师");
            }
        }else if(channel.equals("A16")){
            rl_role.setVisibility(View.GONE);
            rl_channel.setVisibility(View.GONE);
        }

        //头像处理
        try {
            // With no head image URL, the default picture is shown and the method returns early.
            if(db.getHeadImg() == null || db.getHeadImg().equals("")){
                shoot_touxiang.setImageResource(R.mipmap.touxiang);
                return;
            }
            //获取缓存中是否有图片文件
            String uuidKey = "" + db.getHeadImg().hashCode();
            Bitmap bitmap = logic.getBitmapFromCache(uuidKey);
            if (bitmap != null) {
                shoot_touxiang.setImageBitmap(bitmap);
            } else {
                //缓存中没有图片文件，则下载头像图片并缓存
                progressDialog.setCancellable(false).setLabel("正在获取头像，请稍后。").show();
                //调用图片下载方法
                String key = "" + db.getHeadImg().hashCode();
                logic.downLoadHeadAndSave2Cache(handler, key, db.getHeadImg());
            }
        } catch (IOException e) {
            Toast.makeText(mContext, "获取头像失败。", Toast.LENGTH_LONG).show();
            shoot_touxiang.setImageResource(R.mipmap.touxiang);
        }
    }

    /**位于培训模式时，顶部显示文本，否则隐藏*/
    private void checkTrainMode(TextView tv_isTrainMode){
        // Reads the isTrainMode flag from the private config preferences, defaulting to false when
        // it is unset.
        preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (preferences.getBoolean("isTrainMode", false)) {
            tv_isTrainMode.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the banner's space in the layout.
            tv_isTrainMode.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_save: //保存个人信息
                // Validation shows its own toast, so a failure simply returns.
                if(!checkInfo()){
                    return;
                }

                // The record is re-read for the current operator before the form values are copied
                // in; when getInfo returns false, the save stops without a message.
                lsUserDB.setUserID(Constants.Operator);
                //更新
                if(!lsUserDB.getInfo()){
                    return;
                }
                lsUserDB.setISECDate(et_qulification_date.getText().toString());
                lsUserDB.setISECNo(et_qulification_code.getText().toString());
                lsUserDB.setCCIANo(et_certificate_code.getText().toString());
                lsUserDB.setName(et_name.getText().toString());
                lsUserDB.setChannel(channel);
                lsUserDB.setModifyTime(role);
                // Any label other than 男 is saved as 1.
                String sex;
                if(et_sex.getText().toString().equals("男")){
                     sex = "0";
                }else{
                     sex = "1";
                }
                lsUserDB.setSex(sex);
                // The local record is updated first and then the server upload starts; the screen
                // closes only when MainHandler receives what 1000.
                lsUserDB.update();

                try {
                    progressDialog.setCancellable(false).setLabel("正在保存，请稍后。").show();
                    logic.updateUserData(handler, lsUserDB, new File(imagePath));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.me_head_back:
                getActivity().finish();
                break;
            case R.id.shoot_touxiang:
                // Keeps the target file so that onActivityResult can process it after the camera
                // returns.
                mResult1 = intentCamera();
                break;
            case R.id.rl_select_sex:
                new AlertDialog.Builder(getActivity()).setTitle("请选择性别")
                        .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    et_sex.setText("男");
                                }else {
                                    et_sex.setText("女");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.rl_qulification_date:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LinearLayout linear = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_date, null);
                final DatePicker datePicker = (DatePicker) linear.findViewById(R.id.dpPicker);
                datePicker.setCalendarViewShown(false);
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();calendar.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
                builder.setView(linear);
                builder.setTitle("设置日期信息");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, hence the +1; month index 2 and day 5
                        // give the suffix -03-05, with two-digit padding.
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        et_qulification_date.setText(sb);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
            case R.id.rl_channel://选择渠道
                // With no channel list the dialog would have nothing to show, so the list is
                // requested again and the user has to tap once more after it arrives.
                if (channelMap.isEmpty()) {
                    RegistLogic.getChannelDropListData(handler, mContext);
                    return;
                }
                new android.app.AlertDialog.Builder(getActivity()).setTitle("请选择渠道")
                        .setItems(displayChannel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_channel.setText(displayChannel[which]);
                                channel = valueChannel[which];
                                //渠道为A11时显示角色选择，其他渠道角色默认为S
                                if (!channel.equals("A11")) {
                                    role = "S";
                                    rl_role.setVisibility(View.GONE);
                                } else {
                                    // Choosing a non-A11 channel set role to S, so switching back
                                    // to A11 clears it; checkInfo then requires a fresh choice of
                                    // M or P.
                                    if ("S".equals(role)) {
                                        role = "";
                                        et_role.setText("");
                                    }
                                    rl_role.setVisibility(View.VISIBLE);
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.rl_role://选择角色
                new android.app.AlertDialog.Builder(getActivity()).setTitle("请选择角色")
                        .setItems(roleNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_role.setText(roleNames[which]);
                                role = valueRole[which];
                                dialog.dismiss();
                            }
                        }).show();

                break;
            default:break;
        }

    }
    /**
     * Builds the headImg folder under the media folder, names the file after Constants.Operator
     * with .jpg, starts the camera with request code 1 and returns that file.
     */
    public  File intentCamera(){
        imagePath = CommonUtils.getMediaFolderPath(mContext) + File.separator
                + "VideoRecorder" + File.separator  + "headImg" + File.separator;
        FileUtil.mkDir(imagePath);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Each new photo by the same operator reuses this path and overwrites the earlier file.
        imagePath = imagePath + Constants.Operator + ".jpg";
        File cametaImgFile = new File(imagePath);
        Uri contentUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", cametaImgFile);
        } else {
            contentUri = Uri.fromFile(cametaImgFile);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

        cameraIntent.putExtra("return-data", true);
        startActivityForResult(cameraIntent, 1);
        return cametaImgFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        // Cancelled captures and other request codes are ignored, and the current picture stays in
        // place.
        if(resultCode == Activity.RESULT_OK)
        {
            //压缩图片并刷新
            if(requestCode == 1){//相机获得头像
                if(mResult1 == null){
                    Toast.makeText(mContext, "没有照片哦", Toast.LENGTH_LONG).show();
                    return;
                }
                // saveNewHeadImgFile processes the captured file and returns the bitmap to
                // display.
                bitmap = logic.saveNewHeadImgFile(mResult1);
                shoot_touxiang.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Returns false after a toast at the first failure: an invalid name, a missing sex, name or
     * channel, an A11 channel without role M or P, or only one of the qualification code and date.
     */
    private boolean checkInfo(){
        String ISECNo = et_qulification_code.getText().toString();
        String ISECDate = et_qulification_date.getText().toString();
        String CCIANo = et_certificate_code.getText().toString();
        String name = et_name.getText().toString();
        String sex = et_sex.getText().toString();

        if(!CommonUtils.verifyName(name)) {
            Toast.makeText(mContext, "姓名输入错误", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A channel, and for A11 a role, must be chosen before saving.
        if (sex.isEmpty() || name.isEmpty() || channel.equals("")
                || (channel.equals("A11") && !Arrays.asList(valueRole).contains(role))) {
            Toast.makeText(mContext, "录入信息不完整，请重新录入后再试。", Toast.LENGTH_LONG).show();
            return false;
        }
        // The qualification code and date are optional but go together: both empty or both filled
        // passes, and exactly one filled fails.
        if ((ISECDate.isEmpty() && ISECNo.isEmpty()) || (!ISECNo.isEmpty() && !ISECDate.isEmpty())) {
            return true;
        } else {
            Toast.makeText(mContext, "录入信息不完整，请重新录入后再试。", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so that none is handled for a destroyed fragment, and clears the
        // static dialog reference so it does not outlive the fragment.
        handler.removeCallbacksAndMessages(null);
        progressDialog = null;
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; every reply
     * first dismisses the shared progress dialog and is then ignored if the fragment is collected
     * or its activity is gone or finishing.
     */
    private static class MainHandler extends Handler{
        private final WeakReference<EditMyInfoFragment> mFragment;
        public MainHandler(EditMyInfoFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if(progressDialog != null) progressDialog.dismiss();
            EditMyInfoFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null) return;
            if(fragment.getActivity() == null) return;
            if (fragment.getActivity().isFinishing()) return;

            super.handleMessage(msg);
            switch (msg.what){
                case 1000:  //保存用户信息成功
                    Toast.makeText(fragment.mContext, "保存成功！", Toast.LENGTH_SHORT).show();

                    // Publishes the saved role code globally before closing the screen.
                    Constants.ROLE = fragment.role;
                    fragment.getActivity().finish();
                    break;
                case 1011:  //渠道列表
                    // Builds channelMap by index, which needs channel_value to be at least as long
                    // as channel_display; the label then shows the display name of the user's
                    // current channel.
                    HashMap<String, String[]> mapChannel = (HashMap) msg.obj;
                    fragment.displayChannel = mapChannel.get("channel_display");
                    fragment.valueChannel = mapChannel.get("channel_value");
                    //用于渠道选择
                    List<String> channelList = new ArrayList<String>();
                    channelList.addAll(Arrays.asList(fragment.displayChannel));
                    for(int i =0; i < channelList.size(); i++) {
                        fragment.channelMap.put(fragment.valueChannel[i], channelList.get(i));
                    }
                    fragment.et_channel.setText(fragment.channelMap.get(fragment.channel));
                    break;
                case 1005:  //头像获取成功
                    Bitmap bitmap =  (Bitmap) msg.obj;
                    fragment.shoot_touxiang.setImageBitmap(bitmap);
                    break;
                case 2000:  //服务端错误返回信息
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mContext);
                    // The server error text arrives in msg.obj and is shown in a dialog with a
                    // single confirm button.
                    builder.setTitle(R.string.dialog_title_server_error).
                            setMessage(msg.obj.toString()).setPositiveButton("确定", null).create();
                    builder.show();
                    break;
                case 3000:
                case 4000:  //失败提示信息
                    // An empty failure text shows no toast, but the progress dialog has already
                    // been dismissed above.
                    if (!msg.obj.toString().equals("")) {
                        Toast.makeText(fragment.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                default: break;
            }
        }
    }
}
