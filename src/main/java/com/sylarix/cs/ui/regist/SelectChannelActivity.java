/*
 * Lets the user pick an insurance or bank registration path. One click listener serves the back
 * button and both choices. Each choice starts its registration activity and then finishes this
 * one, while back only finishes.
 */
package com.sylarix.cs.ui.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.common.CheckUtils;

/***
 * @ClassName: SelectChannelActivity
 * @Description: 选择渠道Activity---保险/银行
 */
public class SelectChannelActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_head_back;
    private RelativeLayout btn_insurance_man,btn_bank_man;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        initView();
    }

    private void initView() {
        btn_head_back = (Button) findViewById(R.id.btn_head_back);
        btn_head_back.setOnClickListener(this);
        btn_insurance_man = (RelativeLayout) findViewById(R.id.btn_insurance_man);
        btn_bank_man = (RelativeLayout) findViewById(R.id.btn_bank_man);
        btn_insurance_man.setOnClickListener(this);
        btn_bank_man.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Created for every click, but it is only used by the two registration branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_head_back:
                finish();
                break;
            case R.id.btn_insurance_man:
                // The branch goes on only when CheckUtils.isFastClick() returns true. Otherwise
                // the click is ignored and nothing starts.
                if (!CheckUtils.isFastClick()) {
                    return;
                }
                intent.setClass(this, RegistForInsuranceActivity.class);
                startActivity(intent);
                // Finishing after starting the next screen removes this chooser from the back
                // stack, so back from registration does not return here.
                finish();
                break;
            case R.id.btn_bank_man:
                if (!CheckUtils.isFastClick()) {
                    return;
                }
                // Same flow as the insurance branch, gated by the same check, but it opens
                // RegistForBankActivity.
                intent.setClass(this, RegistForBankActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }
}
