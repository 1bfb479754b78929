/*
 * Lists banks passed in through intent extras, sorted by their index letter, and lets a side index
 * bar jump the list to a letter's group. onCreate runs initView first, because initData and
 * initEvent use the list and side bar it looks up. The back button just finishes.
 */
package com.sylarix.cs.ui.regist;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.custom_view.slid_list.SideBar;
import com.sylarix.cs.utils.custom_view.slid_list.SildListAdapter;
import com.sylarix.cs.utils.custom_view.slid_list.SildListDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 注册-选择银行
 */
public class BankActivity extends BaseActivity {
    public static final int BANKACTIVITY_REQUESTCODE = 0x208;
    private ListView nameList;
    private SideBar sideBar;
    private TextView indexViewer;
    private Button btn_back;

    /**
     * Kept sorted by index letter; the side bar listener relies on that order to find group
     * boundaries.
     */
    private List<SildListDataModel> dataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        initView();
        initData();
        initEvent();
    }

    /***
     * @Title: initView
     * @Description: 初始化view层
     */
    private void initView() {
        nameList = findViewById(R.id.find_main_lv_names);
        sideBar =  findViewById(R.id.find_main_ly_indexes);
        indexViewer = findViewById(R.id.find_main_tv_indexviewer);
        sideBar.setIndexViewer(indexViewer);

        btn_back = findViewById(R.id.head_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    private void initData() {
        dataList = new ArrayList<>();
        // The three extras are parallel lists, where index i of each describes one bank. The loop
        // runs over bankNameList, so the other two must be at least as long. A missing extra
        // yields null and the loop throws.
        ArrayList<String> bankNameList = getIntent().getStringArrayListExtra("bankNameList");
        ArrayList<String> bankCodeList = getIntent().getStringArrayListExtra("bankCodeList");
        ArrayList<String> bankNameUList = getIntent().getStringArrayListExtra("bankNameUList");

        for (int i = 0; i < bankNameList.size(); i++) {
            dataList.add(new SildListDataModel(bankNameList.get(i), bankNameUList.get(i),bankCodeList.get(i)));
        }
        // Compares index letters as one-character strings, which orders them by char value, so '#'
        // sorts before the letters.
        Collections.sort(dataList, new Comparator<SildListDataModel>() {

            @Override
            public int compare(SildListDataModel fruitPinYinModel, SildListDataModel t1) {
                return String.valueOf(fruitPinYinModel.getIndexName()).compareTo(String.valueOf(t1.getIndexName()));
            }
        });
        // The adapter gets the sorted list, so row positions match dataList indexes used by the
        // side bar listener.
        SildListAdapter adapter = new SildListAdapter(this, dataList );
        nameList.setAdapter(adapter);
    }

    private void initEvent() {
        sideBar.setOnIndexChoiceChangedListener(new SideBar.OnIndexChoiceChangedListener() {
            @Override
            public void onIndexChoiceChanged(String index) {
                // Scans the sorted list from position 1. targetPosition keeps the start of the
                // last group whose letter is below the choice. An exact match selects its
                // group's first row, and '#' jumps to the top. Passing the choice selects the last lower
                // group. Example: indexes A,A,B,D with C chosen gives target 2, so row 2 is
                // selected. If every index is below the choice, the selection is left unchanged.
                char indexName = index.charAt(0);
                int targetPosition = 0;
                // Starts at 1 because each entry is compared with the one before it. Entry 0 is
                // only used as a previous neighbour.
                for (int i = 1; i < dataList.size(); i++) {
                    char tempIndexName = dataList.get(i).getIndexName();
                    if (tempIndexName < indexName) {
                        if (dataList.get(i - 1).getIndexName() != tempIndexName) {
                            targetPosition = i;
                        }
                    } else if (tempIndexName == indexName) {
                        // i - 1 can be chosen only when i is 1, since an earlier match would
                        // already have broken out. Example: indexes B,B,C with B chosen match at i
                        // = 1 with a B before it, so row 0 is selected.
                        nameList.setSelection(dataList.get(i - 1).getIndexName() == tempIndexName ? i - 1 : i);
                        if (tempIndexName == '#') {
                            nameList.setSelection(0);
                        }
                        break;
                    } else {
                        nameList.setSelection(targetPosition);
                        break;
                    }
                }
            }
        });
    }
}
