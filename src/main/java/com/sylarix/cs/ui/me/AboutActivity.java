/*
 * Shows the about layout and fills tv_version with the about_version format string, using the
 * version name from CommonUtil.getVersionName.
 */
package com.sylarix.cs.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.CommonUtil;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, CommonUtil.getVersionName()));
    }
}
