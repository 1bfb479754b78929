/*
 * Resets a password in two server calls: the get-code button requests an SMS code for the phone
 * number, and the commit button sends the phone number, the code and the hashed new password. Both
 * go through send, which builds the JSON request and turns the reply into either an error text or
 * null. show then displays the result on the UI thread. The okToast argument tells the two calls
 * apart: a non-null text means the code request, which only shows a toast, while null means the
 * password change, which closes the screen on success.
 */
package com.sylarix.cs.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.utils.MD5;
import com.sylarix.cs.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 / 首次登录修改密码：短信验证码 + 新密码
 * extras: FIRST_LOGIN（首次登录强制修改）, LOGIN_PHONE_NUM（登录时的手机号）
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_new_password, et_confirm_password;
    /**
     * Disabled while a code request is pending and re-enabled in show once any reply arrives.
     */
    private Button btn_get_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.head_back).setOnClickListener(this);
        // FIRST_LOGIN only changes the title text; the flow is the same either way.
        if (getIntent().getBooleanExtra("FIRST_LOGIN", false)) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.forgot_first_login);
        }
        // Pre-fills the phone number when the login screen passed one; the user can still edit it.
        String phone = getIntent().getStringExtra("LOGIN_PHONE_NUM");
        if (phone != null) {
            et_phone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before the switch because both the code button and the commit button
        // use it.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.btn_get_code:
                // Only the length is checked, so any 11 characters pass, digits or not.
                if (phone.length() != 11) {
                    ToastUtils.showToast(this, "请输入正确的手机号!");
                    return;
                }
                // Blocks repeated code requests until show re-enables the button.
                btn_get_code.setEnabled(false);
                send(HttpEnum.INTF_GETFORGETPASSVERIFICATION, put(new JSONObject(), "phoneNo", phone), "验证码已发送");
                break;
            case R.id.btn_commit:
                String code = et_code.getText().toString().trim();
                // The password is not trimmed, so spaces count toward the six-character minimum,
                // and the confirmation must match it exactly.
                String pwd = et_new_password.getText().toString();
                // The checks run in order and only the first failing one shows its toast; for
                // example, an empty code with a short password reports only the missing code.
                if (phone.length() != 11) {
                    ToastUtils.showToast(this, "请输入正确的手机号!");
                } else if (code.isEmpty()) {
                    ToastUtils.showToast(this, "请输入验证码!");
                } else if (pwd.length() < 6) {
                    ToastUtils.showToast(this, "密码不能小于6位!");
                } else if (!pwd.equals(et_confirm_password.getText().toString())) {
                    ToastUtils.showToast(this, "请确认密码!");
                } else {
                    // put returns the same object, which lets the three fields be chained onto one
                    // JSONObject.
                    JSONObject param = put(put(new JSONObject(), "phoneNo", phone), "vcode", code);
                    // The server receives the upper-cased result of MD5.compute, not the typed
                    // password; the null okToast marks this as the password change, so success
                    // closes the screen.
                    send(HttpEnum.INTF_FORGOTPASSWORD, put(param, "password", new MD5(pwd).compute().toUpperCase()), null);
                }
                break;
        }
    }

    /**
     * A JSONException is only logged, and the object is returned without that key.
     */
    private static JSONObject put(JSONObject o, String key, String value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /** okToast 为空表示修改密码：成功后提示并返回登录页 */
    private void send(HttpEnum intf, JSONObject param, final String okToast) {
        // The handler and the parameters are set before send(), because the reply is routed to
        // whichever handler is set at that moment.
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(this);
        sendMessage.setFlagV(intf.toString());
        sendMessage.setParam(param);
        sendMessage.setMsgHandle(new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                // A null error means success; any other value ends up in the error dialog.
                String error = null;
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    // Success requires the string form of "success" to be exactly "true"; anything
                    // else is treated as failure.
                    if (!"true".equals(result.getString("success"))) {
                        // The server messages are joined one per line; for example ["a","b"]
                        // becomes "a\nb".
                        JSONArray array = result.getJSONArray("messages");
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < array.length(); i++) {
                            sb.append(i == 0 ? "" : "\n").append(array.get(i));
                        }
                        error = sb.toString();
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing "success" or "messages" key, is shown
                    // as one fixed error text.
                    error = "服务器端返回错误。";
                }
                show(error, okToast);
            }

            @Override
            public void ErroHandle(String msg) {
                // A transport failure reaches the user through the same error dialog path as a
                // server error.
                show("请检查当前网络情况并重试", okToast);
            }
        });
        sendMessage.send();
    }

    private void show(final String error, final String okToast) {
        // runOnUiThread is used so that the button, dialog and toast work runs on the main thread,
        // whichever thread the handler is called from.
        runOnUiThread(() -> {
            // Re-enabled before the finishing check, and after a reply to either request.
            btn_get_code.setEnabled(true);
            // Skips showing any dialog or toast when the activity is already closing.
            if (isFinishing()) {
                return;
            }
            if (error != null) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_title_server_error).setMessage(error)
                        .setPositiveButton("确定", null).show();
            } else if (okToast != null) {
                ToastUtils.showToast(this, okToast);
            } else {
                // Reached only for a successful password change, where okToast is null; finish
                // returns to the previous screen.
                ToastUtils.showToast(this, "密码修改成功，请重新登录");
                finish();
            }
        });
    }
}
