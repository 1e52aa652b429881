/*
 * Pager adapter built from two caller-supplied collections indexed in parallel: fragments give the
 * page count and the page content, and titles give the label at the same position. titles needs at
 * least as many entries as fragments, or getPageTitle throws for the extra pages.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 简单的 Fragment Adapter 实现
 */
public class TitledFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Both are held by reference, so the adapter sees any later edits the caller makes to them.
     */
    @NonNull public String[] titles;
    @NonNull public List<Fragment> fragments;

    public TitledFragmentAdapter(
            FragmentManager fm, @NonNull String[] titles, @NonNull List<Fragment> fragments) {
        super(fm);

        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
