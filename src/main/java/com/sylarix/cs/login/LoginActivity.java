/*
 * Runs the login screen and its startup. onCreate binds the views and may show a root-device
 * warning, then nomalLaunch requests runtime permissions, prepares the local SQLite database,
 * restores remembered credentials and branches on intent extras. With eHome data it logs in
 * automatically; otherwise it checks the version and waits for a phone-number or agent-code login.
 * LoginLogic receives the MainHandler and reports back through Message codes, which dismiss the
 * progress dialog and then save credentials and open MainActivity, or show errors. A permission
 * result re-enters nomalLaunch, so initData runs only after every permission check has passed.
 */
package com.sylarix.cs.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.sylarix.cs.R;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.regist.SelectChannelActivity;
import com.sylarix.cs.utils.BuildSelector;
import com.sylarix.cs.utils.CheckRootUtil;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.DBConnPool;
import com.sylarix.cs.utils.DBUtils;
import com.sylarix.cs.utils.DbOpenHelper;
import com.sylarix.cs.utils.FileUtil;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.caught_exception.ExceptionHandler;
import com.sylarix.cs.utils.common.CheckUtils;
import com.sylarix.cs.utils.common.PreferenceUtil;
import com.sylarix.cs.utils.event_handle.DownloadEvent;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the login, switch-type, forgot-password and register
 * views; the privacy link uses its own listener.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so every instance shares it; onCreate sets it from isPad and onResume reads it to
     * pick the screen orientation.
     */
    public static boolean isIpad = false;
    /**
     * Values for currentLoginType, also saved under "login_type"; changeViewForLogin(int) ignores
     * any other value.
     */
    public static int LOGIN_TYPE_PHONE = 1;
    public static int LOGIN_TYPE_AGENT_CODE = 2;
    /**
     * All of these are requested in one call; onRequestPermissionsResult maps each of the seven to
     * its own denial toast.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Matched in onRequestPermissionsResult so results from other requests are ignored.
     */
    private final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Created lazily by mockLogin or attemptLogin and reused; MainHandler dismisses it, and onStop
     * and onDestroy drop the reference.
     */
    private ProgressDialog progressDialog = null;
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Created only in initData, so it stays null until permissions pass; onDestroy checks for null
     * for that reason.
     */
    private MainHandler handler;
    private Button btn_login;
    private EditText edt_username, edt_password;
    private CheckBox btn_remember_password;
    private TextView btn_forgot_password;
    private TextView tv_version,tvChangeLoginType, tv_yszc1;
    private CheckBox iv_check;
    private Button btn_passwordVisibale;
    private TextView tv_bangDing; // 绑定注册

    /**
     * Also created only in initData; the login and register clicks are gated by hasPermission1,
     * which is true once initData can have run.
     */
    private LoginLogic logic;
    private SharedPreferences preferences;
    /**
     * Set to true by MainHandler on codes 3000, 4000, 4660 and 2000.
     */
    private boolean checkVersionAgain = false;
    /**
     * Becomes true when permissionCheck passes or every requested permission is granted, and false
     * when a storage permission is denied.
     */
    private boolean hasPermission1 = false;
    /**
     * Set by updateCameraDialog, so updateCamera shows the camera prompt at most once per activity
     * instance.
     */
    private boolean showCameraDia = false;
    /**
     * Filled by getIntentData; eHomeInit runs only when the flag is true and eData is non-null.
     */
    private boolean isEHome = false;
    private String eData;
    /**
     * Loaded from the "dbversion" preference with a default of 1; initData stamps the file and
     * stores 2 when it is 1.
     */
    private int dbVersion = 1;
    /**
     * Stays -1 until a DownloadEvent arrives or MainHandler handles code 1004, which sets it to 0.
     */
    private int downloadStatus = -1;
    private int currentLoginType;

    /**
     * 检查安装包是否被修改
     */
    private void checkAPKmd5(String md5) {
        // When apkVerifyWithMD5 returns true, a dialog that cannot be cancelled is shown; its only
        // button ends the process.
        boolean isTheSame = FileUtil.apkVerifyWithMD5(this, md5);
        if(isTheSame){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_tip)
                    .setMessage("您使用的应用非官方版本, 请到公司提供的正式下载地址下载安装。")
                    .setCancelable(false)
                    .setPositiveButton("确认", (dialog, which) -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialog.dismiss();
                    }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Phone login is the default; normalInit may replace it with the saved "login_type".
        currentLoginType = LOGIN_TYPE_PHONE;

        // The "config" preferences hold remembered credentials, the login type and the camera
        // prompt state.
        preferences = PreferenceUtil.getPreference(this, "config");
        ExceptionHandler.getInstance().init();
        // Views must be bound before nomalLaunch, because initData and normalInit write into the
        // text fields.
        initCtrl();
        boolean isroot = CheckRootUtil.isDeviceRooted();
        // Devices whose model contains "rk3288" count as not normal, so the root warning is
        // skipped on them even when rooted.
        boolean nomal = !(Build.MODEL.contains("rk3288"));
        // On a rooted device the launch waits until the user confirms the warning; otherwise it
        // starts at once.
        if (isroot && nomal) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("检测手机已ROOT,请谨慎操作" + Build.MODEL).setCancelable(false).setPositiveButton("确认", (dialog, which) -> {
                dialog.dismiss();
                nomalLaunch();
            }).show();
        } else {
            nomalLaunch();
        }

        // This is set before onResume first runs, so the first orientation choice already uses it.
        isIpad = isPad(getBaseContext());
    }

    /**
     * 判断是否是平板
     */
    public static boolean isPad(Context context) {

        // Keeps only the screen-size bits of screenLayout; LARGE and XLARGE count as a tablet,
        // while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Called from onCreate, or from the root dialog, and again from onRequestPermissionsResult; a
     * missing permission stops it before initData.
     */
    private void nomalLaunch() {
        if (!permissionCheck()) {
            return;
        }
        hasPermission1 = true;
        // initData must come first because it creates logic and handler, which both init branches
        // use; getIntentData must follow so isEHome is set before branching.
        initData();
        getIntentData();
        // An eHome flag without data falls back to the normal login screen.
        if (isEHome && eData != null) {
            eHomeInit();
        } else {
            normalInit();
        }

    }

    /**
     * Extras are read only when "isEHome" is present. Both key spellings are accepted, and
     * "eHomeInfo" wins if both exist because it is read last.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("isEHome")) {
            isEHome = intent.getBooleanExtra("isEHome", false);
            if (intent.hasExtra("ehomeinfo")) {
                eData = intent.getStringExtra("ehomeinfo");
            }
            if (intent.hasExtra("eHomeInfo")) {
                eData = intent.getStringExtra("eHomeInfo");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Extras are read again on each start until eHome mode is set; after that the values are
        // kept.
        if (!isEHome) {
            getIntentData();
        }
    }

    private void initCtrl() {
        tv_yszc1 = (TextView) findViewById(R.id.tv_yszc1);
        iv_check = (CheckBox) findViewById(R.id.iv_check);
        btn_remember_password = (CheckBox) findViewById(R.id.cb_remember_pwd);
        btn_forgot_password = (TextView) findViewById(R.id.tv_forgot_pwd);
        btn_forgot_password.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        tv_bangDing = (TextView) findViewById(R.id.tv_login_register);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tvChangeLoginType = (TextView) findViewById(R.id.tv_change_login_type);

        tv_bangDing.setOnClickListener(this);
        tvChangeLoginType.setOnClickListener(this);
        // The privacy link opens YSZCActivity with no fast-click or permission check.
        tv_yszc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, YSZCActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        handler = new MainHandler(this);
        // Training mode is switched off on every launch.
        PreferenceUtil.putBoolean(preferences, "isTrainMode", false);
        logic = new LoginLogic();
        logic.initCommonConstants(this);

        // A failed copy only shows a toast; opening the database below still goes ahead.
        try {
            CommonUtils.copyDBFile(this, DBConnPool.getDBPath());
        } catch (Exception e) {
            Toast.makeText(this, "糟糕，数据库拷贝失败了= =!", Toast.LENGTH_LONG).show();
        }
        SharedPreferences sp = PreferenceUtil.getPreference(this, "config", Context.MODE_PRIVATE);
        dbVersion = PreferenceUtil.getInt(sp, "dbversion", 1);
        // On first use the file is stamped as version 1, so the helper built with version 2 below
        // sees an older schema version.
        if (dbVersion == 1) {
            // Flags 0 opens the database read-write.
            SQLiteDatabase versionDb = SQLiteDatabase.openDatabase(DBConnPool.getDBPath() + "sss.db", null, 0);
            versionDb.setVersion(1);
            versionDb.close();
        }
        DbOpenHelper dbOpenHelper = new DbOpenHelper(this, DBConnPool.getDBPath() + "sss.db", null, 2);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The writable database is shared through App for the rest of the app.
        App.setDb(db);
        // The preference moves to 2 only after the helper has opened the database; commit writes
        // it synchronously.
        if (dbVersion == 1) {
            sp.edit().putInt("dbversion", 2).commit();
        }
        // A "sss.db" found at the root of external storage triggers DBUtils.copyData.
        if (hasWrongDbFile()) {
            DBUtils.copyData(this, "sss.db");
        }
        logic.checkSP(this);
        // 读取记住的账号和密码
        String pwd = preferences.getString("login_password", "");
        // Credentials are restored only when a non-empty password was saved, which happens only
        // with "remember password" checked.
        if (!pwd.equals("")) {
            String userName = preferences.getString("login_username", "");
            edt_username.setText(userName);
            edt_password.setText(pwd);
            btn_remember_password.setChecked(true);
        }

        tv_version.setText("Version:1.1.0");
    }

    private boolean hasWrongDbFile() {
        File dbfile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "sss.db");
        boolean file = dbfile.exists();
        // This string comparison is always true, so the method's result is just whether the file
        // exists.
        boolean system = "release".equals("release");
        return file && system;
    }

    private void normalInit() {
        // Hands LoginLogic the crash-log folder on external storage.
        logic.checkErrorFile(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/crash-easyRecord/");
        logic.checkVersion(this, handler);
        String pwd = preferences.getString("login_password", "");
        // The default of 0 matches neither type, so on a first run changeViewForLogin(int) changes
        // nothing and phone login from onCreate stays.
        int logintype = preferences.getInt("login_type", 0);
        changeViewForLogin(logintype);
        if (!pwd.equals("") && !pwd.equals("")) {
            String userName = preferences.getString("login_username", "");
            edt_username.setText(userName);
            edt_password.setText(pwd);
            btn_remember_password.setChecked(true);
        }

    }

    /**
     * 初始化(eHome方式)
     */
    private void eHomeInit() {
        // eHome mode starts the version check and the automatic login together, with no user
        // input.
        logic.checkVersion(this, handler);
        mockLogin();
    }

    private void mockLogin() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
        }
        // The dialog cannot be cancelled; in eHome mode MainHandler keeps it open on a 1000
        // success until the activity leaves.
        progressDialog.setCancellable(false).setLabel("正在初始化").show();
        try {
            // If mockLogin throws JSONException, the dialog is closed here and a failure toast is
            // shown.
            logic.mockLogin(eData, handler, this);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, "初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: //登录
                // The click is dropped when CheckUtils.isFastClick returns false.
                if (!CheckUtils.isFastClick()) {
                    return;
                }
                // Checks run in order: storage permission, then privacy consent, then field
                // validation in attemptLogin.
                if (!hasPermission1) {
                    ToastUtils.showToast(this, "没有获取到外部储存读写权限,请开启权限后重启APP并重试。", Toast.LENGTH_SHORT);
                    return;
                }
                if (!iv_check.isChecked()) {
                    ToastUtils.showToast(this, "请先阅读并同意隐私政策", Toast.LENGTH_SHORT);
                    return;
                }
                attemptLogin();
                break;
            case R.id.tv_change_login_type:
                // Toggles between the two types; the no-argument changeViewForLogin also clears
                // both fields.
                currentLoginType = currentLoginType == LOGIN_TYPE_PHONE ? LOGIN_TYPE_AGENT_CODE : LOGIN_TYPE_PHONE;
                changeViewForLogin();
                break;
            case R.id.tv_forgot_pwd: // 忘记密码
                if (!CheckUtils.isFastClick()) {
                    return;
                }
                Intent intent1 = new Intent();
                intent1.setClass(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_login_register:
                if (!CheckUtils.isFastClick()) {
                    return;
                }
                if (hasPermission1) {
                    Intent intent = new Intent();
                    intent.setClass(this, SelectChannelActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "没有获取到外部储存读写权限,请开启权限后重启APP并重试。", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Used to restore a saved type. It limits input to 11 characters for phone and 14 for agent
     * code. It leaves the field text as it is, so remembered credentials can be set afterwards,
     * and ignores any other type value.
     */
    private void changeViewForLogin(int type) {
        if (type == LOGIN_TYPE_AGENT_CODE) {
            edt_username.setHint(R.string.hint_login_agentcode);
            InputFilter[] filters = {new InputFilter.LengthFilter(14)};
            edt_username.setFilters(filters);
            tvChangeLoginType.setText(R.string.login_by_phone);
            currentLoginType = type;
        } else if (type == LOGIN_TYPE_PHONE) {
            edt_username.setHint(R.string.hint_login_username);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            edt_username.setFilters(filters);
            tvChangeLoginType.setText(R.string.login_by_agent_code);
            currentLoginType = type;
        }
    }

    /**
     * Switches the layout to match currentLoginType and empties both fields, so text typed for one
     * type is not sent as the other.
     */
    private void changeViewForLogin() {
        if (currentLoginType == LOGIN_TYPE_PHONE) {
            edt_username.setHint(R.string.hint_login_username);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            edt_username.setFilters(filters);
            tvChangeLoginType.setText(R.string.login_by_agent_code);
        } else {
            edt_username.setHint(R.string.hint_login_agentcode);
            InputFilter[] filters = {new InputFilter.LengthFilter(14)};
            edt_username.setFilters(filters);
            tvChangeLoginType.setText(R.string.login_by_phone);
        }
        edt_username.setText("");
        edt_password.setText("");
    }

    /**
     * 检查 权限是否开启
     */
    private boolean permissionCheck() {
        // Below API 23, permissions are granted at install, so the launch goes ahead at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 版本是否大于等于6.0
            return true;
        }
        int permissionCheck = 0;
        boolean shouldShow = false;
        for (String permission : permissionManifest) {
            // PermissionChecker returns 0 for granted, so any other result marks a missing
            // permission.
            if (PermissionChecker.checkSelfPermission(LoginActivity.this, permission) != 0) {
                permissionCheck = -1;
            }
            // The rationale is true for a permission the user denied earlier without choosing
            // never to ask again; it only adds a toast before the request.
            if (shouldShowRequestPermissionRationale(permission)) {
                shouldShow = true;
            }
        }

        if (permissionCheck != 0) {
            if (shouldShow) {
                Toast.makeText(this, "双录需要您同意所申请的所有权限才能正常使用，请开通所有权限。", Toast.LENGTH_LONG).show();
            }
            // All seven are requested again, even ones already granted; returning false makes
            // nomalLaunch stop and wait for onRequestPermissionsResult.
            requestPermissions(permissionManifest, PERMISSION_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hasPermission = true;
            // Each denied permission gets its own toast. Since all seven are mapped, any denial
            // keeps hasPermission false and blocks the relaunch.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    int toastTip = 0;
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        toastTip = R.string.no_camera_permission;
                    } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                        toastTip = R.string.no_record_audio_permission;
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        toastTip = R.string.no_read_external_storage_permission;
                        // A denied storage permission also blocks the login and register clicks
                        // through hasPermission1.
                        hasPermission1 = false;
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        toastTip = R.string.no_write_external_storage_permission;
                        hasPermission1 = false;
                    } else if (Manifest.permission.ACCESS_WIFI_STATE.equals(permissions[i])) {
                        toastTip = R.string.no_access_wifi_state_permission;
                    } else if (Manifest.permission.CHANGE_WIFI_STATE.equals(permissions[i])) {
                        toastTip = R.string.no_change_wifi_state_permission;
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                        toastTip = R.string.no_access_coarse_location_permission;
                    }
                    if (toastTip != 0) {
                        ToastUtils.showToast(LoginActivity.this, toastTip);
                        hasPermission = false;
                    }
                }
            }
            // If the request was interrupted and the arrays are empty, hasPermission stays true;
            // nomalLaunch then runs permissionCheck again, which asks for whatever is still
            // missing.
            if (hasPermission) {
                hasPermission1 = true;
                nomalLaunch();
            }
        }
    }

    private void attemptLogin() {

        // Reset errors.
        edt_username.setError(null);
        edt_password.setError(null);

        String phoneNum = edt_username.getText().toString();
        String password = edt_password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The password is checked before the username, so with both empty only the password toast
        // appears.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, getString(R.string.password_required), Toast.LENGTH_SHORT).show();
            focusView = edt_password;
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(LoginActivity.this, getString(R.string.username_required), Toast.LENGTH_SHORT).show();
            focusView = edt_username;
            return;
        }
        if (!cancel) {
            try {
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(this);
                }
                // The dialog is shown before the request; MainHandler dismisses it when the result
                // message arrives.
                progressDialog.setCancellable(false).setLabel("正在登录").show();
                // currentLoginType tells LoginLogic whether the username field holds a phone
                // number or an agent code.
                logic.login(phoneNum, password, handler, this, currentLoginType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            focusView.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending result messages so none run against the destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        progressDialog = null;
    }

    /**
     * The prompt shows when no camera version is stored, or the stored version differs from the
     * properties value, or they match and "isShowCameraDia" is empty or "true". For example, a
     * stored "2", a properties "2" and the flag "false" give no dialog, while a stored "1" and a
     * properties "2" give one whatever the flag.
     */
    private void updateCamera() {
        if (!showCameraDia) {
            String result = preferences.getString("camera_version", "");
            if (!result.equals("")) {
                String version = new BuildSelector(this).getValueFromProperties("cameraVersion");
                if (result.equals(version)) {
                    String result2 = preferences.getString("isShowCameraDia", "");
                    if (!result2.equals("")) {
                        if (result2.equals("true")) {
                            updateCameraDialog();
                        }
                    } else {
                        updateCameraDialog();
                    }
                } else {
                    updateCameraDialog();
                }
            } else {
                updateCameraDialog();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only in eHome mode is a showing dialog dismissed and dropped on stop; mockLogin creates
        // a new one if needed.
        if (null != progressDialog && isEHome) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void updateCameraDialog() {
        showCameraDia = true;
        final SharedPreferences.Editor editor = preferences.edit();
        String version = new BuildSelector(this).getValueFromProperties("cameraVersion");
        // The current camera version is recorded before showing, so "never prompt" is honoured by
        // updateCamera only while that version stays the same.
        editor.putString("camera_version", version);
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(R.string.dialog_title_prompt);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.show_camera_dialog);
        // Opens a web page through an ACTION_VIEW intent.
        builder.setPositiveButton(R.string.besure, new DialogInterface.OnClickListener() {// 去升级摄像头
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.baidu.com/");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Writing "false" through the shared editor suppresses the prompt until the camera version
        // changes.
        builder.setNegativeButton(R.string.no_prompt, new DialogInterface.OnClickListener() {// 记住，以后永不提示
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putString("isShowCameraDia", "false");
                editor.apply();
            }
        });
        // Changes nothing, so the prompt can show again on a later activity instance.
        builder.setNeutralButton(R.string.dierb_jump, new DialogInterface.OnClickListener() {// 下次跳过
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Delivered on the main thread, so downloadStatus is only written from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandle(DownloadEvent downloadEvent) {
        downloadStatus = downloadEvent.getDownloadStauts();
    }

    /**
     * Static with a WeakReference, so queued messages do not keep a destroyed activity alive;
     * messages for a missing or finishing activity are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        public MainHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            LoginActivity activity = null;
            if (mActivity == null) {
                activity = null;
            } else {
                activity = mActivity.get();
            }
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            if (activity.progressDialog != null) {
                // Every message closes the progress dialog except a 1000 success in eHome mode,
                // where the activity finishes straight away.
                if (!activity.isEHome || msg.what != 1000) {
                    activity.progressDialog.dismiss();
                }
            }

            super.handleMessage(msg);
            final LoginActivity loginActivity = activity;
            switch (msg.what) {

                case 3913: // eHome 登录成功
                case 1000: // 登录成功
                    // eHome success passes msg.obj as a String extra and finishes without touching
                    // saved credentials or the login type.
                    if (activity.isEHome) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        intent.putExtra("isEHome", true);
                        intent.putExtra("jumpTermnData", (String) msg.obj);
                        activity.startActivity(intent);
                        activity.finish();
                        return;
                    }
                    // Saves or clears the credentials to match the checkbox; the saved login type
                    // lets normalInit restore the same mode next time.
                    if (activity.btn_remember_password.isChecked()) {
                        PreferenceUtil.putString(activity.preferences, "login_password", activity.edt_password.getText().toString());
                        PreferenceUtil.putString(activity.preferences, "login_username", activity.edt_username.getText().toString());
                    } else {
                        PreferenceUtil.putString(activity.preferences, "login_password", "");
                        PreferenceUtil.putString(activity.preferences, "login_username", "");
                    }
                    PreferenceUtil.putInt(activity.preferences, "login_type", activity.currentLoginType);
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);

                    activity.finish();
                    break;
                // Codes 3000 and 4000 act the same; msg.obj must be non-null because its text is
                // shown.
                case 3000:
                    activity.checkVersionAgain = true;
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4000: // 错误提示
                    activity.checkVersionAgain = true;
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 1003:
                    // msg.obj must be a JSONObject for this cast to succeed.
                    JSONObject object = (JSONObject) msg.obj;
                    activity.logic.updateOnline(object, activity);
                    break;
                case 1004:
                    // Posts status 0 on the default EventBus and also sets the field directly.
                    DownloadEvent downloadEvent = new DownloadEvent();
                    downloadEvent.setDownloadStauts(0);
                    EventBus.getDefault().post(downloadEvent);
                    activity.downloadStatus = 0;
                    break;
                case 4660: // 首次登录提示，跳转修改密码
                    activity.checkVersionAgain = true;
                    String pNum = "";
                    pNum = activity.edt_username.getText().toString();
                    // Message.getData never returns null, so pNum always comes from the bundle's
                    // "phoneNum" entry and is null when that entry is absent.
                    if (null != msg.getData()) {
                        pNum = msg.getData().getString("phoneNum");
                    }
                    final String phoneNum = pNum;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Confirming opens ForgotPasswordActivity in first-login mode with that phone
                    // number; loginActivity is the final copy the inner listener needs.
                    builder.setTitle(R.string.dialog_title_tip).setMessage(msg.obj.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(loginActivity, ForgotPasswordActivity.class);
                            intent.putExtra("FIRST_LOGIN", true);
                            intent.putExtra("LOGIN_PHONE_NUM", phoneNum);
                            loginActivity.startActivity(intent);
                        }
                    }).create();
                    builder.show();
                    break;

                case 2000: // 服务器错误信息
                    activity.checkVersionAgain = true;
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    // A null listener means the button only closes the dialog.
                    builder1.setTitle(R.string.dialog_title_server_error).setMessage(msg.obj.toString()).setPositiveButton("确定", null).create();
                    builder1.show();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Tablets are forced to landscape. Phones are set to portrait unless landscape is already
        // requested, in which case landscape stays.
        if (isIpad) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        super.onResume();
    }
}
