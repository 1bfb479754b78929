/*
 * Shows three tabs (not uploaded, uploading and uploaded), each backed by a ContReListFragment in
 * a NoScrollViewPager, and keeps tab and page selection in step. The tabs must exist before the
 * fragments are built, because the fragment count is taken from the tab count. The fragment is
 * registered with EventBus while its view exists. A TabChange event selects a tab and inserts the
 * event's list item into the first or second page. A warning line follows the selected tab and is
 * hidden on the third.
 */
package com.sylarix.cs.ui.watch.list.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sylarix.cs.R;
import com.sylarix.cs.utils.custom_view.NoScrollViewPager;
import com.sylarix.cs.utils.custom_view.VpAdapter;
import com.sylarix.cs.utils.event_handle.TabChange;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewContListFragement extends Fragment {

    private TabLayout mTablayout;
    private NoScrollViewPager mVpLists;

    private static final String TAG = NewContListFragement.class.getSimpleName();
    private View myView;
    private ArrayList<Fragment> fragments;
    private TextView tvWarning;
    /**
     * Keeps EventBus registration paired, so it is registered once per created view and
     * unregistered once when that view is destroyed.
     */
    private boolean isRegisted;

    /**
     * Indexed by tab position; only positions 0 and 1 are read, because tab 2 hides the warning.
     */
    private int[] waringArray = new int[]{R.string.noupload_warning,R.string.uploading_warning};//tablayout 切换时修改警告语

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_new_cont_list, container, false);

        // Order matters: the views are found first, bindListener then adds the three tabs, and
        // tmpMockData reads getTabCount, which is 3 by then.
        findviews(myView);
        bindListener();
        tmpMockData();

        if(!isRegisted) {
            isRegisted = true;
            EventBus.getDefault().register(this);
        }

        return myView;
    }

    /**
     * 初始化数据
     */
    private void tmpMockData() {
        fragments = new ArrayList<>();
        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            Bundle bundle = new Bundle();
            // The list type equals the tab position, 0 to 2, so each page knows which list it
            // shows.
            bundle.putInt("listType",i);
            ContReListFragment fragment = new ContReListFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // With three pages, a limit of 3 keeps every page attached, so the instances in fragments
        // stay the live ones that onTabChange calls into.
        mVpLists.setOffscreenPageLimit(3);
        mVpLists.setAdapter(new VpAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces portrait on every resume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏
    }

    @Override
    public void onDestroyView() {
        if (isRegisted) {
            isRegisted = false;
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 绑定事件
     */

    private void bindListener() {

        // The order of these tabs sets positions 0, 1 and 2, which listType, waringArray and
        // TabChange all rely on.
        mTablayout.addTab(mTablayout.newTab().setText(R.string.cont_list_noupload));
        mTablayout.addTab(mTablayout.newTab().setText(R.string.cont_list_uploading));
        mTablayout.addTab(mTablayout.newTab().setText(R.string.cont_list_uploaded));

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                // Moving the pager fires onPageSelected, which selects this tab again. Because
                // that counts as a reselect, whose handler is empty, the two listeners do not
                // loop.
                mVpLists.setCurrentItem(i);
                if (i == 2) {
                    tvWarning.setVisibility(View.GONE);
                } else {
                    tvWarning.setVisibility(View.VISIBLE);
                    tvWarning.setText(waringArray[i]);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mVpLists.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes without a tab tap.
                mTablayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 控件初始化
     *
     * @param v
     */
    private void findviews(View v) {
        mTablayout = v.findViewById(R.id.tab_layout);
        mVpLists = v.findViewById(R.id.vp_list);
        tvWarning = v.findViewById(R.id.tv_waring);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChange(TabChange tabChange) {
        // Runs on the main thread. Position 2 only switches the tab; only positions 0 and 1 insert
        // the item.
        if (tabChange != null) {
            int position = tabChange.getPosition();
            mTablayout.getTabAt(position).select();
            // The fragment at that index is the page for that tab, because the fragments were
            // built in tab order.
            ContReListFragment f =(ContReListFragment) fragments.get(tabChange.getPosition());
            switch (position){
                case 0:
                    f.insertNoupload(tabChange.getListItemBean());
                    break;
                case 1:
                    f.insertUploading(tabChange.getListItemBean());
                    break;
            }

        }
    }
}
