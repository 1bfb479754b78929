/*
 * Drives a form for one contract's two parties, the applicant fields and the "bei" fields, plus
 * lists of business numbers and products, and decides when video recording may start. onCreateView
 * binds the views through initView; onActivityCreated then runs initData, which creates MainLogic
 * and refills the form from local tables keyed by the shared Constants.CONTID, so click handling
 * depends on both having run. onClick dispatches the clicks of the views registered in initView
 * and hands slow work to MainLogic; replies come back as handler messages keyed by message.what or
 * through the IMainLogic callbacks near the end. The record button runs a chain: local checks and
 * saveContData, a papers list (2600), a confirmation dialog, a word list (1008), a speed choice
 * and finally RecordVideoRealActivity.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity2;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.ui.personinfo.recogniserecorde.product.ProductActivity;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.ui.regist.BankActivity;
import com.sylarix.cs.ui.watch.detail.tencent.InfoLogic;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.VerifyIdcard;
import com.sylarix.cs.utils.custom_view.PapersDialogFragment;
import com.sylarix.cs.utils.custom_view.SpeedDialogFragment;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.sylarix.cs.utils.voice_ai.DialogLintener;
import com.sylarix.cs.utils.voice_ai.DialogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建投保人界面
 */
@SuppressLint("SetTextI18n")
public class MainFragment extends Fragment implements View.OnClickListener,IMainLogic {

    /**
     * Request code for the recording screen started in actualJump. onActivityResult has no
     * RESULT_OK branch for this code; a result code of 1 from this or any other screen started
     * here makes the host activity finish with result 1.
     */
    public static final int REQUEST_CODE_RETURN_TO_LIST = 2000;// 跳转录制界面的requestCode
    private static final String TAG = MainFragment.class.getSimpleName();
    private Context mContext = null;

    /**
     * Compressed copy of the latest photo, set in saveAndCheckPic from cametaImgFile. It holds the
     * photo of whichever party was shot last, and the "same as applicant" button copies it into
     * the insured image view when it is non-null.
     */
    private Bitmap bitmap; //图片转Bitmap对象

    /**
     * Created in initData, not in initView, so the site-code watcher, handler branch 1007 and
     * every click path that calls logic depend on onActivityCreated having run.
     */
    private MainLogic logic = null; //获取主要逻辑

//******Button控件**********************
    private Button iv_dlt_add_bussinessNum ;//添加投保单号
    private Button btn_add_bei, btn_extend_appnt, btn_save_appnt, btn_save_insurance,cancel_bei,btn_dlt_add_product; //添加被保人，填写被保人同投保人，保存投保人、被保人信息
    private Button btn_select_bank,btn_select_manager,head_back;//选择银行
    private Button btn_getMessage;//获取投保单及被保人信息
    public String type = "";
    private RelativeLayout  btn_birthday,btn_birthday_bei;  //选择出生日期
//*********EditText控件******************************************
    private InformationEditText et_name, et_sex, et_birthday, et_idType, et_address, et_idNum; //投保人的姓名，性别，出生年月日，证件类型，地址，证件号码
    private InformationEditText et_name_bei, et_sex_bei, et_birthday_bei, et_idType_bei, et_address_bei, et_idNum_bei; //被保人的姓名，性别，出生年月日，证件类型，地址，证件号码
//************ImageView*********************************************
    private ImageView dlt_saomiao,iv_dlt_paizhao,iv_dlt_paizhao_bei;//扫码，投保人拍照，被保人拍照
    private ImageView iv_dlt_luxiang;
//**********RelativeLayout*****************************************
    private RelativeLayout select_idType, select_idType_bei, select_sex, select_sex_bei; //选择性别和证件类型
    private RelativeLayout company_spinner_btn,rl_select_bank, rl_manager_code; //选择保险公司，选择银行，客户经理代码
//***********Text/String********************************************
    private String cametaImgFile;
    /**
     * Name and full path of the image being captured, set together by shootPhoto or
     * saveToPrivateFloder. saveAndCheckPic treats either one being null or the literal text "null"
     * as no photo and then does nothing.
     */
    private String fileName;
    /**
     * Item array for the manager-code picker, rebuilt by getManagerList from managerCode_list each
     * time that callback runs.
     */
    private String[] managerCodes; //客户经理工号
    /**
     * ID type values of the two parties; "0" means none chosen yet and makes the photo buttons
     * refuse to continue. A picker choice stores the matching idTypesValues entry, and initData
     * and setTBMessage can also set them.
     */
    private String  appntType = "0",insuranceType = "0"; //证件类型投保人，被保人
    /**
     * Code of the chosen bank, paired with the name shown in et_bank; filled from the BankActivity
     * result (request 520) or from the stored contract, and passed to saveContData.
     */
    private String bankCode = ""; //银行Code
    /**
     * Set from the arguments, then from the stored contract, then forced to "Y" or "I" by the role
     * check in initData; falseFocusable forces "I". "Y" shows the site, bank and manager rows and
     * makes them required before recording.
     */
    private String work_type = "";
//*******数组***************************************************
    private String[] idTypes = {"身份证", "户口簿", "临时身份证", "中国护照", "台湾居民来往大陆通行证", "港澳居民来往内地通行证", "外国公民护照", "外国人永久居留证", "军官证", "其他", "出生医学证明","港澳台居民居住证"};
    /**
     * Labels parallel to relationsValues by position; initRelationMap turns the pair into a
     * code-to-label map, e.g. position 12 gives "M" -> 本人, used to show a stored relation code.
     */
    private String[] relations = {"祖父母", "雇主", "子女", "外祖父母", "雇员", "朋友", "孙子女", "外孙子女", "兄弟姐妹", "岳父母", "监护人", "被监护人", "本人", "公婆", "父母", "女婿", "亲属", "配偶", "儿媳"};
    /**
     * Product labels and codes from handler branch 1007. Being static, the last lists received are
     * shared by every instance of this class until the next 1007 message replaces them.
     */
    private static String[] displayRisk = {};
    private static String[] valueRisk = {};
    /**
     * Parallel to idTypes: entry i is the number i + 4 as text, so initData turns a stored value
     * back into a label with Integer.valueOf(value) - 4; e.g. "15" -> index 11 -> 港澳台居民居住证 and "4"
     * -> index 0 -> 身份证. Stored values must therefore lie between "4" and "15".
     */
    private String[] idTypesValues = {"4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14","15"};
    /**
     * Relationship codes parallel to relations; the picker stores the chosen code in relationType
     * and passes it to saveRelation.
     */
    private String[] relationsValues = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T"};
//*******Handler/判断/Fragment****************************************************
    private ProgressDialog progressDialog;
    /**
     * isBackofInsured is set when the insured photo button is pressed. isPractice is read from the
     * arguments in initData and travels into getContID, saveContData and saveBusinum, so it must
     * be set before any of those calls.
     */
    private Boolean isBackofInsured = false,isPractice=false;
    private FragmentManager fm;
    private FragmentTransaction transaction;

    private DatePicker datePicker;
    private AlertDialog.Builder dateDialogBuilder;

    /**
     * Never reassigned in this class (the onActivityResult parameter of the same name shadows it),
     * so both back paths report 0 to the host activity.
     */
    private int resultCode = 0;

    private EditText edt_product;
    private Button iv_dlt_tiaoguo;

    private LinearLayout select_company;
    private EditText company_spinner_et = null;
    private EditText et_manager_code,et_bank,et_site_code;

    private LinearLayout ll_site_code;
    private TextView tv_isTrainMode, tv_is_self;
    /**
     * Last business number accepted, from the scanner result or from the matching double entry,
     * and then shown by addBusinessView.
     */
    private String scanResult = null;
    private Intent intent = null;
    private EditText edit_relation;
    /**
     * Code from relationsValues for the parties' relationship; the empty string means none chosen
     * and blocks recording. Set by the picker, by initData or by setTBMessage.
     */
    private String relationType = "";
    private LinearLayout ll_business_num,ll_product,ll_bei;

    /**
     * Business numbers in entry order, capped at ten by the add and scan buttons. They are joined
     * with commas into Constants.BusiNum and saved through saveBusinum whenever a row is added or
     * removed.
     */
    private List<String> business_nums = new ArrayList<String>();
    /**
     * Product codes and names kept side by side; both grow together when a row is added, and
     * removal works by value, the code from the row's tag and the name from the row's text or a
     * captured name. The add-product button stops at ten codes.
     */
    private List<String> products = new ArrayList<String>();
    private List<String> productsName = new ArrayList<>();

    /**
     * isEHome and isZXing start from the arguments in initView; initData then replaces isEHome
     * with whether LSContExp holds an IsEhome value. Either flag, or a finished recording, locks
     * the form. isGetMessage stops the record button from asking for the insured data again once
     * it has been requested.
     */
    private boolean isEHome = false;
    private boolean isZXing = false;
    private boolean isGetMessage = false;
    /**
     * Comma-joined product entities collected from ProductActivity results in this session; the
     * record button merges it with the stored t1Location, saves it, and clears it.
     */
    private String productEntity = "";
    /**
     * Built by the add-business-number button: the Locale.CHINESE form only on API level 26 and up
     * while the field is still null, otherwise, including every later press, the plain form. Both
     * accept the characters of R.string.digits_for_businum.
     */
    private DigitsKeyListener digitsKeyListener;

