/*
 * Runs the bank-channel agent registration form: it gathers identity, contact, agent code, bank,
 * site and manager details and hands every network call to RegistLogic. onCreate wires the views
 * in initCtrl, then initData creates the logic object, the message handler and the company code,
 * and prefetches the bank list. Results come back two ways: as Message codes handled by
 * MainHandler, or as IRegistLogic callbacks that replace the bank and manager lists. Typing a
 * four-character agent code loads or matches the organisation, and a fourteen-character site code
 * loads manager codes. Pressing register validates the name, shows a summary and only then calls
 * regist.
 */
package com.sylarix.cs.ui.regist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Implements IRegistLogic so RegistLogic can push bank lists, manager lists and errors back into
 * this screen, and implements OnClickListener so one onClick handles every button.
 */
public class RegistForBankActivity extends BaseActivity implements View.OnClickListener, IRegistLogic {

    private Context context;
    private EditText edt_name;
    private EditText edt_id_number;
    private TextView edt_company_code;
    private TextView edt_org_code;
    private EditText channel_sp;
    private EditText edt_birthday;
    private EditText edt_tel_number;
    private EditText edt_yanzhengma;
    private EditText edt_password;
    private EditText edt_operator;
    private EditText edt_confirm_password;
    private Button btn_add_manager__code;
    private Button btn_yanzhengma;
    private Button btn_regist;
    private Button btn_OCR;
    private File mResult1;
    private RadioGroup radioGroup;
    private RadioButton male;
    private RadioButton female;

    /**
     * displayOrg and valueOrg are parallel arrays: index i of one is the label for index i of the
     * other. Both stay empty until message 1001 fills them, and the operator watcher uses that
     * emptiness to decide whether to fetch.
     */
    private String[] displayOrg = new String[0];
    private String[] valueOrg = new String[0];

    private SpinnerAdapter adapterChannel;
    private SpinnerAdapter adapterOrg;
    private SpinnerAdapter adapterCom;

    /**
     * These hold the values later passed to dealRegist. company_code is read from properties in
     * initData, org_code is set by setOrgName, and sex starts as the male value to match the
     * default radio choice.
     */
    private String channel_code = "";
    private String company_code = "";
    private String org_code = "";
    private String birth = "";
    private String name = "";
    private String num = "";
    private String sex = "男";
    private String jobNum = "";
    private String managers;
    /**
     * Bank code picked in BankActivity; it is filled only through the request-code 520 result and
     * sent with the registration.
     */
    private String bankCode = "";

    private EditText et_bank;
    private EditText edt_saleCode;
    private LinearLayout ll_manager_code;
    private EditText edt_site;
    private RelativeLayout birthday_spinner;
    private RelativeLayout btn_bank;

    /**
     * One EditText per visible manager row, in the order rows were added; a row's delete button
     * removes its entry so this list matches the layout.
     */
    private List<EditText> managerView_list = new ArrayList<>();
    private List<String> manager_list = new ArrayList<>();

    /**
     * Parallel bank lists from getBankList; all three are passed unchanged to BankActivity, which
     * returns the chosen name and code.
     */
    private ArrayList<String> bankName_list = new ArrayList<>();
    private ArrayList<String> bankNameU_list = new ArrayList<>();
    private ArrayList<String> bankCode_list = new ArrayList<>();

    private ArrayList<String> managerName_list = new ArrayList<>();
    private ArrayList<String> managerCode_list = new ArrayList<>();

    /**
     * Items of the manager picker dialog. Index 0 is always the manual-entry option, so real codes
     * start at index 1, and getManagerList rebuilds the array keeping that slot.
     */
    private String[] managerCodes = {"手动输入"};

    private MainHandler handler;
    private Button head_back;
    // 六位短信验证码
    private int numcode = new SecureRandom().nextInt(900000) + 100000;

    /**
     * Created in initData, after initCtrl has registered listeners that call it; those listeners
     * only fire on later user input.
     */
    private RegistLogic logic;

