/*
 * Serves a fixed list of fragments to a ViewPager by position, with optional page titles taken
 * from a parallel list at the same index.
 */
package com.sylarix.cs.utils.custom_view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class VpAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> listFragments;
    private ArrayList<String> titles;

    public VpAdapter(FragmentManager fm, ArrayList<Fragment> listFragments) {
        super(fm);
        this.listFragments = listFragments;
    }

    public VpAdapter(FragmentManager fm, ArrayList<Fragment> listFragments, ArrayList<String> listTitle) {
        super(fm);
        this.listFragments = listFragments;
        this.titles = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages.
        return listFragments == null ? 0 : listFragments.size();
    }

    /**
     * Needs the three-argument constructor; titles must have at least as many entries as
     * listFragments.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