    /**
     * A Handler built with no Looper uses the creating thread's Looper, the main thread for a
     * fragment, so its branches may touch views. Every message first closes progressDialog, then
     * message.what picks the branch; codes without a branch only close the dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (progressDialog != null)
                progressDialog.dismiss();
            super.handleMessage(message);
            switch (message.what) {
                // OCR reply: message.obj is JSON text parsed with Gson into OcrBean, and
                // setOcrView fills the applicant or the insured fields according to isTBR, set by
                // the photo button that started the capture.
                case 1000:
                    Gson gson = new Gson();

                    OcrBean ocrBean = gson.fromJson(message.obj.toString(), new TypeToken<OcrBean>() {}.getType());
                    setOcrView(ocrBean);
                    break;

                // Fixed server-error dialog whose text comes from R.string.fail_rerecording;
                // message.obj is not read.
                case 1012:
                    AlertDialog.Builder builderFail = new AlertDialog.Builder(mContext);
                    builderFail.setTitle(R.string.dialog_title_server_error).setMessage(getResources().getString(R.string.fail_rerecording))
                            .setPositiveButton("确定", null)
                            .create();
                    builderFail.show();
                    break;

                // Contract details as JSON text, passed to setTBMessage, which fills both parties,
                // the relation and the product rows.
                case 3914:
                    String tbMessage = (String) message.obj;
                    setTBMessage(tbMessage);
                    break;

                // Toast with message.obj; like the 2000 and 4000 branches it makes the add-product
                // button clickable again.
                case 3000:
                    btn_dlt_add_product.setClickable(true);
                    Toast.makeText(mContext, message.obj.toString(), Toast.LENGTH_LONG).show();

                    break;

                // Same button reset as 3000, with message.obj shown in a dialog under the
                // server-error title instead of a toast.
                case 2000:
                    btn_dlt_add_product.setClickable(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.dialog_title_server_error).setMessage(message.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builder.show();
                    break;

                // message.obj is a JSONArray of text lines for the confirmation dialog built by
                // showPaperList; the record button asks for it through getPapersList with this
                // handler.
                case 2600:
                    JSONArray array = (JSONArray)message.obj;

                    showPaperList(array);
                    break;

                // The first name and code become the company field's text and tag; onClick reads
                // the tag as comCode. With an empty name array handleMessage returns before
                // touching the field, keeping the default set in initData.
                case 1006:
                    HashMap<String, String[]> comMap = (HashMap<String, String[]>) message.obj;
                    String[] comNames = comMap.get("display");
                        String[] comCodes = comMap.get("value");
                        // 如果所有保险公司参数为空，什么都不做
                        if (comNames.length == 0)
                            return;
                        company_spinner_et.setText(comNames[0]);
                        company_spinner_et.setTag(comCodes[0]);
                    break;

                case 4000:
                    btn_dlt_add_product.setClickable(true);
                    Toast.makeText(mContext, message.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Labels and codes are cached in the static arrays, filtered by Screening with an
                // empty key, and the filtered arrays feed the pick dialog in addProductView; an
                // empty result shows the not-found alert instead.
                case 1007:
                    HashMap<String, String[]> riskTypeMap = (HashMap<String, String[]>) message.obj;
                    displayRisk = riskTypeMap.get("display");
                    valueRisk = riskTypeMap.get("value");
                    HashMap<String, String[]> result = logic.Screening(displayRisk, valueRisk, "");
                    addProductView(result.get("displayResult"), result.get("valueResult"));

                    break;

                // message.arg1 goes to isCanRead, and the map's parallel arrays become WordBean
                // entries. The list is published through the shared Constants.wordList before
                // jumpToRecord, so it is in place when the recording screen is started.
                case 1008:
                    HashMap<String, String[]> wordListMap = (HashMap<String, String[]>) message.obj;
                    List<WordBean> list = new ArrayList<>();
                    isCanRead = message.arg1;
                    String[] wordid = wordListMap.get("wordId");
                    String[] title = wordListMap.get("title");
                    String[] content = wordListMap.get("content");
                    String[] order = wordListMap.get("order");
                    String[] runTime = wordListMap.get("runTime");
                    String[] isRead = wordListMap.get("isRead");
                    String[] question = wordListMap.get("question");
                    String[] keys = wordListMap.get("keys");
                    String[] step = wordListMap.get("step");
                    String[] isUseBasicOCR = wordListMap.get("isUseBasicOCR");
                    String[] isUseIDCardOCR = wordListMap.get("isUseIDCardOCR");

                    // Every array is read at index i up to wordid.length, so each array in the map
                    // must be at least that long or an ArrayIndexOutOfBoundsException ends the
                    // loop.
                    int length = wordid.length;
                    for (int i = 0; i < length; i++) {
                        WordBean bean = new WordBean();
                        bean.setWordid(wordid[i]);
                        bean.setTitle(title[i]);
                        bean.setContent(content[i]);
                        bean.setOrder(order[i]);
                        bean.setIsRead(isRead[i]);
                        bean.setQuestion(question[i]);
                        bean.setStep(step[i]);
                        bean.setIsUseBasicOCR(isUseBasicOCR[i]);
                        bean.setIsUseIDCardOCR(isUseIDCardOCR[i]);
                        // Keys are split on commas only when present and non-empty, e.g. "a,b" ->
                        // {"a", "b"}; otherwise setKeys is not called for that bean.
                        if (keys[i] != null && !keys[i].equals(""))
                            bean.setKeys(keys[i].split(","));
                        list.add(bean);
                    }
                    Constants.wordList = list;
                    //跳转到视频录制界面
                    jumpToRecord();


                    break;
            }
        }
    };
    /**
     * Set to true once the paper dialog returns a true result; nothing in this class resets it.
     */
    private boolean paperCheckResult = false;

    /**
     * Time of the last accepted click for isDoubleClick; 0 means no click has been accepted yet.
     * Clicks within 1000 ms of it are rejected.
     */
    private long lastClickTime = 0;
    private static final long MIN_CLICK_DURATION_TIME = 1000;

    /**
     * Shows the speed dialog. Each option maps to actualJump arguments: high -> audio on with
     * speed "8", medium -> audio on with "6", self speak -> audio off with "0". Other ids start
     * nothing, but every click closes the dialog.
     */
    private void jumpToRecord(){
        SpeedDialogFragment speedDialog = new SpeedDialogFragment();
        speedDialog.setClickListener(speedId -> {
            speedDialog.setCheckedItemId(speedId);

            switch (speedId){
                case R.id.tv_speed_high:
                    actualJump(true,"8");
                    break;
                case R.id.tv_speed_medium:
                    actualJump(true,"6");
                    break;

                case R.id.tv_self_speak:
                    actualJump(false,"0");
                    break;
                default:
                    break;
            }

            speedDialog.dismiss();
        }).setOnDissmissListener(hasChoosedItem -> {

        });
        // The record icon is made clickable again before the dialog appears, so closing the dialog
        // without a choice leaves it usable.
        iv_dlt_luxiang.setClickable(true);
        speedDialog.show(getFragmentManager(),"SPEED");


    }



    /**
     * Asks for a camera choice first; only its callback builds and starts the recording intent,
     * carrying the audio flag, the speed, the camera type and a mode string under "isEHome".
     */
    private void  actualJump(boolean isAudio,String speachSpeed){
        DialogUtil.showCentreDialogCamera(mContext, new DialogLintener() {


            @Override
            public void setLintener(String typeCamera, String type1typeCamera) {
                Intent intent = new Intent(mContext, RecordVideoRealActivity.class);
                intent.putExtra("FINISH_OR_NOT", false);
                intent.putExtra("AUDIO_OR_NOT", isAudio);
                intent.putExtra("AUDIO_SPEACH_SPEED", speachSpeed);
                intent.putExtra("typeCamera", typeCamera);

                // isEHome takes priority: with both flags true the extra is "isEHome"; with only
                // isZXing it is "isZXing"; with neither, "ordinary".
                if (isEHome) {
                    intent.putExtra("isEHome", "isEHome");
                } else if (isZXing) {
                    intent.putExtra("isEHome", "isZXing");
                } else {
                    intent.putExtra("isEHome", "ordinary");
                }
                startActivityForResult(intent, REQUEST_CODE_RETURN_TO_LIST);
            }
        });
    }