    /**
     * Static, holding the activity only through a WeakReference, so a queued reply does not keep a
     * closed activity reachable.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<RegistForBankActivity> mActivity;

        public MainHandler(RegistForBankActivity activity) {
            mActivity = new WeakReference<RegistForBankActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The shared progress dialog is dismissed on every message, before the activity
            // checks, so any reply (success or error) ends the registering spinner.
            if (dialog != null) {
                dialog.dismiss();
            }

            RegistForBankActivity activity = mActivity == null ? null : mActivity.get();

            if (activity == null) {
                return;
            }

            // Replies that arrive while the activity is finishing are dropped, so no toast or
            // dialog is shown on a closing window.
            if (activity.isFinishing()) {
                return;
            }

            super.handleMessage(msg);

            switch (msg.what) {

                // Organisation list reply from getOrgDropListData: the display and value of each
                // entry are copied into the parallel arrays at the same index.
                case 1001:
                    //返回数据处理
                    List<JGBMBean.ResultBean> orgs = (List<JGBMBean.ResultBean>) msg.obj;

                    activity.displayOrg = new String[orgs.size()];
                    activity.valueOrg = new String[orgs.size()];
                    for (int i = 0; i < orgs.size(); i++) {
                        activity.displayOrg[i] = orgs.get(i).getDisplay();
                        activity.valueOrg[i] = orgs.get(i).getValue();
                    }

                    // Matching runs only when the server returned entries. An empty reply leaves
                    // both arrays empty, so the next four-character agent code fetches again.
                    if (activity.valueOrg != null && activity.valueOrg.length != 0) {
                        activity.setOrgName();
                    }

                   break;

                // Registration accepted: a long toast tells the user to log in after ten minutes,
                // and the screen closes.
                case 1002:

                    Toast.makeText(activity, "注册成功,请十分钟后登陆!", Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;

                // Shows the message text for confirmation. The positive button enables name,
                // birthday and ID fields and fills them from the name, birth and num fields; the
                // negative button only closes the dialog.
                case 1100:

                    String content = msg.obj.toString();

                    final RegistForBankActivity registActivity = activity;

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

                    builder1.setTitle("信息确认")
                            .setMessage(content)
                            .setNegativeButton("重新检测", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    registActivity.edt_name.setEnabled(true);
                                    registActivity.edt_birthday.setEnabled(true);
                                    registActivity.edt_id_number.setEnabled(true);
                                    registActivity.edt_id_number.setTextSize(13.0f);
                                    registActivity.edt_name.setText(registActivity.name);
                                    registActivity.edt_birthday.setText(registActivity.birth);
                                    registActivity.edt_id_number.setText(registActivity.num);
                                }
                            })
                            .show();

                    break;

                case 1101:
                    Toast.makeText(activity, "扫描失败！", Toast.LENGTH_LONG).show();
                    break;

                case 1500:
                    Toast.makeText(activity, "消息发送成功！", Toast.LENGTH_LONG).show();
                    break;

                // Server error path. When the text is exactly the phone-already-registered
                // message, the countdown is cancelled and onFinish is called by hand, because
                // cancel alone does not run onFinish; that re-enables the code button at once.
                case 2000:

                    if (msg.obj.toString().trim().equals("该手机号已经注册，无法再次注册")) {
                        if (activity.timer != null) {
                            activity.timer.cancel();
                            activity.timer.onFinish();
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builder.show();
                    break;

                // Both codes show the same server-error dialog as 2000 but leave the countdown
                // running.
                case 3000:
                case 4000:
                    AlertDialog.Builder builde = new AlertDialog.Builder(activity);
                    builde.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builde.show();
                    break;

            }
        }
    }

    /**
     * Sixty-second countdown ticking every second. onTick shows whole seconds by integer division,
     * so 59,990 ms left shows 59s. onFinish restores the button's enabled state, background and
     * label.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btn_yanzhengma.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btn_yanzhengma.setEnabled(true);
            btn_yanzhengma.setBackgroundResource(R.drawable.regist_button2);
            btn_yanzhengma.setText(getResources().getString(R.string.getVerificationCode));
        }
    };

    /**
     * Static so the static MainHandler can reach it. It is set when registration is confirmed and
     * cleared in onDestroy.
     */
    private static ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initCtrl looks up every view in it.
        setContentView(R.layout.activity_register_bank);

