/*
 * Screen where the user types a feedback title and content and submits them through FeedbackLogic,
 * which reports back through IFeedbackView. Submitting shows a non-cancellable progress dialog.
 * Each of the three callbacks dismisses it, then reports success and closes the screen, shows the
 * server's message in a dialog, or toasts the error text. onDestroy cancels any pending request.
 */
package com.sylarix.cs.ui.me;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, IFeedbackView {

    private Button btn_head_back;

    private EditText et_title;
    private EditText et_content;
    private Button btn_commit;

    private ProgressDialog progressDialog;

    private FeedbackLogic logic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initCtrl();
        initData();

    }

    private void initCtrl() {
        btn_head_back = (Button) findViewById(R.id.btn_head_back);
        btn_head_back.setOnClickListener(this);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    private void initData() {
        // The activity serves as both the context and the view for the logic, so results come back
        // to the callback methods below.
        logic = new FeedbackLogic(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_head_back:
                finish();
                break;
            case R.id.btn_commit:
                // Only fields that are exactly empty are refused; a title made only of spaces
                // passes.
                if (et_title.getText().toString().equals("") || et_content.getText().toString().equals("")) {
                    Toast.makeText(FeedbackActivity.this, "请填写完整信息。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog cannot be cancelled, so it stays up until one of the three result
                // callbacks dismisses it.
                progressDialog.setCancellable(false).setLabel("正在提交，请稍后。").show();
                logic.rxFeedBack(et_title.getText().toString(), et_content.getText().toString());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // logic is created in onCreate through initData, so it is non-null here.
        logic.dispose();
    }

    @Override
    public void showResultSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Toast.makeText(FeedbackActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showErrorHandle(Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The toast text comes straight from the throwable raised along the request chain.
        Toast.makeText(FeedbackActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResultError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
        builder.setTitle(R.string.dialog_title_server_error)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
        builder.show();
    }
}
