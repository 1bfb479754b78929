/*
 * Decides what to show when this screen opens: either it hands off to RecordVideoRealActivity and
 * closes itself, or it hosts a MainFragment configured from the incoming intent. onCreate sets the
 * layout and calls initData, which reads the FINISH_OR_NOT extra and passes it to trasation to
 * pick the path. On the fragment path, extras from the intent are copied into the fragment's
 * argument bundle, and the fragment replaces the fragment_content_q container.
 */
package com.sylarix.cs.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.ui.personinfo.recogniserecorde.MainFragment;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.SinoLog;

/**
 * @Description: 识别录制视频页面
 */

public class RecogniseRecordeActivity extends BaseActivity {

    /**
     * Static, so these flags are shared by every instance of this activity and reachable from any
     * class; this activity only gives them their starting value of false.
     */
    public static boolean needTakePhotoA = false;
    public static boolean needTakePhotoI = false;
    public static boolean clickedTong = false;  //是否点击了通过按钮


    private FragmentManager fm;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recognise_recordevideo);

        initData();
    }

    /**
     * A transaction is begun on both paths but only committed on the fragment path, so when
     * FINISH_OR_NOT is true no fragment is shown before the activity closes.
     */
    private void trasation(boolean FINISH_OR_NOT) {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if(FINISH_OR_NOT){  //跳转到录制页面并关闭当前页面
            Intent intent = new Intent(RecogniseRecordeActivity.this, RecordVideoRealActivity.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = getIntent();
            Boolean isPractice = intent.getBooleanExtra("isPractice", false);
            Boolean isEHome = intent.getBooleanExtra("isEHome", false);
            Boolean isZXing = intent.getBooleanExtra("isZXing", false);
            // The defaults of "" mean that a missing work_type or role still compares safely with
            // equals below.
            String workType = intent.getExtras().getString("work_type", "");
            String role = intent.getExtras().getString("role", "");
            // Example: isPractice false, role "M" and no work_type gives the fragment a bundle
            // holding only work_type "I"; isPractice, isEHome and isZXing are not forwarded in
            // this case.
            if (isPractice == false && role.equals("M") && workType.equals("")) {//非练习模式、角色为M且未指定业务类型
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                MainFragment mainFragment = new MainFragment();
                Bundle bundle = new Bundle();
                bundle.putString("work_type", "I");
                mainFragment.setArguments(bundle);
                transaction.replace(R.id.fragment_content_q, mainFragment);
                transaction.commit();
            } else  {   //其他情况按传入参数展示
                // Every other combination forwards the three flags and workType unchanged, so
                // work_type may reach the fragment as "".
                MainFragment mainFragment = new MainFragment();
                SinoLog.i("isPractice:" + isPractice);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPractice",isPractice);
                bundle.putBoolean("isEHome", isEHome);
                bundle.putBoolean("isZXing", isZXing);
                bundle.putString("work_type", workType);
                mainFragment.setArguments(bundle);
                transaction.replace(R.id.fragment_content_q, mainFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing FINISH_OR_NOT extra defaults to false, which takes the fragment path.
        boolean FINISH_OR_NOT = intent.getExtras().getBoolean("FINISH_OR_NOT", false);
        trasation(FINISH_OR_NOT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
