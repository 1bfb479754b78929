/*
 * Shows the privacy policy layout activity_yszc with no other logic; the head_back view only
 * closes the screen.
 */
package com.sylarix.cs.login;

import android.os.Bundle;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;

/**
 * 隐私政策
 */
public class YSZCActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszc);
        findViewById(R.id.head_back).setOnClickListener(v -> finish());
    }
}