    /**
     * Copies the JSON array into a string list under "list" for PapersDialogFragment. A true
     * result marks the check as passed and loads the word list; false shows a toast and
     * re-registers the record icon's listener. A JSONException while copying means no dialog is
     * shown.
     */
    private void showPaperList(JSONArray array)
    {
        ArrayList<String> mList = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++)
            {
                mList.add(array.getString(i));
            }
            papersDialogFragment = new PapersDialogFragment();
            Bundle b = new Bundle();
            b.putStringArrayList("list",mList);
            papersDialogFragment.setArguments(b);
            papersDialogFragment.setClickListener(new PapersDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(boolean checkResult) {
                    if (checkResult)
                    {
                        paperCheckResult = true;
                        getWordList();
                    }else
                    {
                        Toast.makeText(getContext(),"请确认全部信息",Toast.LENGTH_SHORT).show();
                        iv_dlt_luxiang.setOnClickListener(MainFragment.this::onClick);
                    }

                    papersDialogFragment.dismiss();

                }
            });
            papersDialogFragment.show(getFragmentManager(),"paper");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    PapersDialogFragment papersDialogFragment;

    private SharedPreferences preferences;
    private int isCanRead = -1;

    private HashMap<String, String> relationMap;

    private boolean isFinishRecord = false;

    /**
     * Result texts for verifyNum and its helpers; callers compare a result with
     * BIRTH_VERIFY_SUCCESS and show anything else as a toast. Several error texts are identical,
     * so the toast alone does not tell which check failed.
     */
    private static final String AGE_OUT_OF_RANGE_ERROR = "投保人年龄不符合选择出生医学证明作为有效证件";
    private static final String BIRTH_VERIFY_SUCCESS = "success";
    private static final String LENGTH_ERROR = "证件号码格式有误,请重新填写";
    private static final String  FORMAT_CODE_ERROR = "证件号码格式有误,请重新填写";
    private static final String  CARD_AND_BIRTHDAY_DONT_MATCH_ERROR = "出生日期与证件号码不符,请重新填写";
    private static final String  LOCATION_CODE_ERROR = "证件号码格式有误,请重新填写";

    /**
     * Only inflates and binds; initData runs later in onActivityCreated, after all view fields
     * exist, since it writes to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.activity_recognise, container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: -----");
        initData();
    }

    /**
     * Order matters: mContext and logic are set before anything else because the rest calls logic
     * and writes to views bound in initView. Stored contract data is applied first, then the party
     * fields, then the role and lock decisions, which can override work_type.
     */
    private void initData(){
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null){
            work_type = bundle.getString("work_type","");
        }
        logic = new MainLogic(mContext,this,this);
        // Default company shown before any server reply; the tag holds the code that onClick reads
        // as comCode, and handler branch 1006 replaces both.
        company_spinner_et.setText("同方人寿");
        company_spinner_et.setTag("24001");
        // Started here so the bank lists may be ready when the bank button is pressed; that button
        // asks again while bankName_list is still empty.
        logic.rxGetBankList();

        initRelationMap();

        // Restoring happens only when a contract id is already known and LSContDB.getInfo finds
        // its row.
        if (null != Constants.CONTID && !Constants.CONTID.equals("")) {

            LSContDB lsContDB = new LSContDB();
            lsContDB.setContId(Constants.CONTID);
            if (lsContDB.getInfo())
            {
                if (null != lsContDB.getBusiNum() && !lsContDB.getBusiNum().equals("")) {
                    // BusiNum is stored as one joined string; makeShortStringList splits it and
                    // each entry gets a row through addBusinessViewInit, which does not write the
                    // list back.
                    business_nums = logic.makeShortStringList(lsContDB.getBusiNum());

                    for (String temp : business_nums) {
                        addBusinessViewInit(temp);
                    }

                    Constants.BusiNum = lsContDB.getBusiNum();
                }

                if (null != lsContDB.getremark9() && !lsContDB.getremark9().equals(""))
                {
                    // RiskType supplies the codes and remark9 the names; entry i of each forms one
                    // row, so both stored strings must split into the same number of entries or
                    // get(i) fails.
                    products = logic.makeShortStringList(lsContDB.getRiskType());
                    productsName = logic.makeShortStringList(lsContDB.getremark9());
                    for (int i = 0;i<products.size();i++)
                    {
                        addProductView(productsName.get(i),products.get(i),true);
                    }
                    Constants.BusiNum = lsContDB.getBusiNum();
                }

                // The stored remark fields restore, in order, the manager code, bank name, bank
                // code, site code and work type.
                et_manager_code.setText(lsContDB.getremark4());
                et_bank.setText(lsContDB.getremark5());
                bankCode = lsContDB.getremark6();
                et_site_code.setText(lsContDB.getremark7());
                work_type = lsContDB.getremark8();

                /*初始化界面时，判断该保单是否录制过*/
                if (lsContDB.getState().equals("0")){

                    // Only a state of "0" is checked; when checkVideoType returns 1 the recording
                    // counts as finished and the form is later locked, business and product delete
                    // buttons included.
                    isFinishRecord = InfoLogic.checkVideoType(Constants.CONTID) == 1;

                    Log.d(TAG, "initData: -----是否录制完成："+isFinishRecord);
                }
            }
        }

        // Entries are, by the fields they fill, name, sex, birthday, address, ID number and ID
        // type; null or empty entries leave the field untouched.
        String[] apppntInfo = logic.getAppntInfo(Constants.CONTID);

        if (null != apppntInfo && !apppntInfo.toString().equals(""))
        {
            if (null != apppntInfo[0] && !apppntInfo[0].equals(""))
            {
                et_name.setText(apppntInfo[0]);
            }

            if (null != apppntInfo[1] && !apppntInfo[1].equals(""))
            {
                et_sex.setText(apppntInfo[1]);
            }

            if (null != apppntInfo[2] && !apppntInfo[2].equals(""))
            {
                et_birthday.setText(apppntInfo[2]);
            }

            if (null != apppntInfo[3] && !apppntInfo[3].equals(""))
            {
                et_address.setText(apppntInfo[3]);
            }

            if (null != apppntInfo[4] && !apppntInfo[4].equals(""))
            {
                et_idNum.setText(apppntInfo[4]);
            }

            String idTypeStr = apppntInfo[5];
            if (null != idTypeStr && !idTypeStr.equals("")) {

                // A stored "J" is shown as value "15"; any other value is used as a number with
                // index = value - 4, e.g. "7" -> 中国护照. Non-numeric text clears the label but keeps
                // the raw value in appntType.
                if ("J".equals(idTypeStr)){
                    appntType = "15";
                    et_idType.setText(idTypes[Integer.valueOf(appntType) - 4]);
                }else {
                    appntType = idTypeStr;
                    try {
                    et_idType.setText(idTypes[Integer.valueOf(idTypeStr) - 4]);
                    } catch (NumberFormatException e) {
                    e.printStackTrace();
                    et_idType.setText("");
                    }
                }
                }
        }

        String[] insuredInfo = logic.getInsuredInfo(Constants.CONTID);

        // The insured section is skipped when all seven entries are null, detected through the
        // deepToString text; otherwise it is shown. Here an entry equal to the text "null" also
        // counts as missing, as well as a Java null.
        if (null != insuredInfo && !Arrays.deepToString(insuredInfo).equals("[null, null, null, null, null, null, null]"))
        {
            ll_bei.setVisibility(View.VISIBLE);
            if (null != insuredInfo[0] && !insuredInfo[0].equals("null"))
            {
                et_name_bei.setText(insuredInfo[0]);
            }

            if (null != insuredInfo[1] && !insuredInfo[1].equals("null"))
            {
                et_sex_bei.setText(insuredInfo[1]);
            }

            if (null != insuredInfo[2] && !insuredInfo[2].equals("null"))
            {
                et_birthday_bei.setText(insuredInfo[2]);
            }

            if (null != insuredInfo[3] && !insuredInfo[3].equals("null"))
            {
                et_address_bei.setText(insuredInfo[3]);
            }

            if (null != insuredInfo[4] && !insuredInfo[4].equals("null"))
            {
                et_idNum_bei.setText(insuredInfo[4]);
            }

            String insureIdTypeStr = insuredInfo[5];
            if (null != insureIdTypeStr && !insureIdTypeStr.equals("null")) {
                // Same type mapping as for the applicant: "J" -> "15", otherwise value - 4 indexes
                // idTypes, and non-numeric text clears the label.
                if ("J".equals(insureIdTypeStr)){
                    insuranceType = "15";
                    et_idType_bei.setText(idTypes[Integer.valueOf(insuranceType) - 4]);
                }else {
                    insuranceType = insureIdTypeStr;
                    try {
                        et_idType_bei.setText(idTypes[Integer.valueOf(insureIdTypeStr) - 4]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        et_idType_bei.setText("");
                    }
                }
                }

            // Entry 6 is a relation code shown through relationMap, e.g. "S" -> 配偶; relationType
            // keeps the code for the record checks.
            String relation = insuredInfo[6];
            if (null != relation && !relation.equals("null"))
            {
                if (relationMap != null) {
                    edit_relation.setText(relationMap.get(relation));
                    relationType = relation;
                }
            }
        }

        //判断保单是否为练习
        isPractice  = getArguments().getBoolean("isPractice",false);

        /*工号判断权限*/
        LSUserDB lsUserDB = new LSUserDB();
        // The operator's role is read from the ModifyTime column of that user's row. Role "B" or a
        // work type already "Y" gives "Y" with the site, bank and manager rows shown; anything
        // else gives "I" and hides them, e.g. role "A" with an empty work type.
        lsUserDB.setUserID(Constants.Operator);
        lsUserDB.getInfo();
        role = lsUserDB.getModifyTime();

        if (!"B".equals(role) && !"Y".equals(work_type)) {
            work_type = "I";
            rl_manager_code.setVisibility(View.GONE);
            rl_select_bank.setVisibility(View.GONE);
            ll_site_code.setVisibility(View.GONE);
        } else {
            work_type = "Y";
            rl_manager_code.setVisibility(View.VISIBLE);
            rl_select_bank.setVisibility(View.VISIBLE);
            ll_site_code.setVisibility(View.VISIBLE);

        }

        ExeSQL exeSQL = new ExeSQL();
            // Both values are read from LSContExp for this contract. Any non-empty IsEhome
            // replaces the argument-based isEHome; SelfInsure is upper-cased so "y" and "Y" both
            // show tv_is_self.
            String strEHome = exeSQL.getOneValue("SELECT IsEhome FROM LSContExp WHERE ContId = '" + Constants.CONTID + "'");
        String isSelf = exeSQL.getOneValue("SELECT SelfInsure FROM LSContExp WHERE ContId = '" + Constants.CONTID + "'");
        if (null != isSelf && !"".equals(isSelf))
            isSelf = isSelf.toUpperCase();

        isEHome = (null == strEHome || "".equals(strEHome)) ? false : true;
        // Locking runs after the role check, so the "I" work type and hidden bank rows set by
        // falseFocusable win over it.
        if (isEHome || isZXing||isFinishRecord) {
            falseFocusable();
        }
        // Listeners on the text fields themselves are added only when the form is editable; the
        // surrounding layouts already got theirs in initView.
        if (!isEHome && !isZXing&&!isFinishRecord) {
            et_idType.setOnClickListener(this);
            et_idType_bei.setOnClickListener(this);
            et_sex.setOnClickListener(this);
            et_sex_bei.setOnClickListener(this);
            et_birthday.setOnClickListener(this);
            et_birthday_bei.setOnClickListener(this);
        }
        tv_is_self.setVisibility("Y".equals(isSelf) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds code -> label from the two parallel arrays, which have the same length, 19 entries
     * each.
     */
    private void initRelationMap() {
        relationMap = new HashMap<>();
        for (int i = 0; i < relations.length; i++){
            relationMap.put(relationsValues[i], relations[i]);
        }
    }

    /**
     * Makes the form read-only: party fields lose focus, and the pickers and the add, scan, copy
     * and cancel buttons are disabled. It also sets work_type to "I" and hides the bank section,
     * so in locked mode the record button requires the bank fields only for role "B".
     */
    private void falseFocusable() {
        et_name.setFocusable(false);
        et_sex.setFocusable(false);

        et_birthday.setFocusable(false);
        et_birthday.setClickable(false);
        et_address.setFocusable(false);
        et_idNum.setFocusable(false);

        et_idType.setFocusable(false);
        et_idType.setClickable(false);

        et_name_bei.setFocusable(false);
        et_sex_bei.setFocusable(false);

        et_birthday_bei.setFocusable(false);
        et_address_bei.setFocusable(false);
        et_idNum_bei.setFocusable(false);

        et_idType_bei.setFocusable(false);
        et_idType_bei.setClickable(false);

        edit_relation.setClickable(false);
        edit_relation.setEnabled(false);

        iv_dlt_add_bussinessNum.setEnabled(false);
        dlt_saomiao.setEnabled(false);
        btn_add_bei.setEnabled(false);
        cancel_bei.setEnabled(false);
        btn_extend_appnt.setEnabled(false);
        btn_dlt_add_product.setEnabled(false);
        select_idType.setEnabled(false);
        select_idType_bei.setEnabled(false);
        select_sex.setEnabled(false);
        select_sex_bei.setEnabled(false);
        btn_birthday_bei.setEnabled(false);
        btn_birthday.setEnabled(false);

        work_type = "I";
        rl_manager_code.setVisibility(View.GONE);
        rl_select_bank.setVisibility(View.GONE);
        ll_site_code.setVisibility(View.GONE);

    }

    private String role;

    //*******初始化参数*****************************************************
    public void initView(View view, Bundle savedInstanceState) {
        // Calls super.onViewCreated itself before binding. Reads isEHome and isZXing from the
        // arguments with no null check, so the fragment needs a Bundle; initData may later replace
        // isEHome.
        super.onViewCreated(view, savedInstanceState);
        isEHome = this.getArguments().getBoolean("isEHome", false);
        isZXing = this.getArguments().getBoolean("isZXing",false);

        btn_select_manager = (Button)view.findViewById(R.id.btn_select_manager);
        btn_select_manager.setOnClickListener(this);
        rl_manager_code = (RelativeLayout) view.findViewById(R.id.rl_manager_code);
        rl_select_bank= (RelativeLayout) view.findViewById(R.id.rl_select_bank);
        rl_select_bank.setOnClickListener(this);
        ll_site_code = (LinearLayout) view.findViewById(R.id.ll_site_code);
        btn_select_bank = (Button)view.findViewById(R.id.btn_select_bank);
        btn_select_bank.setOnClickListener(this);
        //添加产品
        btn_dlt_add_product = (Button)view.findViewById(R.id.btn_dlt_add_product);
        btn_dlt_add_product.setOnClickListener(this);

        edit_relation = (EditText) view.findViewById(R.id.recognizee_relation);
        edit_relation.setOnClickListener(this);

        et_manager_code = (EditText)view.findViewById(R.id.et_manager_code);
        et_manager_code.setOnClickListener(this);
        et_bank = (EditText)view.findViewById(R.id.et_bank);
        et_bank.setOnClickListener(this);
        et_site_code = (EditText) view.findViewById(R.id.et_site_code);

        select_idType = (RelativeLayout) view.findViewById(R.id.select_id_type);
        select_idType.setOnClickListener(this);
        select_idType_bei = (RelativeLayout) view.findViewById(R.id.select_id_type_bei);
        select_idType_bei.setOnClickListener(this);
        et_idType = (InformationEditText) view.findViewById(R.id.tv_id_type);
        et_idType_bei = (InformationEditText) view.findViewById(R.id.tv_id_type_bei);

        ll_product = (LinearLayout)view.findViewById(R.id.ll_product);

        ll_business_num = (LinearLayout)view.findViewById(R.id.ll_business_num);

        select_sex = (RelativeLayout) view.findViewById(R.id.select_sex);
        select_sex.setOnClickListener(this);
        select_sex_bei = (RelativeLayout) view.findViewById(R.id.select_sex_bei);
        select_sex_bei.setOnClickListener(this);

        //被保人同投保人
        btn_extend_appnt = (Button) view.findViewById(R.id.btn_extend_appnt);
        btn_extend_appnt.setOnClickListener(this);

        //被保人出生日期
        btn_birthday_bei = (RelativeLayout) view.findViewById(R.id.btn_birthday_bei);
        btn_birthday_bei.setOnClickListener(this);

        //保存投保人信息
        btn_save_appnt = (Button) view.findViewById(R.id.btn_save_appnt);
        btn_save_appnt.setOnClickListener(this);

        btn_save_insurance = (Button) view.findViewById(R.id.btn_save_insurance);
        btn_save_insurance.setOnClickListener(this);

        btn_birthday = (RelativeLayout) view.findViewById(R.id.btn_birthday);
        btn_birthday.setOnClickListener(this);

        tv_isTrainMode = (TextView) view.findViewById(R.id.tv_is_train_mode);
        tv_is_self = (TextView) view.findViewById(R.id.tv_is_self);
        // Also stores the preferences that the head back button later writes to, so this must run
        // before that button can be used.
        checkTrainMode(tv_isTrainMode);

        iv_dlt_paizhao = (ImageView) view.findViewById(R.id.iv_dlt_paizhao);
        iv_dlt_paizhao.setOnClickListener(this);
        iv_dlt_paizhao_bei = (ImageView) view.findViewById(R.id.iv_dlt_paizhao_bei);
        iv_dlt_paizhao_bei.setOnClickListener(this);

        /*扫描识别后自动填入对应信息*/
        //投保人信息初始化
        et_idNum = (InformationEditText) view.findViewById(R.id.tv_idNum);
        et_name = (InformationEditText) view.findViewById(R.id.tv_name);
        et_sex = (InformationEditText) view.findViewById(R.id.tv_sex);
        et_birthday = (InformationEditText) view.findViewById(R.id.tv_birthday);
        et_address = (InformationEditText) view.findViewById(R.id.tv_address);
        //被保人信息初始化
        et_idNum_bei = (InformationEditText) view.findViewById(R.id.tv_idNum_bei);
        et_name_bei = (InformationEditText) view.findViewById(R.id.tv_name_bei);
        et_sex_bei = (InformationEditText) view.findViewById(R.id.tv_sex_bei);
        et_birthday_bei = (InformationEditText) view.findViewById(R.id.tv_birthday_bei);
        et_address_bei = (InformationEditText) view.findViewById(R.id.tv_address_bei);

        iv_dlt_luxiang = (ImageView) view.findViewById(R.id.iv_dlt_luxiang);
        iv_dlt_luxiang.setOnClickListener(this);
        dlt_saomiao = (ImageView)view.findViewById(R.id.iv_dlt_saomiao);
        dlt_saomiao.setOnClickListener(this);
        iv_dlt_add_bussinessNum = (Button)view.findViewById(R.id.iv_dlt_add_bussinessNum);
        iv_dlt_add_bussinessNum.setOnClickListener(this);

        btn_getMessage = (Button)view.findViewById(R.id.btn_getMessage);
        btn_getMessage.setOnClickListener(this);

        company_spinner_btn = (RelativeLayout) view.findViewById(R.id.company_spinner_btn);
        company_spinner_btn.setOnClickListener(this);
        company_spinner_et = (EditText) view.findViewById(R.id.company_spinner_et);

        fm = getActivity().getSupportFragmentManager();
        head_back = (Button) view.findViewById(R.id.recognise_head_back);
        head_back.setOnClickListener(this);

        btn_add_bei = (Button) view.findViewById(R.id.btn_add_bei);
        btn_add_bei.setOnClickListener(this);
        ll_bei = (LinearLayout) view.findViewById(R.id.ll_bei);
        select_company = (LinearLayout) view.findViewById(R.id.select_company);
        cancel_bei = (Button) view.findViewById(R.id.cancel_bei);
        cancel_bei.setOnClickListener(this);

        // Created once here; getWordList creates a new one if onDestroy has set it to null.
        progressDialog = new ProgressDialog(getActivity());

        et_site_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length is exactly 14, e.g. on the 14th character but not the
                // 15th; isRequest then tells the manager button that a lookup for a complete code
                // was started. showResultError, showErrorHandle and getManagerList set it back to
                // false.
                if (et_site_code.getText().length() == 14) {
                    logic.rxGetManagerList(s.toString());
                    isRequest = true;
                }
            }
        });

    }

    /**
     * Uses INVISIBLE rather than GONE, so the label keeps its space in the layout while hidden.
     */
    private void checkTrainMode(TextView tv_isTrainMode) {
        preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);

        if (preferences.getBoolean("isTrainMode", false))
            tv_isTrainMode.setVisibility(View.VISIBLE);
        else
            tv_isTrainMode.setVisibility(View.INVISIBLE);
    }


    /**
     * The applicant ID type label and the company code are read up front for every click; comCode
     * is "" when the company field has no tag.
     */
    @Override
    public void onClick(View v) {
        final String idTypeStr = et_idType.getText().toString();
        String comCode="";

        Object company_spinner_obj= company_spinner_et.getTag();

        if (null != company_spinner_obj) {
            comCode = company_spinner_obj.toString();
        }

        switch (v.getId()) {
            // The picker cannot go past today and starts at the date already in the field; text
            // that does not parse as yyyy-MM-dd, such as an empty field, throws ParseException,
            // which is caught, so the picker stays at today.
            case R.id.btn_birthday_bei:
            case R.id.tv_birthday_bei:
                dateDialogBuilder = new AlertDialog.Builder(getActivity());
                LinearLayout linearLayout1 = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_date, null);
                datePicker = (DatePicker) linearLayout1.findViewById(R.id.dpPicker);
                datePicker.setMaxDate(new Date().getTime());
                datePicker.setCalendarViewShown(false);
                Calendar calendar1 = Calendar.getInstance();
                try {
                    Editable choosedTime = et_birthday_bei.getText();
                    if (choosedTime == null) {
                        calendar1.setTimeInMillis(System.currentTimeMillis());
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        calendar1.setTime(format.parse(choosedTime.toString()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePicker.updateDate(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                dateDialogBuilder.setView(linearLayout1);
                dateDialogBuilder.setTitle("设置日期信息");
                dateDialogBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @SuppressLint({"SetTextI18n", "DefaultLocale"})
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer buffer = new StringBuffer();
                        // DatePicker months count from 0, hence the + 1; month 0, day 5 of a year
                        // Y becomes "Y-01-05".
                        buffer.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        et_birthday_bei.setText(buffer);
                        dialog.cancel();
                    }
                });
                dateDialogBuilder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dateDialogBuilder.create().show();

                break;

            case R.id.btn_add_bei:

                ll_bei.setVisibility(View.VISIBLE);
                break;

            // yearOffset drops to 0 only after the field parses; when parsing fails the picker
            // opens thirty years before today's date.
            case R.id.btn_birthday:
            case R.id.tv_birthday:
                dateDialogBuilder = new AlertDialog.Builder(getActivity());
                LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_date, null);
                datePicker = (DatePicker) linearLayout.findViewById(R.id.dpPicker);
                //设置月份历可以查看的最大日期为当前系统时间
                datePicker.setMaxDate(new java.util.Date().getTime());
                datePicker.setCalendarViewShown(false);
                Calendar calendar = Calendar.getInstance();
                int yearOffset = 30;
                try {
                    Editable choosedTime = et_birthday.getText();
                    if (choosedTime == null) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        calendar.setTime(format.parse(choosedTime.toString()));
                        yearOffset = 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //偏离当前日期三十年
                datePicker.updateDate((calendar.get(Calendar.YEAR) - yearOffset), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dateDialogBuilder.setView(linearLayout);
                dateDialogBuilder.setTitle("设置日期信息");
                dateDialogBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @SuppressLint({"SetTextI18n", "DefaultLocale"})
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        et_birthday.setText(buffer.toString());
                        dialog.cancel();
                    }
                });
                dateDialogBuilder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dateDialogBuilder.create().show();
                break;

            // isDoubleClick drops a second tap within one second. The limit is ten product codes,
            // and a company name must be present because its code goes to ProductActivity; the
            // choice comes back as request 1.
            case R.id.btn_dlt_add_product:
                if (isDoubleClick())
                    return;
                if (products.size() == 10) {
                    Toast.makeText(mContext, "产品最多添加10条。", Toast.LENGTH_SHORT).show();
                } else if (!company_spinner_et.getText().toString().trim().equals("")) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("comCode",comCode);
                    startActivityForResult(intent, 1);
                } else {
                    btn_dlt_add_product.setClickable(true);
                    ToastUtils.showToast(mContext, "正在获取保险公司", 0);
                }
                break;
            // Copies all six applicant fields and the photo to the insured side and sets
            // insuranceType to appntType. The static flags mark the insured as synced, and
            // hasChange is reset on all twelve fields so the insured save can detect any later
            // edit.
            case R.id.btn_extend_appnt:
                et_idNum_bei.setText(et_idNum.getText().toString());
                et_name_bei.setText(et_name.getText().toString());
                et_address_bei.setText(et_address.getText().toString());
                et_sex_bei.setText(et_sex.getText().toString());
                et_birthday_bei.setText(et_birthday.getText().toString());
                et_idType_bei.setText(idTypeStr);
                if (bitmap != null)
                    iv_dlt_paizhao_bei.setImageBitmap(bitmap);

                RecogniseRecordeActivity.clickedTong = true;
                RecogniseRecordeActivity.needTakePhotoA = false;
                RecogniseRecordeActivity.needTakePhotoI = false;
                insuranceType = appntType;


                et_name.setHasChange(false);
                et_birthday.setHasChange(false);
                et_address.setHasChange(false);
                et_idNum.setHasChange(false);
                et_sex.setHasChange(false);
                et_idType.setHasChange(false);

                et_name_bei.setHasChange(false);
                et_birthday_bei.setHasChange(false);
                et_address_bei.setHasChange(false);
                et_idNum_bei.setHasChange(false);
                et_sex_bei.setHasChange(false);
                et_idType_bei.setHasChange(false);

                break;
            // Joins business_nums with commas; the last two loop branches do the same thing, so
            // ["A1","B2","C3"] gives "A1,B2,C3". The result goes to Constants.BusiNum and to
            // getInsuredMessage with true as its last argument.
            case R.id.btn_getMessage:
                if (business_nums.size() <= 0)
                {
                    ToastUtils.showToast(mContext,"请输入投保单号", 0);
                    return;
                }
                String strTBD = "";
                for (int i = 0 ;i < business_nums.size();i++) {

                    if (i == 0)
                    {
                        strTBD = business_nums.get(i);
                    }
                    else if(i == business_nums.size()-1)
                    {
                        strTBD = strTBD + "," + business_nums.get(i);
                    }
                    else
                    {
                        strTBD = strTBD + "," + business_nums.get(i);
                    }
                }
                Constants.BusiNum = strTBD;
                try {
                    Log.e("wqs投保单号集合", "onClick: "+strTBD );
                    isGetMessage = true;
                    logic.getInsuredMessage(handler, mContext, strTBD, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Requires all six applicant fields, a name accepted by verifyName, the
            // birth-certificate check for that type, and for 身份证, 户口簿 and 港澳台居民居住证 a 15 or 18
            // character number that VerifyIdcard matches against birthday and sex. Only then is a
            // saved "A" photo required before memoryAorI stores the data.
            case R.id.btn_save_appnt:
                if (!et_name.getText().toString().trim().equals("") && !et_sex.getText().toString().equals("") &&
                        !et_birthday.getText().toString().equals("") &&
                        !et_address.getText().toString().trim().equals("") && !et_idNum.getText().toString().trim().equals("") &&
                        !idTypeStr.equals("")) {

                    if (!CommonUtils.verifyName(et_name.getText().toString())) {
                        Toast.makeText(mContext, "姓名输入错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("出生医学证明".equals(idTypeStr)) {
                        String verifyResult = verifyNum(et_birthday.getText().toString().trim(), et_idNum.getText().toString());
                        if (!BIRTH_VERIFY_SUCCESS.equals(verifyResult)) {
                            Toast.makeText(mContext, verifyResult, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                // For these three types the length is checked first, so a 17-character number gets
                // the incomplete-number toast without VerifyIdcard being called.
                if ("身份证".equals(idTypeStr)||"户口簿".equals(idTypeStr) || "港澳台居民居住证".equals(idTypeStr)) {
                    if (et_idNum.length() == 18 || et_idNum.length() == 15) {
                        VerifyIdcard verifyIdcard = new VerifyIdcard();
                        if (verifyIdcard.verifyIdCard(et_idNum.getText().toString().trim(), et_birthday.getText().toString().trim(), et_sex.getText().toString().trim())) {

                        } else {
                            Toast.makeText(mContext, "证件号码不正确！请检查证件中的出生日期、性别是否与输入相符", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(mContext, "请输入完整的投保人证件号。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                        // A_OR_I is set to "A" just before memoryAorI, so the shared party flag
                        // names the applicant for this save.
                        if (logic.checkPicFile("A")) {
                            Constants.A_OR_I = "A";
                            logic.memoryAorI(mContext, et_name.getText().toString(), et_sex.getText().toString(),
                                    et_birthday.getText().toString(),
                                    et_address.getText().toString(), et_idNum.getText().toString(), appntType, Constants.CONTID,relationType);
                            Toast.makeText(mContext, "保存成功。", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, "请录入投保人身份证图像信息。", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, "请完善投保人信息", Toast.LENGTH_SHORT).show();

                break;
            // Same field checks as the applicant save, with the ID card check before the
            // birth-certificate check. The path then depends on clickedTong: a copied insured
            // reuses the applicant photo; otherwise an "I" photo must exist.
            case R.id.btn_save_insurance:
                String idTypeStrBei = et_idType_bei.getText().toString();
                if (!et_name_bei.getText().toString().trim().equals("") && !et_sex_bei.getText().toString().equals("")
                        && !et_birthday_bei.getText().toString().equals("")
                        && !et_address_bei.getText().toString().trim().equals("")
                        && !et_idNum_bei.getText().toString().trim().equals("")
                        && !idTypeStrBei.equals("")) {

                    if (!CommonUtils.verifyName(et_name_bei.getText().toString())) {
                        Toast.makeText(mContext, "姓名输入错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //身份证
                    if ("身份证".equals(idTypeStrBei)||"户口簿".equals(idTypeStrBei) || "港澳台居民居住证".equals(idTypeStrBei)) {
                        if ((et_idNum_bei.length() == 18 || et_idNum_bei.length() == 15)) {
                            VerifyIdcard verifyIdcard = new VerifyIdcard();
                            if (!verifyIdcard.verifyIdCard(et_idNum_bei.getText().toString().trim(), et_birthday_bei.getText().toString().trim(), et_sex_bei.getText().toString().trim())) {
                                Toast.makeText(mContext, "证件号码号码不正确！请检查证件中的出生日期、性别是否与输入相符", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(mContext, "请输入完整的被保人证件号。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (idTypeStrBei.equals("出生医学证明")) {
                        String verifyResult = verifyNum(et_birthday_bei.getText().toString().trim(),et_idNum_bei.getText().toString());
                        if (!BIRTH_VERIFY_SUCCESS.equals(verifyResult)) {
                            Toast.makeText(mContext, verifyResult, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // After a copy, the save goes through only when neither side changed since the
                    // copy and neither needTakePhoto flag is set; a change sets the matching flag
                    // and asks for a new sync or scan.
                    if (RecogniseRecordeActivity.clickedTong) {
                        if (!checkAppntChange() && !RecogniseRecordeActivity.needTakePhotoA) {

                            if (!checkInsuranceChange() && !RecogniseRecordeActivity.needTakePhotoI) {
                            /*删除被保人旧图片，改用投保人图片*/
                                ExeSQL exesql = new ExeSQL();
                                // Any existing insured image file for this contract is deleted
                                // from disk before the applicant's file id is registered for the
                                // insured through saveIIDPicPath.
                                String oldFilePath = exesql.getOneValue("select filepath from LSRecord  where ContId='"+Constants.CONTID+"' and OperationType = 'IIDPic'");

                                if (!oldFilePath.equals("")){
                                    new File(oldFilePath).delete();
                                }
                                String AIDPicID = exesql.getOneValue("select fileid from LSRecord  where ContId='"+Constants.CONTID+"' and OperationType = 'AIDPic'");

                                if (AIDPicID != null && !AIDPicID.equals("")) {
                                    Constants.A_OR_I = "I";
                                    logic.saveIIDPicPath(AIDPicID);

                                    logic.memoryAorI(mContext, et_name_bei.getText().toString(), et_sex_bei.getText().toString(),
                                            et_birthday_bei.getText().toString(),
                                            et_address_bei.getText().toString(), et_idNum_bei.getText().toString(), insuranceType, Constants.CONTID,relationType);
                                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(mContext, "请录入投保人身份证图像信息。", Toast.LENGTH_LONG).show();
                                }
                        } else {
                                RecogniseRecordeActivity.needTakePhotoI = true;
                                Toast.makeText(mContext, "被保人信息有改变重新扫描", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            RecogniseRecordeActivity.needTakePhotoA = true;
                            Toast.makeText(mContext, "投保人信息有改变,被保人信息需重新同步或重新扫描", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // getContID is called before memoryAorI, which receives Constants.CONTID
                        // as read after that call.
                        if (logic.checkPicFile("I")) {
                            Constants.A_OR_I = "I";
                            logic.getContID(isPractice,work_type);
                            logic.memoryAorI(mContext, et_name_bei.getText().toString(), et_sex_bei.getText().toString(), et_birthday_bei.getText().toString(),
                                    et_address_bei.getText().toString(), et_idNum_bei.getText().toString(),
                                    insuranceType, Constants.CONTID,  relationType);
                            Toast.makeText(mContext, "保存成功。", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, "请录被保人入身份证图像信息。", Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(mContext, "请完善被保人信息", Toast.LENGTH_SHORT).show();

                break;
            // Each ID type picker writes the label and the idTypesValues entry at the same index,
            // e.g. choosing 户口簿 (index 1) stores "5". The layout and the text field open identical
            // pickers.
            case R.id.select_id_type_bei:
                new AlertDialog.Builder(getActivity()).setTitle("请选择证件类型")
                        .setItems(idTypes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_idType_bei.setText(idTypes[which]);
                                insuranceType = idTypesValues[which];
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.select_id_type:
                new AlertDialog.Builder(getActivity()).setTitle("请选择证件类型")
                        .setItems(idTypes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_idType.setText(idTypes[which]);
                                appntType = idTypesValues[which];
                                dialog.dismiss();
                            }
                        }).show();
                break;
            // Index 0 gives 男 and any other index 女; the layout and the field open the same
            // dialog.
            case R.id.select_sex:
            case R.id.tv_sex:
                new AlertDialog.Builder(getActivity()).setTitle("请选择性别")
                        .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    et_sex.setText("男");
                                } else {
                                    et_sex.setText("女");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.select_sex_bei:
            case R.id.tv_sex_bei:
                new AlertDialog.Builder(getActivity()).setTitle("请选择性别")
                        .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    et_sex_bei.setText("男");
                                } else {
                                    et_sex_bei.setText("女");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.tv_id_type:
                new AlertDialog.Builder(getActivity()).setTitle("请选择证件类型")
                        .setItems(idTypes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_idType.setText(idTypes[which]);
                                appntType = idTypesValues[which];
                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.tv_id_type_bei:
                new AlertDialog.Builder(getActivity()).setTitle("请选择证件类型")
                        .setItems(idTypes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_idType_bei.setText(idTypes[which]);
                                insuranceType = idTypesValues[which];
                                dialog.dismiss();
                            }
                        }).show();
                break;

            // BankActivity receives the name, code and second name lists and returns bankName and
            // bankCode under request 520. With an empty name list the fetch is started again
            // instead.
            case R.id.btn_select_bank:
            case R.id.et_bank:
                if(bankName_list.size()!=0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BankActivity.class);
                    //携带数据 集合添加（key/value）
                    intent.putStringArrayListExtra("bankNameList", bankName_list);
                    intent.putStringArrayListExtra("bankCodeList", bankCode_list);
                    intent.putStringArrayListExtra("bankNameUList", bankNameU_list);
                    startActivityForResult(intent, 520);
                }else {
                    logic.rxGetBankList();
                    ToastUtils.showToast(mContext, "正在获取银行列表，请稍后再试");
                }
                break;
            // With no codes yet, a lookup needs an earlier complete site code (isRequest), and the
            // request is repeated with the current text. Once getManagerList has filled the list,
            // the picker opens from managerCodes.
            case R.id.btn_select_manager:
            case R.id.et_manager_code:
            if(managerCode_list.size()==0) {
                if (!isRequest){
                    ToastUtils.showToast(mContext,"请先输入正确的网点编码");
                    return;
                }
                this.logic.rxGetManagerList(et_site_code.getText().toString());
                ToastUtils.showToast(mContext, "正在请求，请稍后重试");
            }else {
                new AlertDialog.Builder(mContext)
                        .setTitle("请选择客户经理工号")
                        .setItems(managerCodes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_manager_code.setText(managerCodes[which]);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            break;
            // Hides the insured section, clears its six fields and deletes the stored insured
            // record for this contract.
            case R.id.cancel_bei:
                ll_bei.setVisibility(View.GONE);

                cleanViews();
                logic.deleteInsuredInfo(Constants.CONTID);

                break;
            // Entry takes two dialogs and both texts must match exactly. removeDuplicateAndAdd
            // returning false means the number is already listed; on true a row is added, which
            // also saves the list. The first field accepts only ASCII letters, digits and '-'.
            case R.id.iv_dlt_add_bussinessNum:
                if (business_nums.size() == 10) {
                    Toast.makeText(mContext, "投保单号最多录制10条", Toast.LENGTH_SHORT).show();
                    return;
                }

                final EditText inputServer = new EditText(mContext);
                inputServer.setKeyListener(new DigitsKeyListener() {
                    @Override
                    public int getInputType() {
                        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        String dataID = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890-";
                        char[] data = dataID.toCharArray();
                        return data;
                    }
                });
                if (digitsKeyListener == null && Build.VERSION.SDK_INT >= 26){
                    digitsKeyListener = new DigitsKeyListener(Locale.CHINESE) {
                        @Override
                        public int getInputType() {
                            return InputType.TYPE_CLASS_TEXT;
                        }

                        @Override
                        protected char[] getAcceptedChars() {
                            return getString(R.string.digits_for_businum).toCharArray();
                        }
                    };
                } else
                digitsKeyListener = new DigitsKeyListener() {
                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return getString(R.string.digits_for_businum).toCharArray();
                    }
                };
                AlertDialog.Builder firstBuilder = new AlertDialog.Builder(mContext);
                firstBuilder.setTitle(R.string.input_appnt_num).setIcon(R.mipmap.ic_launcher)
                            .setView(inputServer).setNegativeButton("取消", null);
                firstBuilder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String policyNumFirst = inputServer.getText().toString();
                        final EditText inputServer2 = new EditText(mContext);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("请再次输入投保单号").setIcon(R.mipmap.ic_launcher)
                                .setView(inputServer2).setNegativeButton("取消", null);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @SuppressLint("ShowToast")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String policyNumSecond = inputServer2.getText().toString();
                                if (policyNumFirst.equals(policyNumSecond)){
                                    if (logic.removeDuplicateAndAdd(business_nums,policyNumFirst)) {

                                        scanResult = policyNumSecond;
                                        addBusinessView(scanResult);
                                    } else {
                                        Toast.makeText(mContext, "投保单号重复", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The mismatch toast is posted through runOnUiThread, so
                                    // mContext must be the Activity set in initData.
                                    Activity activity= (Activity) mContext;
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(mContext, "两次输入的投保单号不一致！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });
                        builder.show();
                    }
                });
                firstBuilder.show();

                break;
            // Checks run in a fixed order and the first failure returns: business numbers, both
            // parties saved locally, photos, bank fields for role "B" or work type "Y", relation,
            // company and products, then free space. Only then is the contract saved and the
            // papers list requested.
            case R.id.iv_dlt_luxiang:
                if (business_nums.size()<1){
                    Toast.makeText(mContext, "请录入投保单号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Asks for the insured data once per fragment with false as the last argument; the
                // checks below read the local tables at once and do not wait for that reply.
                if (!isGetMessage)
                {
                    String busiNums = "";
                    for (int i = 0;i<business_nums.size();i++)
                    {
                        if (i == 0)
                        {
                            busiNums = business_nums.get(i);
                        }
                        else if(i == business_nums.size()-1)
                        {
                            busiNums = busiNums + "," + business_nums.get(i);
                        }
                        else
                        {
                            busiNums = busiNums + "," + business_nums.get(i);
                        }
                    }
                    try {
                        isGetMessage = true;
                        logic.getInsuredMessage(handler , mContext,busiNums,false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ExeSQL exeSQLA = new ExeSQL();
                String appnt = exeSQLA.getOneValue("select appntno from lsappnt where contno ='"+ Constants.CONTID+"'");

                // An empty value or the text "null" counts as no applicant record; the same rule
                // applies to the insured record below.
                if (appnt.equals("") || appnt.equals("null"))
                {
                    Toast.makeText(mContext, "请进行身份验证", Toast.LENGTH_LONG).show();
                    return;
                }
                String insurance = exeSQLA.getOneValue("select insuredno from lsinsured where contno ='"+ Constants.CONTID+"'");
                if (insurance.equals("") || insurance.equals("null"))
                {
                    Toast.makeText(mContext, "请进行被保人身份验证", Toast.LENGTH_LONG).show();
                    return;
                }

                // Ordinary contracts need both an "A" and an "I" photo. With isEHome or isZXing
                // the only refusal is an "A" photo without an "I" photo, so having neither passes.
                if(!isEHome && !isZXing){
                    if(!logic.checkPicFile("A")){
                        Toast.makeText(mContext, "请录入投保人身份证图像信息并保存。", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(!logic.checkPicFile("I")){
                        Toast.makeText(mContext, "请录入被保人身份证图像信息并保存。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(logic.checkPicFile("A")&&!logic.checkPicFile("I"))
                {
                    Toast.makeText(mContext, "请录入被保人身份证图像信息并保存。", Toast.LENGTH_SHORT).show();
                    return;
                }



                // role comes from initData; after falseFocusable work_type is "I", so in locked
                // mode only role "B" makes these fields required.
                if (role.equals("B")||work_type.equals("Y")){
                    if (et_site_code.getText().toString().equals("")){
                        Toast.makeText(mContext, "请输入网点编码", Toast.LENGTH_LONG).show();
                        return;
                    } else if (et_bank.getText().toString().equals("")){
                        Toast.makeText(mContext, "请选择银行", Toast.LENGTH_LONG).show();
                        return;
                    } else if (et_manager_code.getText().toString().equals("")){
                        Toast.makeText(mContext, "请输入客户经理工号", Toast.LENGTH_LONG).show();
                        return;
                    }}

                if ("".equals(relationType)){
                    Toast.makeText(mContext, "请选择投被保人关系", Toast.LENGTH_LONG).show();
                    return;
                }

                if (null == company_spinner_obj || products.size() == 0) {
                    Toast.makeText(getActivity(), "请选择保险公司及险种类型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (CommonUtils.getSDAvailableSize(mContext) < 200) {
                    new AlertDialog.Builder(MainFragment.this.mContext).setTitle(R.string.dialog_alert).setMessage("SD剩余容量小于200MB，请对SD卡进行清理")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

                    return;
                }

                // Not cancellable; it stays until the handler receives a message or an error
                // callback closes it.
                progressDialog.setCancellable(false).setLabel("正在初始化，请稍后。。。").show();

                String riskType="";
                    riskType = logic.makeLongString(products);
                // When products were added in this session, their entities are placed after any
                // stored t1Location entities, e.g. stored "e1" and new "e2" give "e1,e2", saved
                // with the data, and the buffer is cleared. saveContData is then called again
                // without entities in every case.
                if (!productEntity.equals(""))
                {
                    if (!Constants.CONTID.equals("")) {
                        LSContDB lsContDB = new LSContDB();
                        lsContDB.setContId(Constants.CONTID);
                        if (lsContDB.getInfo()) {
                            if (!lsContDB.gett1Location().equals(""))
                            {
                                productEntity = lsContDB.gett1Location() + "," + productEntity;
                            }

                        }
                    }
                    Log.e("wqs", "存储到本地:" + productEntity);
                    logic.saveContData(comCode, riskType,isPractice, et_manager_code.getText().toString(),
                            et_bank.getText().toString(), bankCode, et_site_code.getText().toString(),work_type,logic.makeLongString(productsName),productEntity);
                    productEntity = "";
                }

                logic.saveContData(comCode, riskType,isPractice, et_manager_code.getText().toString(),
                        et_bank.getText().toString(), bankCode, et_site_code.getText().toString(),work_type,logic.makeLongString(productsName));
                try {

                    // getPapersList receives the handler; its branch 2600 opens showPaperList for
                    // a JSONArray.
                    logic.getPapersList(handler, mContext,logic.makeLongString(products),isEHome);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            // Ten numbers are the cap here too; CaptureActivity2 starts with type "0" and its
            // result arrives as request 100.
            case R.id.iv_dlt_saomiao:
                if (business_nums.size() == 10) {
                    Toast.makeText(mContext, "投保单号最多录制10条", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(mContext, CaptureActivity2.class);
                intent.putExtra("type","0");
                startActivityForResult(intent,100);

                break;
            // A_OR_I is set to "A" even when the type check then fails. getContID runs first and
            // the dialog opens only with a non-empty Constants.CONTID. A callback type of "1"
            // turns OCR off; isTBR = true sends any OCR result to the applicant fields.
            case R.id.iv_dlt_paizhao:
                Constants.A_OR_I = "A";
                if (appntType.equals("0")){
                    Toast.makeText(mContext, "请先选择证件类型", Toast.LENGTH_LONG).show();
                    return;
                }else{
                    logic.getContID(isPractice,work_type);
                    if (null != Constants.CONTID && !Constants.CONTID.equals("")) {
                        DialogUtil.showCentreDialogOCRSucess(mContext, new DialogLintener() {

                            @Override
                            public void setLintener(String type, String type1) {
                            if (type.equals("1")){
                                isOcr = false;
                            }else {
                                isOcr = true;
                            }
                                    isTBR = true;

                                    shootPhoto(mContext);
                            }
                        });

                    }
                }
                break;

            // Mirror of the applicant photo button with A_OR_I "I" and isTBR false, so OCR fills
            // the insured fields; isBackofInsured is set before the type check.
            case R.id.iv_dlt_paizhao_bei:
                isBackofInsured = true;
                Constants.A_OR_I = "I";
                if (insuranceType.equals("0")){
                    Toast.makeText(mContext, "请先选择证件类型", Toast.LENGTH_LONG).show();
                    return;
                }else{
                    logic.getContID(isPractice,work_type);
                    if (null != Constants.CONTID && !Constants.CONTID.equals("")) {
                        DialogUtil.showCentreDialogOCRSucess(mContext, new DialogLintener() {

                            @Override
                            public void setLintener(String type, String type1) {
                                if (type.equals("1")){
                                    isOcr = false;
                                }else {
                                    isOcr = true;
                                }
                                isTBR = false;

                                shootPhoto(mContext);
                            }
                        });

                    }
                }
                break;
            // Reports back "0" with resultCode 0, clears the train-mode flag in the "config"
            // preferences, then finishes the activity.
            case R.id.recognise_head_back://返回
                Intent mIntent = new Intent();
                // 通过Intent对象返回结果，调用setResult方法
                mIntent.putExtra("back", "0");
                getActivity().setResult(resultCode, mIntent);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isTrainMode", false);
                editor.apply();
                getActivity().finish();

                break;

            // The chosen label is shown, its code stored in relationType and saved at once through
            // saveRelation.
            case R.id.recognizee_relation:
                new AlertDialog.Builder(getActivity()).setTitle("请选择投被保人关系").
                        setItems(relations, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                edit_relation.setText(relations[which]);
                                relationType = relationsValues[which];
                                Log.e("wqs投被保人关系", "onClick: "+relationType);
                                logic.saveRelation(relationType);
                                dialog.dismiss();
                            }
                        }).show();
                break;


        }
    }

    //防止重复点击
    private boolean isDoubleClick() {
        // The first call only records the time and allows the click. Later clicks pass when more
        // than 1000 ms have gone by since the last allowed one; rejected clicks do not move the
        // time. E.g. clicks at 0, 500 and 1200 ms: allowed, rejected, allowed.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        long time = System.currentTimeMillis();
        if (time - lastClickTime > MIN_CLICK_DURATION_TIME) {
            lastClickTime = time;
            return false;
        }

        return true;
    }

    /*
     * 清空所有被保人里的内容
     */
    private void cleanViews() {
        // Only the six text fields are cleared; the photo, relation and insuranceType keep their
        // values.
        et_address_bei.setText("");
        et_birthday_bei.setText("");
        et_name_bei.setText("");
        et_idNum_bei.setText("");
        et_idType_bei.setText("");
        et_sex_bei.setText("");
    }

    /**
     * Shows a blocking progress dialog, then asks for the word list of Constants.CONTID with the
     * handler, whose branch 1008 builds Constants.wordList. The tag's toString throws when the
     * company field has no tag, which the record button rules out before this chain starts.
     */
    private void getWordList() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setCancellable(false).setLabel("正在获取数据").show();
        company_spinner_et.getTag().toString();
        logic.makeLongString(products);
        try {
            logic.getWordListData(handler, Constants.CONTID, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //拍照，并记录图片文件名和路径
    private void shootPhoto(Context mContext) {
        // shootPic returns the file name at index 0 and the full path at index 1; request 1400 in
        // onActivityResult later uses both through saveAndCheckPic.
        String[] shootPicInfo = logic.shootPic(mContext);
        fileName = shootPicInfo[0];
        cametaImgFile = shootPicInfo[1];
    }

    /**
     * Opens the system picker for any image type; request 1411 copies the choice into the
     * contract's folder.
     */
    private void selectPic() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        startActivityForResult(intent, 1411);
    }

    /**
     * Reuses dateDialogBuilder and datePicker when they already exist; the picker starts at the
     * field's date, falls back to today when the text does not parse, and writes back yyyy-MM-dd.
     */
    private void showDatePicker(EditText editText) {
        if (dateDialogBuilder == null) {
            dateDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_date, null);
        if (datePicker == null) {
            datePicker = (DatePicker) linearLayout.findViewById(R.id.dpPicker);
            datePicker.setMaxDate(new Date().getTime());
            datePicker.setCalendarViewShown(false);
        }
        Calendar calendar = Calendar.getInstance();
        try {
            Editable choosedTime = editText.getText();
            if (choosedTime == null) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                calendar.setTime(format.parse(choosedTime.toString()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialogBuilder.setView(linearLayout);
        dateDialogBuilder.setTitle("设置日期信息");
        dateDialogBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                editText.setText(buffer);
                dialog.cancel();
            }
        });
        dateDialogBuilder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dateDialogBuilder.create().show();
    }

    /**
     * 校验出生医学证明的出生日期和证件号码
     */
    private String verifyNum(String birthDay, String cardNum) {
        // Two checks only: CommonUtils.checkBirthday must accept the birthday, and the number must
        // be exactly 10 characters, e.g. "A123456789" passes and "A12345678" returns LENGTH_ERROR.
        // The letter and location checks below are not called from here.
        if (!CommonUtils.checkBirthday(birthDay)) {
            return AGE_OUT_OF_RANGE_ERROR;
        }
        if (cardNum.length() != 10) {
            return LENGTH_ERROR;
        }
        return BIRTH_VERIFY_SUCCESS;
    }


    /**
     * Upper-cases the first character and requires a letter followed by text that isNumeric
     * accepts; only then is the letter compared with the birth year. An empty str throws at
     * charAt(0).
     */
    public String judgeContainsStr(String birthDay,String str) {
        char upperChar = str.toUpperCase().charAt(0);
        String numPart = str.substring(1, str.length());
        String regex = "[a-zA-Z].*";
        Matcher m = Pattern.compile(regex).matcher(str);
        if (m.matches() && BIRTH_VERIFY_SUCCESS.equals(isNumeric(numPart))) {
            return getMessage(birthDay,upperChar);
        } else {
            return FORMAT_CODE_ERROR;
        }
    }

    /**
     * Requires one or more digits, then loads city.json from the assets and requires its first two
     * characters as a key. If reading fails the buffer is emptied, the JSON parse then fails, and
     * the method returns success.
     */
    public String isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return FORMAT_CODE_ERROR;
        }

        StringBuilder sb = new StringBuilder();
        AssetManager am = mContext.getAssets();
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open("city.json")));
            String next;
            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        }catch(IOException e){
            e.printStackTrace();
            sb.delete(0,sb.length());
        }
        try {
            JSONObject obj = new JSONObject(sb.toString());
            if (!obj.has(str.substring(0,2))){
                return LOCATION_CODE_ERROR;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return BIRTH_VERIFY_SUCCESS;
        }



        return BIRTH_VERIFY_SUCCESS;
    }

    /**
     * Maps the letter to a year counted from 'A' (65) = 2000, e.g. 'C' -> 2002, and compares it
     * with the first four characters of the birthday, which must be digits or Integer.valueOf
     * throws.
     */
    public String getMessage(String birthday,char upperChar) {

            Integer integer = (int) upperChar;
            int cardYear = integer - 65 + 2000;

            if (cardYear != Integer.valueOf(birthday.substring(0, 4))) {
                return CARD_AND_BIRTHDAY_DONT_MATCH_ERROR;
            }

            return BIRTH_VERIFY_SUCCESS;
    }

    /**
     * Relies on the InformationEditText change flags that the copy button resets, so true means an
     * applicant field changed after the last copy.
     */
    private boolean checkAppntChange() {
        return et_name.isHasChange() || et_idNum.isHasChange() || et_sex.isHasChange() || et_address.isHasChange() ||
                et_birthday.isHasChange() || et_idType.isHasChange();

    }

    private boolean checkInsuranceChange() {
        return et_name_bei.isHasChange() || et_idNum_bei.isHasChange() || et_sex_bei.isHasChange() || et_address_bei.isHasChange() ||
                et_birthday_bei.isHasChange() || et_idType_bei.isHasChange();
    }

    /**
     * Only RESULT_OK is dispatched by request code. A result code of 1 from any launched screen
     * ends the host activity with result 1; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:

                    // Each accepted product appends its entity to productEntity, separated by
                    // commas. The row's delete button removes the name captured here, not the
                    // displayed text.
                    String riskName = data.getStringExtra("riskName");
                    String riskCode = data.getStringExtra("riskCode");
                    LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout linearLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.main_third_item, null);
                    final TextView tv_product_name = (TextView) linearLayout.findViewById(R.id.product_name);
                    final Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
                    btn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The code comes from the row's tag, which is set only when the row is
                            // added below.
                            products.remove(tv_product_name.getTag().toString());
                            logic.makeLongString(products);
                            productsName.remove(riskName);
                            ll_product.removeView(linearLayout);
                        }
                    });

                    // The row is added only when the code is new.
                    if (logic.removeDuplicateAndAdd(products,riskCode)){
                        if (productEntity.equals(""))
                        {
                            productEntity = data.getStringExtra("productEntity");
                        }
                        else
                        {
                            productEntity = productEntity + "," + data.getStringExtra("productEntity");
                        }
                        Log.e("wqs", "选择的产品: " + productEntity);
                        tv_product_name.setText(riskName);
                        tv_product_name.setTag(riskCode);
                        productsName.add(riskName);
                        ll_product.addView(linearLayout, llLayoutParams);
                    }else {
                        Toast.makeText(mContext,"产品不能重复选择。",Toast.LENGTH_SHORT).show();
                    }

                    break;


                // The scanner returns the number in the "result" extra; a duplicate only shows a
                // toast and adds no row.
                case 100:
                    if (data!=null) {
                        Bundle bundle = data.getExtras();
                        scanResult = bundle.getString("result");
                        if (logic.removeDuplicateAndAdd(business_nums,scanResult)) {

                            addBusinessView(scanResult);
                        } else {
                            Toast.makeText(mContext, "投保单号重复", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // The captured photo is stored first; OCR runs only when the photo dialog enabled
                // it, and ocrShiBie receives the handler, whose branch 1000 fills fields from an
                // OcrBean.
                case 1400:
                    saveAndCheckPic();
                    Log.e("wqs", "onActivityResult: 拍照成功");
                    if (isOcr) {
                        try {
                            logic.ocrShiBie(handler,mContext,new File(cametaImgFile));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1411:
                    // 从相册选取的图片复制到私有目录
                    saveToPrivateFloder(data);
                    break;

                // The name is shown in et_bank and the code kept in bankCode for saveContData.
                case 520:
                    et_bank.setText(data.getStringExtra("bankName"));

                    bankCode = data.getStringExtra("bankCode");
                    break;



            }
        } else if (resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
        }

    }

    /**
     * Stores the photo through saveInfo and shows it on the side named by Constants.A_OR_I. A new
     * "I" photo clears both needTakePhoto flags; a new "A" photo sets needTakePhotoA, so a copied
     * insured cannot be saved until it is copied or shot again.
     */
    private void saveAndCheckPic() {
        // 保存到本地数据库，更新图片数

        if (null != fileName && !fileName.equals("null") && null != cametaImgFile && !cametaImgFile.equals("null")) {
            bitmap = CommonUtils.compressPicture(cametaImgFile);
            logic.saveInfo(fileName, cametaImgFile);

            if (Constants.A_OR_I.equals("I")) {
                RecogniseRecordeActivity.needTakePhotoA = false;
                RecogniseRecordeActivity.needTakePhotoI = false;
                iv_dlt_paizhao_bei.setImageBitmap(bitmap);
            } else {
                iv_dlt_paizhao.setImageBitmap(bitmap);
                RecogniseRecordeActivity.needTakePhotoA = true;
            }
            Toast.makeText(mContext, "图像录制完成，请保存！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the picked image to <media folder>/VideoRecorder/<CONTID>/<uuid>.jpg; fileName holds
     * the uuid without the extension. saveAndCheckPic runs after the try block whatever its
     * outcome.
     */
    private void saveToPrivateFloder(Intent data) {
        Uri uri = data.getData();
        try {
            UUID uuid = UUID.randomUUID();
            fileName = uuid.toString();
            String filName = uuid + ".jpg";
            StringBuilder builder = new StringBuilder();
            builder.append(CommonUtils.getMediaFolderPath(mContext));
            builder.append(File.separator);
            builder.append("VideoRecorder");
            builder.append(File.separator);
            builder.append(Constants.CONTID);
            builder.append(File.separator);
            String folder = builder.toString();
            builder.append(filName);
            cametaImgFile = builder.toString();
            CommonUtils.makeFilePath(folder, filName);
            File f1 = CommonUtils.getFileByUri(uri, getContext());
            CommonUtils.copyFile(f1.getAbsolutePath(), cametaImgFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveAndCheckPic();
    }

    /**
     * The root view takes focus so it receives the back key; on key up the activity finishes with
     * result 0 and back "0". Returning false lets the event continue. Unlike the head back button,
     * the train-mode flag is left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    Intent mIntent = new Intent();
                    // 通过Intent对象返回结果，调用setResult方法
                    mIntent.putExtra("back", "0");
                    getActivity().setResult(resultCode, mIntent);
                    getActivity().finish();
                }
                return false;

            }
        });
    }

    /**
     * Shows the number and saves the whole current list as one joined string.
     */
    private void enterOddNumber(TextView textview_num, String policyNum) {
        textview_num.setText(policyNum);
                logic.saveBusinum(mContext,logic.makeLongString(business_nums),isPractice);

    }

    /*
     * 动态添加投保单号View
     */
    @SuppressLint("InflateParams")
    private void addBusinessView(final String policyNUM) {

        // getContID runs before the row is added and the list saved. Rows remove themselves by
        // their shown text and save the shortened list, but not while the form is locked.
        logic.getContID(isPractice,work_type);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout linearLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.main_first_item, null);
        final TextView tv_business = (TextView) linearLayout.findViewById(R.id.buisness_num);
        final Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEHome||isZXing||isFinishRecord){
                    return;
                }else{
                    business_nums.remove(tv_business.getText().toString());
                    logic.saveBusinum(mContext,logic.makeLongString(business_nums),isPractice);
                    ll_business_num.removeView(linearLayout);
                }
            }
        });
        ll_business_num.addView(linearLayout, llLayoutParams);
        enterOddNumber(tv_business,policyNUM);
    }

    /**
     * For numbers restored in initData: same delete behaviour, but the text is set directly
     * without saving, since the list already came from storage.
     */
    private void addBusinessViewInit(String num)
    {
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout linearLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.main_first_item, null);
        final TextView tv_business = (TextView) linearLayout.findViewById(R.id.buisness_num);
        Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEHome||isZXing||isFinishRecord){
                    return;
                }else{
                    business_nums.remove(tv_business.getText().toString());
                    logic.saveBusinum(mContext,logic.makeLongString(business_nums),isPractice);
                    ll_business_num.removeView(linearLayout);
                }
            }
        });
        ll_business_num.addView(linearLayout, llLayoutParams);
        tv_business.setText(num);
    }

    /*
     * 动态添加险种View
     */
    @SuppressLint("InflateParams")
    private void addProductView(final String[] display, final String[] values) {

        // An empty label array shows a not-found alert; otherwise a pick dialog adds the chosen
        // row if its code is new. Both paths make the add-product button clickable again, the list
        // on any dismiss, the alert on its OK button.
        if (display.length > 0) {
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout linearLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.main_third_item, null);
            final TextView tv_product_name = (TextView) linearLayout.findViewById(R.id.product_name);
            final Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEHome||isZXing||isFinishRecord){
                        return;
                    }else{
                        products.remove(tv_product_name.getTag().toString());
                        logic.makeLongString(products);
                        productsName.remove(tv_product_name.getText().toString());
                        ll_product.removeView(linearLayout);
                    }
                }
            });

            new AlertDialog.Builder(getActivity()).setTitle("请选择")
                    .setItems(display, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (logic.removeDuplicateAndAdd(products,values[which])) {
                                tv_product_name.setText(display[which]);
                                tv_product_name.setTag(values[which]);
                                productsName.add(display[which]);
                                ll_product.addView(linearLayout, llLayoutParams);
                            }else {
                                Toast.makeText(mContext,"产品不能重复选择。",Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            btn_dlt_add_product.setClickable(true);
                        }
                    })
                    .create().show();

        } else {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_alert).setMessage("未找到该产品！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btn_dlt_add_product.setClickable(true);
                        }
                    }).create().show();

        }


    }

    /**
     * For rows restored in initData: products and productsName already hold the values, so only
     * the row is built. Delete is refused while locked and trims the shown text before removing
     * the name.
     */
    @SuppressLint("InflateParams")
    private void addProductView(final String display,final String values,boolean falg) {
        Log.d(TAG, "addProductView: ----display==="+display+"---"+values);
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout linearLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.main_third_item, null);
            final TextView tv_product_name = (TextView) linearLayout.findViewById(R.id.product_name);
            Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishRecord||isEHome||isZXing){
                        return;
                    }else{
                        products.remove(tv_product_name.getTag().toString());
                        logic.makeLongString(products);
                        productsName.remove(tv_product_name.getText().toString().trim());
                        ll_product.removeView(linearLayout);
                    }
                }
            });

            tv_product_name.setText(display);
        tv_product_name.setTag(values);
            ll_product.addView(linearLayout, llLayoutParams);
    }

    /**
     * Pending messages are dropped so no branch runs against a destroyed view; getWordList
     * recreates the dialog if it is needed again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        progressDialog  = null;

    }

    @Override
    public void showResultSuccess() {

    }

    /**
     * Besides showing the server error, clears isRequest, so the manager button again needs a
     * complete site code before it asks.
     */
    @Override
    public void showResultError(String e) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        isRequest = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_server_error).setMessage(e)
                .setPositiveButton("确定", null)
                .create();
        builder.show();
    }



    /**
     * Replaced wholesale by getBankList and getManagerList; empty lists mean nothing has arrived
     * yet, which the bank and manager buttons check.
     */
    private ArrayList<String> bankName_list = new ArrayList<>();
    private ArrayList<String> bankNameU_list = new ArrayList<>();
    private ArrayList<String> bankCode_list = new ArrayList<>();
    private ArrayList<String> managerName_list = new ArrayList<>();
    private ArrayList<String> managerCode_list = new ArrayList<>();

    private boolean isRequest = false;
    /**
     * isOcr is chosen in the photo dialog and read when the photo returns; isTBR picks which party
     * the OCR result fills, true for the applicant.
     */
    private boolean isOcr = false;
    private boolean isTBR = true;

    /**
     * Same cleanup as showResultError, but the throwable's message is shown as a short toast.
     */
    @Override
    public void showErrorHandle(Throwable throwable) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        isRequest = false;
        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the lists by reference; BankActivity receives them on the next bank button press.
     */
    @Override
    public void getBankList(ArrayList<String> bankNameList, ArrayList<String> bankCodeList, ArrayList<String> bankNameUList) {
        bankName_list = bankNameList;
        bankCode_list = bankCodeList;
        bankNameU_list = bankNameUList;
    }

    /**
     * Copies the codes into managerCodes for the picker, e.g. codes ["m1","m2"] give a two-item
     * dialog, and clears isRequest; from then on the manager button opens the picker without
     * needing isRequest.
     */
    @Override
    public void getManagerList(ArrayList<String> managerNameList, ArrayList<String> managerCodeList) {
        managerName_list = managerNameList;
        managerCode_list = managerCodeList;
        String[] array = new String[managerCode_list.size()];
        for (int i = 0; i < managerCode_list.size(); i++) {
            array[i] = managerCode_list.get(i);
        }
        managerCodes = array;
        isRequest = false;
    }

    /**
     * Expects an object with "Insured", "Appnt" and "riskList". A JSONException stops filling at
     * that point, since one catch covers the whole method; fields already set keep their new
     * values.
     */
    private void setTBMessage(String array1){
        JSONObject all;
        try {
            all = new JSONObject(array1.toString());

            JSONObject Insured = new JSONObject(all.getString("Insured"));
            et_name_bei.setText(Insured.getString("InsurName"));
            et_address_bei.setText(Insured.getString("InsurAdress"));
            // Sex codes: "1" -> 男, "2" -> 女, "0" -> 未知的性别, and any other value 未说明的性别.
            if (Insured.getString("InsurSex").equals("0"))
                et_sex_bei.setText("未知的性别");
            else if (Insured.getString("InsurSex").equals("1"))
                et_sex_bei.setText("男");
            else if (Insured.getString("InsurSex").equals("2"))
                et_sex_bei.setText("女");
            else
                et_sex_bei.setText("未说明的性别");

            et_idNum_bei.setText(Insured.getString("InsurIdno"));
            // The birthday is cut into the first four characters, characters 4-5 and the last two,
            // so an eight-digit YYYYMMDD becomes YYYY-MM-DD.
            String insuredBir = Insured.getString("InsurBirthday");
            String year = insuredBir.substring(0, 4);
            String month = insuredBir.substring(4, 6);
            String day = insuredBir.substring(insuredBir.length() - 2, insuredBir.length());
            et_birthday_bei.setText(year + "-" + month + "-" + day);

            // Server ID type codes become a label and the local idTypesValues entry, e.g. "111" ->
            // 身份证 with "4" and "516" -> 港澳居民来往内地通行证 with "9"; codes not listed leave the label and
            // insuranceType unchanged.
            if (Insured.getString("InsurIdtype").equals("111")){
                et_idType_bei.setText("身份证");
                insuranceType = "4";
            }else if (Insured.getString("InsurIdtype").equals("113")){
                et_idType_bei.setText("户口簿");
                insuranceType = "5";
            }else if (Insured.getString("InsurIdtype").equals("114")){
                et_idType_bei.setText("军官证");
                insuranceType = "12";
            }else if (Insured.getString("InsurIdtype").equals("115")){
                et_idType_bei.setText("军官证");
                insuranceType = "12";
            }else if (Insured.getString("InsurIdtype").equals("117")){
                et_idType_bei.setText("出生医学证明");
                insuranceType = "14";
            }else if (Insured.getString("InsurIdtype").equals("335")){
                et_idType_bei.setText("其他");
                insuranceType = "13";
            }else if (Insured.getString("InsurIdtype").equals("414")){
                et_idType_bei.setText("中国护照");
                insuranceType = "7";
            }else if (Insured.getString("InsurIdtype").equals("511")){
                et_idType_bei.setText("台湾居民来往大陆通行证");
                insuranceType = "8";
            }else if (Insured.getString("InsurIdtype").equals("516")){
                et_idType_bei.setText("港澳居民来往内地通行证");
                insuranceType = "9";
            }else if (Insured.getString("InsurIdtype").equals("550")){
                et_idType_bei.setText("港澳台居民居住证");
                insuranceType = "15";
            }else if (Insured.getString("InsurIdtype").equals("553")){
                et_idType_bei.setText("外国人永久居留证");
                insuranceType = "11";
            }else if (Insured.getString("InsurIdtype").equals("990")){
                et_idType_bei.setText("其他");
                insuranceType = "13";
            }

            // Applicant data follows the same sex, birthday and ID type rules as the insured block
            // above, writing to the applicant fields and appntType.
            JSONObject Appnt = new JSONObject(all.getString("Appnt"));

            et_name.setText(Appnt.getString("AppName"));
            et_address.setText(Appnt.getString("AppAdress"));
            if (Appnt.getString("AppSex").equals("0"))
                et_sex.setText("未知的性别");
            else if (Appnt.getString("AppSex").equals("1"))
                et_sex.setText("男");
            else if (Appnt.getString("AppSex").equals("2"))
                et_sex.setText("女");
            else
                et_sex.setText("未说明的性别");

            et_idNum.setText(Appnt.getString("AppIdno"));
            String appntBir = Appnt.getString("AppBirthday");
            String appntYear = appntBir.substring(0, 4);
            String appntMonth = appntBir.substring(4, 6);
            String appntDay = appntBir.substring(appntBir.length() - 2, appntBir.length());
            et_birthday.setText(appntYear + "-" + appntMonth + "-" + appntDay);
            if (Appnt.getString("AppIdtype").equals("111")){
                et_idType.setText("身份证");
                appntType = "4";
            }else if (Appnt.getString("AppIdtype").equals("113")){
                et_idType.setText("户口簿");
                appntType = "5";
            }else if (Appnt.getString("AppIdtype").equals("114")){
                et_idType.setText("军官证");
                appntType = "12";
            }else if (Appnt.getString("AppIdtype").equals("115")){
                et_idType.setText("军官证");
                appntType = "12";
            }else if (Appnt.getString("AppIdtype").equals("117")){
                et_idType.setText("出生医学证明");
                appntType = "14";
            }else if (Appnt.getString("AppIdtype").equals("335")){
                et_idType.setText("其他");
                appntType = "13";
            }else if (Appnt.getString("AppIdtype").equals("414")){
                et_idType.setText("中国护照");
                appntType = "7";
            }else if (Appnt.getString("AppIdtype").equals("511")){
                et_idType.setText("台湾居民来往大陆通行证");
                appntType = "8";
            }else if (Appnt.getString("AppIdtype").equals("516")){
                et_idType.setText("港澳居民来往内地通行证");
                appntType = "9";
            }else if (Appnt.getString("AppIdtype").equals("550")){
                et_idType.setText("港澳台居民居住证");
                appntType = "15";
            }else if (Appnt.getString("AppIdtype").equals("553")){
                et_idType.setText("外国人永久居留证");
                appntType = "11";
            }else if (Appnt.getString("AppIdtype").equals("990")){
                et_idType.setText("其他");
                appntType = "13";
            }

            // The first matching code wins, e.g. "00" -> 本人 with "M" and "02" -> 父母 with "P"; any
            // code not listed falls back to 亲属 with "R". The chosen code is saved through
            // saveRelation.
            if (Insured.getString("relationToAppnt").equals("08")){
                edit_relation.setText("祖父母");
                relationType = "A";
            }else if (Insured.getString("relationToAppnt").equals("06")){
                edit_relation.setText("雇主");
                relationType = "B";
            }else if (Insured.getString("relationToAppnt").equals("03")){
                edit_relation.setText("子女");
                relationType = "C";
            }else if (Insured.getString("relationToAppnt").equals("08")){
                edit_relation.setText("外祖父母");
                relationType = "D";
            }else if (Insured.getString("relationToAppnt").equals("99")){
                edit_relation.setText("朋友");
                relationType = "F";
            }else if (Insured.getString("relationToAppnt").equals("09")){
                edit_relation.setText("孙子女");
                relationType = "G";
            }else if (Insured.getString("relationToAppnt").equals("05")){
                edit_relation.setText("兄弟姐妹");
                relationType = "I";
            }else if (Insured.getString("relationToAppnt").equals("99")){
                edit_relation.setText("岳父母");
                relationType = "J";
            }else if (Insured.getString("relationToAppnt").equals("00")){
                edit_relation.setText("本人");
                relationType = "M";
            }else if (Insured.getString("relationToAppnt").equals("02")){
                edit_relation.setText("父母");
                relationType = "P";
            }else if (Insured.getString("relationToAppnt").equals("03")){
                edit_relation.setText("儿媳");
                relationType = "T";
            }else {
                edit_relation.setText("亲属");
                relationType = "R";
            }
            logic.saveRelation(relationType);
/*------------------------------------------------------------------------------------------*/
            JSONArray jsonArray = all.getJSONArray("riskList");
            // Each risk adds a row only when its RiskCode is new to products; its delete button
            // removes the name read from the same JSON object.
            for (int i = 0;i < jsonArray.length() ;i++)
            {
                String riskListJson = jsonArray.get(i).toString();
                final JSONObject risk = new JSONObject(riskListJson);
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout linearLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.main_third_item, null);
                final TextView tv_product_name = (TextView) linearLayout.findViewById(R.id.product_name);
                Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        products.remove(tv_product_name.getTag().toString());
                        logic.makeLongString(products);
                        try {
                        productsName.remove(risk.getString("RiskName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ll_product.removeView(linearLayout);
                    }
                });
                if (logic.removeDuplicateAndAdd(products,risk.getString("RiskCode"))) {
                    tv_product_name.setText(risk.getString("RiskName"));
                    tv_product_name.setTag(risk.getString("RiskCode"));
                    productsName.add(risk.getString("RiskName"));
                    ll_product.addView(linearLayout, llLayoutParams);}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * isTBR, set by the last photo button used, picks the party. Single-digit month and day are
     * zero-padded, e.g. month "3" and day "7" give "-03-07".
     */
    private void setOcrView(OcrBean ocrBean){
        if (isTBR)
        {
            et_name.setText(ocrBean.getInfo().getName());
            et_sex.setText(ocrBean.getInfo().getGender());
            et_idNum.setText(ocrBean.getInfo().getNumber());
            et_address.setText(ocrBean.getInfo().getAddress());
            String month = ocrBean.getInfo().getMonth();
            if (ocrBean.getInfo().getMonth().length() == 1)
                month = "0"+ocrBean.getInfo().getMonth();
            String day = ocrBean.getInfo().getDay();
            if (ocrBean.getInfo().getDay().length() == 1)
                day = "0"+ocrBean.getInfo().getDay();
            et_birthday.setText(ocrBean.getInfo().getYear() + "-" + month+"-"+day);
        }else
        {
            et_name_bei.setText(ocrBean.getInfo().getName());
            et_sex_bei.setText(ocrBean.getInfo().getGender());
            et_idNum_bei.setText(ocrBean.getInfo().getNumber());
            et_address_bei.setText(ocrBean.getInfo().getAddress());
            String month = ocrBean.getInfo().getMonth();
            String day = ocrBean.getInfo().getDay();
            if (ocrBean.getInfo().getMonth().length() == 1)
                month = "0"+ocrBean.getInfo().getMonth();
            if (ocrBean.getInfo().getDay().length() == 1)
                day = "0"+ocrBean.getInfo().getDay();
            et_birthday_bei.setText(ocrBean.getInfo().getYear() + "-" + month+"-"+day);
        }
    }
}
