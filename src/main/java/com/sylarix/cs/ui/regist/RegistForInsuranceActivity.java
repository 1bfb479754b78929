/*
 * Runs a registration form whose server work goes through RegistLogic, with each reply arriving as
 * a Message on MainHandler that updates the views. On create it binds the views, then requests the
 * channel list and the organization list; the replies fill the channel spinner and the list shown
 * by the bottom-sheet picker. The code button sends the phone number with a locally generated
 * six-digit code and starts a 60-second countdown. The verify button checks the required fields
 * and calls uaaRegist; the register button compares the phone and code with the stored values
 * before regist hands every field to dealRegist. Listeners write shared fields such as
 * channel_code, role_code, sex, jgbm and verifiedInfo, and regist reads them.
 */
package com.sylarix.cs.ui.regist;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.common.base.BaseAdapter;
import com.sylarix.cs.ui.personinfo.recogniserecorde.InformationEditText;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistForInsuranceActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_saleCode, et_fxs;
    private RelativeLayout birthday_spinner;
    private TextView tv_company, edt_company_code;
    private EditText edt_org_code;
    private Spinner channel_sp, role_sp;
    private TextView tv_role;
    /**
     * Both start empty and become "none" when a spinner's placeholder row is picked; for any
     * channel other than A11, regist overwrites role_code with "S".
     */
    private String role_code = "", channel_code = "";
    private EditText edt_name, edt_birthday, edt_id_number, edt_tel_number, edt_yanzhengma, edt_password, edt_confirm_password, edt_operator;
    private SpinnerAdapter adapterChannel, adapterCom, adapterRole, adapterOrg;
    private Button btn_yanzhengma, btn_regist, btn_OCR, btn_verify_info, head_back;
    /**
     * Read from the app properties in initData and sent unchanged as the company code in
     * dealRegist.
     */
    private String company_code = "";
    private String org_code = "";
    private String birth = "";
    private String name = "";
    private String num = "";
    /**
     * Starts as the male marker to match the default radio choice, and is rewritten by the radio
     * group listener on every check change.
     */
    private String sex = "男";
    private String jobNum = "";
    private TextView tv_already_verify_info;
    private RadioGroup radioGroup;
    private RadioButton male;
    private RadioButton female;
    private EditText et_idCard;
    private Context context;
    /**
     * Static, so one instance is shared across activity instances; MainHandler dismisses it before
     * handling any message, regist passes it to dealRegist, and onDestroy clears it.
     */
    private static ProgressDialog dialog;//请稍后提示框
    private RegistLogic logic = new RegistLogic(this);
    private boolean firstItemShow = true;
    private File mResult1;
    private InformationEditText tv_birthday;

    // 六位短信验证码
    private int numcode = new SecureRandom().nextInt(900000) + 100000;
    /**
     * Phone number the code was last sent to; register is refused unless the phone field still
     * equals it.
     */
    private String codeTel;

    /**
     * Filled from the 3912 verification reply and passed to dealRegist; being static, the values
     * outlive the activity instance that received them.
     */
    private static String ManageCom = "";
    private static String ManageName = "";

    /**
     * Becomes true on a 3912 reply or when channel A15 is picked, and goes back to false when a
     * watched field is edited after verification.
     */
    private boolean verifiedInfo;
    private MainHandler handler;
    private Dialog mdialog;
    private View inflate;
    /**
     * Replaced wholesale by message 1001; until then it is empty, so a picker opened early shows
     * no rows.
     */
    private List<JGBMBean.ResultBean> resultBeanList = new ArrayList<>();
    /**
     * Value of the organization picked in the bottom sheet; dealRegist receives it as the
     * organization code.
     */
    private String jgbm = "";

    /**
     * Edits that leave the text unchanged, such as setText with identical content, are ignored;
     * any real change drops a completed verification.
     */
    TextWatcher changeVerifyWatcher = new TextWatcher() {
        String beforeChange = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeChange = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("wx", "afterTextChanged: ---a---" + beforeChange + "---" + s.toString());
            if (beforeChange.equals(s.toString())) {
                return;
            }
            // Resets only when currently verified, so repeated edits do not keep toggling the
            // views.
            if (verifiedInfo) {
                verifiedInfo = false;
                changeViewForVerify(verifiedInfo);
            }
        }
    };

    /**
     * Swaps the visibility of the verify button and the "already verified" label so that exactly
     * one of them is shown.
     */
    private void changeViewForVerify(boolean isVerified) {
        if (isVerified) {
            btn_verify_info.setVisibility(View.GONE);
            tv_already_verify_info.setVisibility(View.VISIBLE);
        } else {
            btn_verify_info.setVisibility(View.VISIBLE);
            tv_already_verify_info.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_insurance);
        // initCtrl must run first, because initData's requests reply through the handler, those
        // replies touch the spinners, and setFXS needs et_fxs.
        initCtrl();// 初始化控件
        initData();
        setFXS();
    }

    /**
     * Binds the views, attaches click and watcher listeners, and sets up the sex radio group, the
     * name check and both date dialogs.
     */
    private void initCtrl() {

        // 初始化控件
        edt_saleCode = findViewById(R.id.edt_saleCode);
        et_fxs = findViewById(R.id.et_fxs);
        birthday_spinner = findViewById(R.id.birthday_spinner_btn);
        birthday_spinner.setOnClickListener(this);
        tv_company = findViewById(R.id.company_code);
        edt_company_code = findViewById(R.id.edt_company_code);
        edt_org_code = findViewById(R.id.edt_org_code);
        tv_already_verify_info = findViewById(R.id.tv_already_verify_info);
        channel_sp = findViewById(R.id.edt_channel);
        role_sp = findViewById(R.id.edt_role);
        tv_role = findViewById(R.id.tv_role);
        edt_name = findViewById(R.id.edt_name);
        edt_birthday = findViewById(R.id.edt_birthday);
        edt_id_number = findViewById(R.id.edt_id_number);
        tv_birthday = findViewById(R.id.tv_birthday);

        edt_tel_number = findViewById(R.id.edt_tel_number);
        edt_yanzhengma = findViewById(R.id.edt_yanzhengma);
        edt_password = findViewById(R.id.edt_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
        btn_yanzhengma = findViewById(R.id.btn_yanzhengma);
        btn_regist = findViewById(R.id.btn_regist);
        btn_verify_info = findViewById(R.id.btn_verify_info);
        btn_OCR = findViewById(R.id.btn_OCR);
        head_back = findViewById(R.id.head_back);
        edt_operator = findViewById(R.id.edt_operator);
        et_idCard = findViewById(R.id.et_idCard);
        // The agent code is one of the values uaaRegist sends, so changing it after verification
        // clears verifiedInfo and shows the verify button again.
        edt_operator.addTextChangedListener(new TextWatcher() {
            int preCount;
            String sequence;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preCount = start;
                sequence = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("wx", "afterTextChanged: ----before--" + sequence + "----" + s.toString());
                // Same comparison as changeVerifyWatcher: a change that leaves identical text does
                // not drop verification.
                if (sequence.equals(s.toString())) {
                    return;
                }
                if (verifiedInfo) {
                    verifiedInfo = false;
                    changeViewForVerify(verifiedInfo);
                }
            }
        });
        radioGroup = findViewById(R.id.radioGroup_sex);
        male = findViewById(R.id.radioMale);
        female = findViewById(R.id.radioFemale);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing sex takes focus off the operator field.
                edt_operator.clearFocus();
                // Any id other than the male button counts as female, so sex always holds one of
                // the two markers.
                if (checkedId == R.id.radioMale)
                    sex = "男";
                else
                    sex = "女";

            }
        });

        btn_yanzhengma.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        btn_OCR.setOnClickListener(this);
        btn_verify_info.setOnClickListener(this);
        head_back.setOnClickListener(this);

        //姓名控件焦点变化事件
        edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name is checked only when focus leaves the field, and an empty field is
                // skipped; the register button checks the name again.
                if (!hasFocus) {
                    String name = edt_name.getText().toString().trim();
                    if ("".equals(name))
                        return;
                    boolean verifyResult = CommonUtils.verifyName(name);
                    if (!verifyResult) ToastUtils.showToast(RegistForInsuranceActivity.this, "姓名输入错误");
                }
            }
        });
        edt_org_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the organization picker over the list delivered by message 1001, which may
                // still be empty.
                showBottomDialog(mContext);
            }
        });
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dateDialogBuilder = new AlertDialog.Builder(mContext);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date, null);
                final DatePicker datePicker = linearLayout.findViewById(R.id.dpPicker);
                // The picker cannot go past today.
                datePicker.setMaxDate(new Date().getTime());
                datePicker.setCalendarViewShown(false);

                Calendar calendar = Calendar.getInstance();
                // The default is 30 years before now; an empty field makes parse throw
                // ParseException, which is caught, so the picker opens at that default. A parsable
                // field value replaces it.
                calendar.add(Calendar.YEAR, -30);

                try {
                    Editable choosedTime = tv_birthday.getText();
                    if (choosedTime == null) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        calendar.setTime(simpleDateFormat.parse(choosedTime.toString()));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dateDialogBuilder.setView(linearLayout);
                dateDialogBuilder.setTitle("设置日期信息");
                dateDialogBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确定之后，拼分出选中的新的日期
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, hence the +1; %02d pads month and day
                        // to two digits, so the first month is written as 01.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),

                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        tv_birthday.setText(sb.toString());
                        dialog.cancel();
                    }
                });
                dateDialogBuilder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                Dialog dateDialog = dateDialogBuilder.create();
                dateDialog.show();
            }
        });
    }

    /**
     * The handler is created before any logic call because the logic methods post their replies to
     * it; the org list is requested with a fixed code, and a JSONException from that request is
     * only logged.
     */
    private void initData() {

        context = this;
        handler = new MainHandler(this);
        company_code = CommonUtils.getStringByproperties(this,
                "ComCode");
        logic.getChannelDropListData(handler, context);
        try {
            // The reply arrives as message 1001 and replaces resultBeanList.
            logic.getOrgDropListData(handler, "24001");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter advances on every touch event and acts on every second one. With the agent
     * channel selected, it copies the operator number into et_fxs and locks the field; otherwise
     * it makes the field editable and focuses it.
     */
    private void setFXS() {
        et_fxs.setOnTouchListener(new View.OnTouchListener() {
            int flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag++;
                if (flag == 2) {
                    flag = 0;
                    if (channel_sp.getSelectedItem() != null && channel_sp.getSelectedItem().toString().equals("代理人")) {
                        et_fxs.setText(edt_operator.getText().toString());
                        et_fxs.setCursorVisible(false);
                        et_fxs.setFocusable(false);
                    } else {
                        et_fxs.setFocusable(true);
                        et_fxs.setCursorVisible(true);
                        et_fxs.setFocusableInTouchMode(true);
                        et_fxs.requestFocus();
                    }

                }
                // Returning false lets the EditText still process the touch itself.
                return false;
            }
        });
    }

    /**
     * 初始化角色选择
     */
    private void initRoleSelect() {
        List<String> roleList = new ArrayList<>();
        roleList.add("请选择");
        roleList.add("客户经理");
        roleList.add("保险规划师");
        // Maps spinner positions to role codes by offset: position 1 gives M and position 2 gives
        // P, while position 0 is the placeholder.
        final String[] valueChannel = {"M", "P"};
        if (adapterRole == null) {
            adapterRole = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, roleList, tv_company);
        }
        adapterRole
                .setDropDownViewResource(android.R.layout.simple_spinner_item);
        role_sp.setAdapter(adapterRole);
        role_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0)
                    role_code = "none";
                else role_code = valueChannel[position - 1];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches every button routed to this activity by view id; unknown ids fall through to
        // default.
        switch (v.getId()) {
            case R.id.head_back: {
                finish();
                break;
            }

            case R.id.btn_verify_info: {
                // A null return means every required field passed; otherwise the first failure
                // message is shown as a toast and nothing is sent.
                String verifyInfo = checkInfoNullable();
                if (verifyInfo == null) {
                    String name = edt_name.getText().toString().trim();
                    String agentcode = edt_operator.getText().toString().trim();
                    String phone = edt_tel_number.getText().toString().trim();
                    // Sends the agent code, the et_fxs text, the name and the phone, passing the
                    // handler to deliver the result; case 3912 below parses a JSON reply.
                    logic.uaaRegist(this, handler, agentcode, et_fxs.getText().toString(), name, phone);
                } else {
                    Toast.makeText(RegistForInsuranceActivity.this, verifyInfo, Toast.LENGTH_LONG).show();
                }
                break;
            }

            // 身份证拍摄
            case R.id.btn_OCR: {
                // The OCR variant is read from the private "config" preferences under "ocr" and
                // defaults to an empty string.
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                String typeOCR =  sp.getString("ocr", "");
                if(typeOCR.equals("wentong")){
                }else if (typeOCR.equals("ali")){
                }
                break;
            }

            case R.id.btn_regist:
                // If no code was ever requested, codeTel is null and equals returns false, so
                // registering fails with the code-failure toast. Editing the phone after
                // requesting a code also fails the check.
                if (edt_tel_number.getText().toString().equals(codeTel) && edt_yanzhengma.getText().toString().equals(String.valueOf(numcode))) {
                    // The name is validated here as well as on focus loss, because the field may
                    // never have lost focus.
                    if (CommonUtils.verifyName(edt_name.getText().toString().trim()))
                        regist(dialog);
                    else ToastUtils.showToast(this, "姓名输入错误");
                } else {
                    ToastUtils.showToast(mContext, "验证码验证失败");
                }
                break;

            case R.id.btn_yanzhengma:

                String tel_number = edt_tel_number.getText().toString();
                // getText().toString() does not return null, so in practice this branch is reached
                // by the empty check.
                if (tel_number == null || tel_number.equals(""))
                    Toast.makeText(RegistForInsuranceActivity.this, "请输入手机号！", Toast.LENGTH_LONG).show();
                else if (tel_number.length() != 11)
                    Toast.makeText(RegistForInsuranceActivity.this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
                else {
                    try {
                        // The countdown starts and the button is disabled before the request, so
                        // repeated taps cannot resend within 60 seconds; onFinish re-enables it.
                        timer.start();
                        btn_yanzhengma.setEnabled(false);
                        btn_yanzhengma.setBackgroundResource(R.drawable.regist_button3);
                        // Records the exact number the code went to, for the comparison on
                        // register.
                        codeTel = tel_number;
                        logic.getVerification(handler, String.valueOf(numcode), tel_number);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                break;


            // Unlike the tv_birthday dialog, this one always opens at today's date and writes its
            // result to edt_birthday.
            case R.id.birthday_spinner_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date, null);
                final DatePicker datePicker = linearLayout.findViewById(R.id.dpPicker);
                datePicker.setCalendarViewShown(false);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

                builder.setView(linearLayout);
                builder.setTitle("设置日期信息");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确定之后，拼分出选中的新的日期
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),

                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        edt_birthday.setText(sb);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                Dialog dateDialog = builder.create();
                dateDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Checks in a fixed order (name, operator, phone presence, phone format, channel) and returns
     * the first failure; both "" and "none" count as no channel chosen.
     */
    private String checkInfoNullable(){
        String name = edt_name.getText().toString().trim();
        if("".equals(name)) return "姓名为空";
        String operator = edt_operator.getText().toString().trim();
        if("".equals(operator)) return "代理人编号为空";
        String phone = edt_tel_number.getText().toString().trim();
        if("".equals(phone)) return "电话号码为空";
        if(!CommonUtils.verifyTel(phone)) return "电话输入错误";
        if("".equals(channel_code)||"none".equals(channel_code)) {
            return "渠道为空";
        }
        return null;
    }

    /**
     * Ticks every second for 60 seconds and shows the whole seconds remaining, so 59000 ms left
     * reads "59s". onFinish restores the button, and message 2000 also calls it directly.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_yanzhengma.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            btn_yanzhengma.setEnabled(true);
            btn_yanzhengma.setBackgroundResource(R.drawable.regist_button2);
            btn_yanzhengma.setText(getResources().getString(R.string.getVerificationCode));

        }
    };

    /**
     * Handles request code 3, whose extra is a comma-separated string read by fixed positions and
     * fixed prefix lengths. The value starts at index 3 for fields 0, 1, 3 and 4 and at index 7
     * for field 5; field 2 is not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3) {
            String recogResult = data.getStringExtra("recogResult");
            if (recogResult != null && !recogResult.equals("")) {
                String[] results = recogResult.split(",");
                // Proceeds only when the first field begins with the two-character name label;
                // otherwise a scan-failed toast is shown.
                if (results[0].substring(0, 2).toString().equals("姓名")) {
                    String name = results[0].substring(3);
                    final String sex = results[1].substring(3);
                    String birth = results[3].substring(3);
                    String addr = results[4].substring(3);
                    final String idNum = results[5].substring(7);
                    String result = "名字：" + name + "\n"
                            + "性别：" + sex + "\n"
                            + "生日：" + birth + "\n"
                            + "身份证号:" + idNum + "\n"
                            + "地址:" + addr;
                    // The values are applied only if the user confirms; the retry button just
                    // closes the dialog.
                    new AlertDialog.Builder(RegistForInsuranceActivity.this)
                            .setTitle("信息确认")
                            .setMessage(result)
                            .setNegativeButton("重新检测", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    edt_name.setEnabled(true);
                                    edt_id_number.setEnabled(true);
                                    edt_name.setText(name);
                                    edt_birthday.setText(birth);
                                    edt_id_number.setText(idNum);
                                    // Anything other than the female marker checks male; checking
                                    // either button fires the radio listener, which updates sex.
                                    if (sex.equals("女"))
                                        female.setChecked(true);
                                    else
                                        male.setChecked(true);

                                }
                            })
                            .show();
                } else {
                    Toast.makeText(RegistForInsuranceActivity.this, "扫描失败，请重试！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reads every field at call time and forwards it with the shared state: the organization comes
     * from jgbm, ManageCom and ManageName come from the verification reply, and the sale name and
     * two other arguments are passed empty.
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
        // Only channel A11 keeps the role chosen in the role spinner; every other channel sends
        // role S.
        if (!channel_code.equals("A11")) {// 非A11渠道固定角色为S
            role_code = "S";
        }

        logic.dealRegist(saleCode, saleName, name, birthday, id_number, tel_number, yanzhengma, password, operator, confirm_password,
                company_code, jgbm, channel_code, sex, role_code, "", "", handler, dialog, et_fxs.getText().toString(), tv_birthday.getText().toString(), et_idCard.getText().toString(),ManageCom,ManageName);
    }

    /**
     * Cancelling the timer stops ticks from touching destroyed views. Nulling it makes the 2000
     * handler skip the timer, removing pending messages stops later handling, and the static
     * dialog is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        timer.cancel();
        timer = null;

        handler.removeCallbacksAndMessages(null);
        dialog = null;
    }


    /**
     * Each call inflates a new bottom-anchored, full-width dialog and stores it in mdialog, over
     * whichever list resultBeanList holds at that moment.
     */
    public void showBottomDialog(Context context) {
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        mdialog = new Dialog(context, R.style.DialogBottom);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(inflate);
        Window window = mdialog.getWindow();
        //得到底部窗口
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        window.setAttributes(wlp);
        RecyclerView mRecyclerView = mdialog.findViewById(R.id.mRecyclerView);

        JGBMAdapter jgbmAdapter = new JGBMAdapter(mContext, resultBeanList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(jgbmAdapter);
        jgbmAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<JGBMBean.ResultBean>() {
            @Override
            public void onItemClick(View view, int position, JGBMBean.ResultBean model) {
                // Shows the item's display text, keeps its value in jgbm for registration, and
                // closes the sheet.
                edt_org_code.setText(model.getDisplay());
                jgbm = model.getValue();
                mdialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position, JGBMBean.ResultBean model) {

            }
        });
        mdialog.show();
        // The cancel view is looked up after show and only closes the sheet, leaving jgbm as it
        // was.
        TextView tv_cancel = mdialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });

    }


    //---------------------------------------消息处理------------------------------------------------------
    private static class MainHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding a finished activity in memory;
         * handleMessage returns early once it is gone.
         */
        private final WeakReference<RegistForInsuranceActivity> mActivity;

        public MainHandler(RegistForInsuranceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for every message, before the activity checks, even
            // when the activity is no longer available.
            if (dialog != null) dialog.dismiss();
            RegistForInsuranceActivity activity = null;
            if (mActivity == null) {
                activity = null;
            } else {
                activity = mActivity.get();
            }
            if (activity == null) {
                return;
            }

            // A finishing activity ignores the reply, so no toast or dialog is attached to it.
            if (activity.isFinishing()) {
                return;
            }

            super.handleMessage(msg);
            // A final copy is kept for the anonymous listeners created below, which run later
            // against this activity.
            final RegistForInsuranceActivity activity1 = activity;
            Builder2Holder:
            {
            }
            AlertDialog.Builder builder2;
            // The message codes come from RegistLogic; unknown codes fall through to default.
            switch (msg.what) {
                // 验证码发送成功
                case 1500:
                    Toast.makeText(activity, "消息发送成功！", Toast.LENGTH_LONG).show();
                    break;
                // 注册返回结果
                case 1002:
                    Toast.makeText(activity, "注册成功,请十分钟后登陆!", Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;

                // 获取渠道信息下拉框
                case 1011: {
                    // The map carries two parallel arrays; a placeholder is put in front of the
                    // display list, so spinner position n maps to valueChannel[n - 1].
                    HashMap<String, String[]> mapChannel = (HashMap<String, String[]>) msg.obj;
                    String[] displayChannel = mapChannel.get("channel_display");
                    final String[] valueChannel = mapChannel.get("channel_value");
                    List<String> channelList = new ArrayList<>();
                    channelList.add("请选择");
                    channelList.addAll(Arrays.asList(displayChannel));
                    if (activity.adapterChannel == null) {
                        activity.adapterChannel = new SpinnerAdapter(activity, android.R.layout.simple_spinner_item, channelList, activity.tv_company);
                    }
                    activity.adapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    activity.channel_sp.setAdapter(activity.adapterChannel);

                    activity.channel_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder resets the role spinner, marks the channel as none,
                            // and hides the role views.
                            if (position == 0) {
                                activity1.initRoleSelect();
                                activity1.channel_code = "none";
                                activity1.tv_role.setVisibility(View.GONE);
                                activity1.role_sp.setVisibility(View.GONE);
                            } else {
                                // Choosing any real channel shows the verify button again; A11
                                // then shows the role spinner, A15 counts as verified and hides
                                // both verify views, and any other channel fixes the role to S.
                                activity1.btn_verify_info.setVisibility(View.VISIBLE);
                                activity1.tv_already_verify_info.setVisibility(View.GONE);
                                activity1.channel_code = valueChannel[position - 1];
                                if (activity1.channel_code.equals("A11")) {// 渠道为A11时显示角色下拉框
                                    activity1.role_sp.setVisibility(View.VISIBLE);
                                } else if("A15".equals(activity1.channel_code)){
                                    activity1.verifiedInfo=true;
                                    activity1.btn_verify_info.setVisibility(View.GONE);
                                    activity1.tv_already_verify_info.setVisibility(View.GONE);

                                } else {
                                    activity1.role_code = "S";
                                    activity1.initRoleSelect();
                                    activity1.tv_role.setVisibility(View.GONE);
                                    activity1.role_sp.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                }
                case 3000:
                case 4000:
                    // Codes 3000 and 4000 show the message text in a server-error dialog.
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(activity);
                    builder4.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();

                    builder4.show();
                    break;
                case 2000:
                    // When the server says the phone is already registered, the countdown is
                    // stopped and onFinish is called at once to re-enable the code button. The
                    // null check covers the timer cleared in onDestroy.
                    if (msg.obj.toString().trim().equals("该手机号已经注册，无法再次注册")) {
                        if (activity.timer != null) {
                            activity.timer.cancel(); //倒计时器停止计时
                            activity.timer.onFinish();// 恢复获取验证码按钮
                        }
                    }
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
                    builder3.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();

                    builder3.show();
                    break;
                case 1000: {
                    HashMap<String, String[]> map = (HashMap<String, String[]>) msg.obj;
                    map.get("display");
                    map.get("value");
                    break;
                }
                // 机构编码列表
                case 1001:
                    // The list is stored for the next time the organization picker is opened.
                    activity.resultBeanList = (List<JGBMBean.ResultBean>) msg.obj;
                    break;

                case 3912:
                    try {
                        // getString throws JSONException when a key is missing, which skips the
                        // remaining reads and lands in the catch block.
                        JSONObject result = new JSONObject(msg.obj.toString());
                        if(result.getString("ReturnMsg")!=null) {
                            Log.e("wqs", "ReturnMsg: " + result.getString("ReturnMsg"));
                            ToastUtils.showToast(activity,result.getString("ReturnMsg"));
                        }
                        if (result.getString("ManageCom") != null) {
                            ManageCom = result.getString("ManageCom");
                        }
                        if (result.getString("ManageName") != null) {
                            ManageName = result.getString("ManageName");
                        }
                        // Only a ReturnCode of "S" switches the views to verified.
                        if ("S".equals(result.optString("ReturnCode"))) activity.changeViewForVerify(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block whether or not parsing succeeded, so verifiedInfo
                    // becomes true on any 3912 reply.
                    activity.verifiedInfo = true;
                    break;
                case 1100: {
                    // Shows the message text for confirmation; only the confirm button enables the
                    // name, birthday and ID fields and fills them from the activity's name, birth
                    // and num fields.
                    builder2 = new AlertDialog.Builder(activity);
                    builder2.setTitle("信息确认")
                            .setMessage(msg.obj.toString())
                            .setNegativeButton("重新检测", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity1.edt_name.setEnabled(true);
                                    activity1.edt_birthday.setEnabled(true);
                                    activity1.edt_id_number.setEnabled(true);
                                    activity1.edt_id_number.setTextSize(13);
                                    activity1.edt_name.setText(activity1.name);
                                    activity1.edt_birthday.setText(activity1.birth);
                                    activity1.edt_id_number.setText(activity1.num);
                                }
                            })
                            .show();

                    break;
                }
                case 1101: {
                    // Code 1101 only reports a scan failure; the form is left unchanged.
                    Toast.makeText(activity, "扫描失败！", Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