        // initCtrl must run before initData only for view lookups; initData supplies logic and
        // handler, which the listeners use later.
        initCtrl();
        initData();
    }

    /**
     * Looks up the form views, fills the channel field with its fixed label, and attaches text,
     * focus, radio and click listeners.
     */
    private void initCtrl() {
        edt_saleCode = (EditText) findViewById(R.id.edt_saleCode);
        ll_manager_code = (LinearLayout) findViewById(R.id.ll_manager_code);
        btn_add_manager__code = (Button) findViewById(R.id.iv_dlt_add_manager_code);
        btn_add_manager__code.setOnClickListener(this);

        birthday_spinner = (RelativeLayout) findViewById(R.id.birthday_spinner_btn);
        birthday_spinner.setOnClickListener(this);
        et_bank = (EditText) findViewById(R.id.edt_bank);
        et_bank.setOnClickListener(this);
        btn_bank = (RelativeLayout) findViewById(R.id.btn_bank);
        btn_bank.setOnClickListener(this);
        tv_company = (TextView) findViewById(R.id.company_code);
        edt_company_code = (TextView) findViewById(R.id.edt_company_code);
        edt_org_code = (TextView) findViewById(R.id.edt_org_code);
        channel_sp = (EditText) findViewById(R.id.edt_channel);
        // Display text only: regist always sends channel code A16, whatever this field shows.
        channel_sp.setText("银行");
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_birthday = (EditText) findViewById(R.id.edt_birthday);
        edt_id_number = (EditText) findViewById(R.id.edt_id_number);
        edt_tel_number = (EditText) findViewById(R.id.edt_tel_number);
        edt_yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_OCR = (Button) findViewById(R.id.btn_OCR);
        head_back = (Button) findViewById(R.id.head_back);
        edt_site = (EditText) findViewById(R.id.edt_site);
        edt_site.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The manager list is requested when the site code reaches 14 characters.
                if (edt_site.getText().length() == 14) {
                    // The request repeats each time the text returns to exactly 14 characters; the
                    // reply arrives through getManagerList.
                    logic.rxGetManagerList(s.toString());
                }
            }
        });
        edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name is checked only when the field loses focus, and a blank name is skipped
                // so leaving the field empty shows no toast.
                if (!hasFocus) {
                    String name = edt_name.getText().toString().trim();

                    if ("".equals(name)) {
                        return;
                    }

                    boolean verifyResult = verifyName(name);

                    if (!verifyResult) {
                        ToastUtils.showToast(RegistForBankActivity.this, "姓名输入错误");
                    }
                }

            }
        });
        edt_operator = (EditText) findViewById(R.id.edt_operator);
        edt_operator.addTextChangedListener(new TextWatcher() {
            // preCount stores the start offset of the pending edit. Typing the fourth character of
            // "1234" has start 3 and triggers matching, while deleting the fifth character of
            // "12345" has start 4, so dropping back to four characters does not match again.
            private int preCount;

            private CharSequence sequence;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preCount = start;
                sequence = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edt_operator.getText().toString().length() == 4 && preCount != 4) {
                    // With no organisation list yet, the first four characters become jobNum
                    // before the request, because the 1001 reply calls setOrgName, which reads
                    // jobNum. With a list already loaded, matching happens here.
                    if (displayOrg.length == 0 && valueOrg.length == 0) {
                        try {
                            jobNum = String.valueOf(sequence.subSequence(0, 4));
                            logic.getOrgDropListData(handler, "24001");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        jobNum = String.valueOf(sequence.subSequence(0, 4));
                        setOrgName();
                    }
                }

                // An emptied agent code clears the shown organisation name.
                if (edt_operator.getText().toString().length() == 0) {
                    edt_org_code.setText("");
                }
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_sex);
        male = (RadioButton) findViewById(R.id.radioMale);
        female = (RadioButton) findViewById(R.id.radioFemale);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                edt_operator.clearFocus();
                // The radio listener is the only place sex changes, including when the ID-scan
                // result checks a button in code.
                if (checkedId == R.id.radioMale) {
                    sex = "男";
                } else {
                    sex = "女";
                }
            }
        });

        btn_yanzhengma.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        btn_OCR.setOnClickListener(this);
        head_back.setOnClickListener(this);

    }

    /**
     * 姓名格式验证
     */
    private boolean verifyName(String name) {
        //验证姓名
        String regex = "^(?:[\\u4e00-\\u9fa5]+)(?:·[\\u4e00-\\u9fa5]+)*$|^[a-zA-Z0-9]+\\s?[\\.·\\- ()a-zA-Z]*[a-zA-Z]+$";

        // Accepts either Chinese characters, optionally joined by a middle dot, or a Latin form:
        // letters or digits, an optional space, then dots, dashes, parentheses, spaces or letters,
        // ending with a letter. "张三" and "John Smith" match, "张 三" does not.
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(name);

        // matches() tests the whole string, so text that only contains a valid name still fails.
        return m.matches();
    }

    private void initData() {
        // The activity serves as both the Context and the IRegistLogic receiver for RegistLogic's
        // callbacks.
        logic = new RegistLogic(this, this);
        context = this;
        handler = new MainHandler(this);
        // Company code read from app properties under ComCode and sent unchanged with the
        // registration.
        company_code = CommonUtils.getStringByproperties(
                RegistForBankActivity.this, "ComCode");

        // Prefetch so the bank picker can open at once; the lists arrive through getBankList.
        logic.rxGetBankList();
    }


    @Override
    public void showResultSuccess() {}

    /**
     * Called by RegistLogic with a server message; shows the same error dialog layout as
     * MainHandler's error cases.
     */
    @Override
    public void showResultError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_server_error)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
        builder.show();
    }

    @Override
    public void showErrorHandle(Throwable e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the list references rather than copying, so the next bank click passes exactly
     * these lists to BankActivity.
     */
    @Override
    public void getBankList(ArrayList<String> bankNameList, ArrayList<String> bankCodeList, ArrayList<String> bankNameUList) {
        bankName_list = bankNameList;
        bankCode_list = bankCodeList;
        bankNameU_list = bankNameUList;
    }

    @Override
    public void getManagerList(ArrayList<String> managerNameList, ArrayList<String> managerCodeList) {
        managerName_list = managerNameList;
        managerCode_list.clear();
        managerCode_list.add("手动输入");
        managerCode_list.addAll(managerCodeList);

        // The dialog's setItems needs a String array, so the list is copied into one of the same
        // length.
        String[] array = new String[managerCode_list.size()];

        for(int i=0; i<managerCode_list.size(); i++){
            array[i] = managerCode_list.get(i);
        }

        managerCodes = array;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens a date picker preset to today, with the calendar view hidden, inside a
            // confirm/cancel dialog.
            case R.id.birthday_spinner_btn:
                // 选择日期
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // 获取并初始化布局控件
                LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.dialog_date, null);

                // 获取DatePicker控件
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dpPicker);

                // 禁用calendarview显示
                datePicker.setCalendarViewShown(false);

                // 获取当前Calendar实例
                Calendar calendar = Calendar.getInstance();

                // 设置为当前时间
                calendar.setTimeInMillis(System.currentTimeMillis());

                // 初始化DatePicker控件
                datePicker.init(calendar.get(Calendar.YEAR), calendar
                                .get(Calendar.MONTH), calendar
                                .get(Calendar.DAY_OF_MONTH),
                        null);

                // 关联自定义的view
                builder.setView(view);

                // 设置标题
                builder.setTitle("设置日期信息");

                // 确定按钮
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    // 重写onClick方法
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();

                        // DatePicker months count from zero, so 1 is added, and both month and day
                        // are zero-padded: month index 2 and day 5 give "-03-05".
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));

                        edt_birthday.setText(sb);

                        dialog.cancel();
                    }
                });
                // 取消按钮
                builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    // 重写onClick方法
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // 创建
                builder.create().show();

                break;

            case R.id.head_back:
                finish();
                break;

            case R.id.btn_bank:
            case R.id.edt_bank:
                // An empty bank list means the prefetch has not arrived or failed, so it is
                // requested again and the user is asked to retry. Request code 520 is what
                // onActivityResult matches.
                if (bankName_list.size() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, BankActivity.class);
                    intent.putStringArrayListExtra("bankNameList", bankName_list);
                    intent.putStringArrayListExtra("bankCodeList", bankCode_list);
                    intent.putStringArrayListExtra("bankNameUList", bankNameU_list);
                    startActivityForResult(intent, 520);
                } else {
                    logic.rxGetBankList();
                    ToastUtils.showToast(this, "正在获取银行列表，请稍后再试");
                }

                break;

            // Shows the manager codes. Choosing index 0 adds an empty row for typing; any other
            // index adds a row prefilled with that code.
            case R.id.iv_dlt_add_manager_code:
                new AlertDialog.Builder(this)
                        .setTitle("请选择客户经理工号")
                        .setItems(managerCodes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == 0){
                                    addManagerCodeView("");
                                }else{
                                    addManagerCodeView(managerCodes[which]);
                                }
                                dialog.dismiss();
                            }
                        }).show();

                break;

            case R.id.btn_yanzhengma: // 获取验证码
                String tel_number = edt_tel_number.getText().toString();
                if (tel_number == null || tel_number.equals("")) {
                    Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();

                } else {

                    // Only the length is checked. The timer starts and the button is disabled
                    // before the request, so a second tap cannot fire during the sixty seconds.
                    if (tel_number.length() == 11) { // 手机号须为11位
                        try {
                            timer.start();
                            btn_yanzhengma.setEnabled(false);
                            btn_yanzhengma.setBackgroundResource(R.drawable.regist_button3);
                            // numcode is generated once per activity instance, so repeated
                            // requests on the same screen send the same code.
                            logic.getVerification(handler, String.valueOf(numcode), tel_number);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();

                    }

                }
                break;

            case R.id.btn_regist:
                // Gathers the manager rows into one string through CommonUtils before validation.
                managers = dealManagerView();
                // A blank name is left to dealRegist's completeness check, as the focus check does.
                String checkResult = edt_name.getText().toString().trim().isEmpty() ? "" : checkRegistInfo();
                // checkRegistInfo returns an empty string when valid; any other text is the error
                // to show, and registration stops.
                if (!"".equals(checkResult)) {
                    ToastUtils.showToast(this, checkResult);
                    break;
                }
                // Summary built from the current field values for the user to confirm before
                // anything is sent.
                String registInfo = "公司代码：示例保险\n" +
                        "机构编码：" + edt_org_code.getText().toString() + "\n" +
                        "代理人姓名：" + edt_name.getText().toString() + "\n" +
                        "代理人代码:" + edt_operator.getText().toString() + "\n" +
                        "性别:" + sex + "\n" +
                        "电话:" + edt_tel_number.getText().toString() + "\n" +
                        "渠道编码:" + channel_sp.getText().toString() + "\n" +
                        "银行:" + et_bank.getText().toString() + "\n" +
                        "网点编码:" + edt_site.getText().toString();

                new AlertDialog.Builder(this)
                        .setTitle("信息确认")
                        .setMessage(registInfo)
                        .setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogI, int which) {
                                // The confirm dialog is closed, and a new progress dialog goes
                                // into the static field so MainHandler can dismiss it when the
                                // reply arrives, before regist starts the request.
                                dialogI.dismiss();
                                dialog = new ProgressDialog(RegistForBankActivity.this);
                                dialog.setLabel("正在注册，请稍后。。。");
                                dialog.show();
                                regist(dialog);
                            }
                        })
                        .show();

                break;
            case R.id.btn_OCR:

                SharedPreferences pref = getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                String type = pref.getString("ocr", "");
                if (type.equals("wentong")) {

                } else if (type.equals("ali")) {

                }

                break;

        }

    }

    /**
     * 校验注册信息的合法性
     */
    private String checkRegistInfo() {

        // An empty string means valid; the first failing check returns its message.
        String result = "";

        boolean result_name = CommonUtils.verifyName(edt_name.getText()
                .toString().trim());
        if (!result_name) {
            result = "姓名输入错误";
            return result;
        }

        return result;
    }

    /**
     * Inflates one manager row. Its delete button removes both the EditText from managerView_list
     * and the row from the layout, keeping the two in step for dealManagerView.
     */
    private void addManagerCodeView(String managerCode) {
        RelativeLayout.LayoutParams llLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final RelativeLayout linearLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.register_manager_item, null);
        final EditText et_manager_code = (EditText) linearLayout.findViewById(R.id.et_manager_code);
        ImageView btn_delete = (ImageView) linearLayout.findViewById(R.id.btn_delete);

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                managerView_list.remove(et_manager_code);
                ll_manager_code.removeView(linearLayout);
            }
        });

        ll_manager_code.addView(linearLayout, llLp);

        managerView_list.add(et_manager_code);

        // An empty string gives a blank row for manual entry.
        et_manager_code.setText(managerCode);
    }


    private String dealManagerView(){

        // 收集客户经理工号
        manager_list.clear();
        for (EditText  editText : managerView_list) {
            // Each row's text goes through CommonUtils into manager_list, which is cleared first
            // so removed rows and earlier taps do not carry over.
            CommonUtils.removeDuplicateAndAdd(manager_list, editText.getText().toString());
        }

        return CommonUtils.makeLongString(manager_list);
    }

    /**
     * Assigned in initCtrl from the company_code view.
     */
    private TextView tv_company;

    /**
     * RegistLogic returns the index in valueOrg that matches jobNum, or -1. A match shows the
     * label and stores the value at the same index; -1 clears both and asks the user to check the
     * agent code.
     */
    private void setOrgName() {
        int position = logic.newMatchingCode(jobNum, valueOrg);

        if (position != -1) {
            edt_org_code.setText(displayOrg[position]);
            org_code = valueOrg[position];
        } else {
            edt_org_code.setText("");
            org_code = "";
            Toast.makeText(this, "请检查代理人代码是否输入正确！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the fields unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {

                    case 5:

                        break;
                    case 520:

                        // Bank picker result: the name is shown and the code is kept for
                        // dealRegist.
                        et_bank.setText(data.getStringExtra("bankName"));
                        bankCode = data.getStringExtra("bankCode");

                        break;
                    // ID scan result as comma-separated fields. Field 0 must start with the name
                    // label, whose value begins at index 3 after the label and one separator. Sex,
                    // birth and address are taken from fields 1, 3 and 4 at the same offset, and
                    // the ID number from field 5 after seven characters; field 2 is skipped.
                    case 3:
                        String recogResult = data
                                .getStringExtra("recogResult");
                        if (recogResult != null && !recogResult.equals("")) {
                            String[] results = recogResult.split(",");

                            if (results[0].substring(0, 2).toString().equals("姓名")) {

                                String name = results[0].substring(3);

                                String sex = results[1].substring(3);

                                String birth = results[3].substring(3);

                                String addr = results[4].substring(3);

                                String idNum = results[5].substring(7);

                                String result = "名字：" + name + "\n"
                                        + "性别：" + sex + "\n"
                                        + "生日：" + birth + "\n"
                                        + "身份证号:" + idNum + "\n"
                                        + "地址:" + addr;

                                new AlertDialog.Builder(
                                        this)
                                        .setTitle("信息确认")
                                        .setMessage(result)
                                        .setNegativeButton("重新检测",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                })
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        edt_name.setEnabled(true);
                                                        edt_id_number.setEnabled(true);
                                                        edt_name.setText(name);
                                                        edt_birthday.setText(birth);
                                                        edt_id_number.setText(idNum);
                                                        // Any sex text other than the female value checks
                                                        // male; checking a button updates the sex field
                                                        // through the radio listener.
                                                        if (sex.equals("女")) {
                                                            female.setChecked(true);
                                                        } else {
                                                            male.setChecked(true);
                                                        }
                                                    }
                                                }).show();

                            } else {
                                Toast.makeText(this, "扫描失败，请重试！", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;


                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads every field at the moment of confirmation and passes it to dealRegist with handler and
     * dialog, so the reply can dismiss the spinner. The sale name and the last five arguments are
     * empty strings, and the role code is fixed as B.
     */
    private void regist(ProgressDialog dialog) {

        String name = edt_name.getText().toString();

        String birthday = edt_birthday.getText().toString();

        String id_number = edt_id_number.getText().toString();

        String tel_number = edt_tel_number.getText().toString();

        String yanzhengma = edt_yanzhengma.getText().toString();

        String password = edt_password.getText().toString();

        String operator = edt_operator.getText().toString();

        String saleCode = edt_saleCode.getText().toString();

        String saleName = "";

        String confirm_password = edt_confirm_password.getText().toString();

        String role_code = "B";

        String siteCode = edt_site.getText().toString();

        // Overwritten on every call, so the bank channel code is always A16.
        channel_code = "A16";

        logic.dealRegist(saleCode, saleName, name, birthday, id_number, tel_number, yanzhengma, password, operator,
                confirm_password, company_code, org_code, channel_code, sex, role_code,bankCode,siteCode, handler, dialog,
                "","","","","");
    }

    /**
     * The timer is cancelled so no tick touches the destroyed views. Pending handler messages are
     * removed so no dialog appears afterwards, and the static dialog is cleared so it no longer
     * points at this activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        handler.removeCallbacksAndMessages(null);
        dialog = null;
    }
}
