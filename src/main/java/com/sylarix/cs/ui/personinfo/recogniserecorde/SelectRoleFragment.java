/*
 * Role selection screen offering a back button and two role options. Each option replaces the
 * content of fragment_content_q with a new MainFragment. Its work_type argument is "I" for the
 * customer's own role or "Y" for the other role. The screen is locked to portrait on every resume.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;

//  选择角色页面   分别为 客户经理和客户本人
public class SelectRoleFragment extends Fragment implements View.OnClickListener {

    private Button btn_head_back;
    private RelativeLayout btn_self_work;
    private RelativeLayout btn_bank_work;
    /**
     * A transaction can be committed only once, so each role tap begins a fresh one before
     * committing.
     */
    private FragmentManager fm;
    /**
     * The most recent transaction. onClick always starts a new one, so the one begun in initData
     * is never committed.
     */
    private FragmentTransaction transaction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_role, container, false);
        initCtrl(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initCtrl(View view) {
        btn_head_back = (Button) view.findViewById(R.id.btn_head_back);
        btn_head_back.setOnClickListener(this);
        btn_self_work = (RelativeLayout) view.findViewById(R.id.btn_self_work);
        btn_self_work.setOnClickListener(this);
        btn_bank_work = (RelativeLayout) view.findViewById(R.id.btn_bank_work);
        btn_bank_work.setOnClickListener(this);
    }

    private void initData() {
        // fm must be set before any role tap, since onClick uses it directly.
        fm = getActivity().getSupportFragmentManager();
        transaction = fm.beginTransaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is requested again on every resume, so coming back from another screen restores
        // the orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_head_back:
                getActivity().finish();
                break;
            case R.id.btn_self_work:
                transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                MainFragment mainFragment = new MainFragment();
                Bundle bundle1 = new Bundle();
                //客户本人类型为I
                bundle1.putString("work_type", "I");
                mainFragment.setArguments(bundle1);
                // replace removes whatever fragment is in the container. The transaction is not
                // added to the back stack, so back does not return to this screen.
                transaction.replace(R.id.fragment_content_q, mainFragment);
                transaction.commit();
                break;
            case R.id.btn_bank_work:
                // Same steps as the self role, but work_type is "Y".
                transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                MainFragment mainFragment2 = new MainFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("work_type", "Y");
                mainFragment2.setArguments(bundle2);
                transaction.replace(R.id.fragment_content_q, mainFragment2);
                transaction.commit();
                break;
        }
    }
}
