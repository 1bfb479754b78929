/*
 * Hosts EditMyInfoFragment inside ll_fragment_content, adding it under a tag on creation.
 */
package com.sylarix.cs.ui.me;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;

public class EditMyInfoActivity  extends BaseActivity{

    private FragmentManager fm;
    private FragmentTransaction transaction;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_info);
        fm = getSupportFragmentManager();
        initView();
    }

    void initView() {
        // After the activity is recreated, the fragment manager already restores the tagged
        // fragment, so this check prevents a second copy from being added.
        if (fm.findFragmentByTag("EditMyInfoFragment") != null) return;
        transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(R.id.ll_fragment_content, new EditMyInfoFragment(), "EditMyInfoFragment");
        transaction.commit();
    }
}
