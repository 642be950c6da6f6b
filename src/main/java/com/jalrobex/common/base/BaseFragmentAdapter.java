/*
 * Serves fragments and titles by position, straight from the lists it was given; the page count
 * depends on the fragment list alone.
 */
package com.jalrobex.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their titles (for a ViewPager with a TabLayout).
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list change the pages.
     */
    private List<Fragment> fragmentList;
    private List<String> titles;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing or too few titles give an empty tab label; for example, three fragments with two
        // titles leave the third tab blank.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }
}
