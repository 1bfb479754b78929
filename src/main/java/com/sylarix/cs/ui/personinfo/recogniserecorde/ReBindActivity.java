/*
 * Screen for rebinding the application numbers of the contract held in Constants.CONTID. initData
 * loads the stored number string for that contract and shows one deletable row per entry. The user
 * adds numbers by scanning (request 100) or by typing the same value twice in two dialogs, up to
 * 10 entries. business_nums is the shared state behind both the rows and the upload. Tapping close
 * joins the list and uploads it with the original value and risk type through MainLogic. The reply
 * arrives on handler, which saves the value and finishes with RESULT_OK, or shows a message and
 * finishes with RESULT_CANCELED.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity2;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.utils.ExeSQL;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//投保单重新绑定
public class ReBindActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReBindActivity.class.getSimpleName();
    private Context mcontext = null;
    private Intent intent = null;
    /**
     * Holds the numbers currently shown. Each add puts a number in this list and adds a row, and
     * each row's delete button removes it from both.
     */
    private List<String> business_nums = new ArrayList<String>();
    private LinearLayout ll_business_num;
    private Button iv_dlt_add_bussinessNum;
    private MainLogic logic = null;

    /**
     * Limits typing to the characters in the digits_for_businum resource. It reports a plain text
     * input type, so the keyboard shown is a text keyboard instead of the numeric one
     * DigitsKeyListener would otherwise ask for.
     */
    DigitsKeyListener digitsKeyListener = new DigitsKeyListener(Locale.CHINESE) {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            return getString(R.string.digits_for_businum).toCharArray();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebind);
        initView();
        initData();
    }

    private void initData() {
        mcontext = this;
        // logic is created before the contract checks below, because the click handlers and the
        // upload call it even when nothing was loaded.
        logic = new MainLogic(mcontext, null, null);
        // With no contract id the list stays empty and originBusiNum stays null.
        if (Constants.CONTID == null || Constants.CONTID.equals("")) {
            return;
        }

        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(Constants.CONTID);

        // getInfo loads the contract row by its id. If it fails, or the stored number is empty, no
        // rows are shown.
        if (lsContDB.getInfo()) {
            if (lsContDB.getBusiNum() == null || lsContDB.getBusiNum().equals("")) {
                return;
            }
            originBusiNum = lsContDB.getBusiNum();
            // The stored value is turned into the list that both the rows and a later upload are
            // built from.
            business_nums = logic.makeShortStringList(originBusiNum);
            for (String businessNum : business_nums) {
                addBusinessView(businessNum);
            }
        }
    }

    private ImageView iv_close;

    private void initView() {

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ll_business_num = (LinearLayout) findViewById(R.id.ll_business_num);
        ImageView dlt_saomiao = (ImageView) findViewById(R.id.iv_dlt_saomiao);
        dlt_saomiao.setOnClickListener(this);
        iv_dlt_add_bussinessNum = (Button) findViewById(R.id.iv_dlt_add_bussinessNum);
        iv_dlt_add_bussinessNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Close is disabled so repeated taps cannot start a second upload. It is enabled
                // again on the empty-list path below and by handler on any reply.
                iv_close.setEnabled(false);
                ExeSQL exeSQL = new ExeSQL();
                // The contract id goes through escapeSqlLiteral so a quote in it cannot end the
                // SQL string literal.
                String getIsPractice = exeSQL.getOneValue("select isdone from lscont where contid='" + escapeSqlLiteral(com.sylarix.cs.common.Constants.CONTID) + "'");
                Log.e("wqs", "Constants.CONTID : " + Constants.CONTID);
                String riskType = exeSQL.getOneValue("select risktype from lscont where contid='" + escapeSqlLiteral(Constants.CONTID) + "'");
                Log.e("wqs", "riskType : " + riskType);

                // A missing risk type is sent as an empty string.
                if (riskType == null || "".equals(riskType)) {
                    riskType = "";
                }
                isPractice = false;

                // Only the exact value "P" marks a practice contract. For example, "P" gives true,
                // while "" or "N" gives false.
                if (getIsPractice.equals("") || !getIsPractice.equals("P")) {
                    isPractice = false;
                } else {
                    isPractice = true;
                }
                // When the joined list is empty, the user gets a message, close is enabled again,
                // and no upload is made.
                newBusiNum = logic.makeLongString(business_nums);
                if ("".equals(newBusiNum)) {
                    iv_close.setEnabled(true);
                    Toast.makeText(mcontext, "投保单号不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result comes back asynchronously as a message to handler, not as a return
                // value.
                logic.uploadNewBusiNum(originBusiNum, newBusiNum, riskType, this, handler);

                break;

            case R.id.iv_dlt_saomiao:
                // The limit of 10 is checked before scanning and before manual entry, so a full
                // list refuses both ways of adding.
                if (business_nums.size() == 10) {
                    Toast.makeText(this, "投保单号最多录入10条", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(mcontext, CaptureActivity2.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 100);
                break;

            case R.id.iv_dlt_add_bussinessNum:
                if (business_nums.size() == 10) {
                    Toast.makeText(mcontext, "投保单号最多录入10条", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Typing in the first dialog is restricted to ASCII letters, digits and the
                // hyphen.
                final EditText inputServer = new EditText(mcontext);
                inputServer.setKeyListener(new DigitsKeyListener() {

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_TEXT_VARIATION_PASSWORD; //设置输入类型
                    }

                    @Override
                    protected char[] getAcceptedChars() {

                        String dataID =
                                "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890-";
                        char[] data = dataID.toCharArray();
                        return data;
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle(R.string.input_appnt_num).setIcon(R.mipmap.ic_launcher)
                        .setView(inputServer).setNegativeButton("取消", null);
                // Entry takes two steps. The first dialog captures the number and the second asks
                // for it again, and the number is accepted only if both entries are identical.
                builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        final String policyNumFirst = inputServer.getText().toString();
                        // This new field shadows the outer one. It has no character filter, but
                        // any entry that differs from the filtered first one is rejected.
                        final EditText inputServer = new EditText(mcontext);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                        builder.setTitle("请再次输入投保单号").setIcon(R.mipmap.ic_launcher)
                                .setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String policyNumSecond = inputServer.getText()
                                                .toString();
                                        if (policyNumFirst.equals(policyNumSecond)) {

                                            // removeDuplicateAndAdd decides between adding the
                                            // number and row or showing the duplicate message. Two
                                            // empty entries also match and are passed to it
                                            // unchanged.
                                            if (logic.removeDuplicateAndAdd(business_nums,
                                                    policyNumFirst)) {
                                                addBusinessView(policyNumFirst);
                                            } else {
                                                Toast.makeText(mcontext, "投保单号重复",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else {

                                            // mcontext is this activity, so the cast holds, and
                                            // the toast is posted on its UI thread.
                                            Activity a = (Activity) mcontext;
                                            a.runOnUiThread(new Runnable() {
                                                public void run() {

                                                    Toast.makeText(mcontext, "两次输入的投保单号不一致！",
                                                            Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                            });

                                        }
                                    }
                                });
                        builder.show();

                    }
                });
                builder.show();
                break;
        }

    }

    /**
     * Recomputed on every close tap and read by handler when the upload succeeds.
     */
    private boolean isPractice=false;

    /**
     * Doubles each single quote for use inside a SQL literal, so O'Neil becomes O''Neil.
     * String.valueOf turns a null id into the text "null".
     */
    private static String escapeSqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 新增一条投保单号
     *
     * @param num
     */
    private void addBusinessView(String num) {
        // Each row is inflated without a parent and added to ll_business_num with wrap-content
        // size.
        RelativeLayout.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout linearLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_first_item_list, null);
        final TextView tv_business = (TextView) linearLayout.findViewById(R.id.buisness_num);
        final Button btn_delete = (Button) linearLayout.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button removes the number by the row's current text, so the list and
                // the row disappear together.
                business_nums.remove(tv_business.getText().toString());
                ll_business_num.removeView(linearLayout);
            }
        });
        ll_business_num.addView(linearLayout, llLayoutParams);
        tv_business.setText(num);
    }

    /**
     * Null when no contract was loaded, and passed to the upload unchanged in that case.
     */
    private String originBusiNum;
    /**
     * Set on each close tap and saved by handler on success.
     */
    private String newBusiNum;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful scan from request 100 with returned data is taken, and it passes
            // through the same duplicate check as manual entry.
            if (requestCode == 100 && data != null) {
                String scanResult = data.getExtras().getString("result");

                if (logic.removeDuplicateAndAdd(business_nums, scanResult)) {
                    addBusinessView(scanResult);
                } else {
                    Toast.makeText(mcontext, "投保单号重复", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Receives the upload result codes. 1000 means success; 2000, 3000 and 4000 carry an optional
     * message and end the screen as cancelled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Close is enabled again on every reply, whatever the code.
            iv_close.setEnabled(true);
            switch (msg.what) {
                case 1000:
                    // Saves the new number together with the practice flag from the last close
                    // tap, then returns RESULT_OK to the caller.
                    MainLogic.saveBusinum(mContext, newBusiNum,isPractice);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2000:
                case 3000:
                case 4000:
                    if (msg.obj != null) {
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                default:
                    break;
            }
        }

    };

}
