/*
 * Keeps two parallel lists, the fragments and their tab titles, which a ViewPager reads through
 * getItem, getCount and getPageTitle. addFragment inserts into both at the same index, so a page
 * and its title always share a position.
 */
package com.example.rbxproject.Adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the Custom tab (Beats and Sessions). Each page is added with its tab title and the
 * position it takes in the pager.
 */
public class CustomFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public CustomFragmentViewPagerAdapter(@NonNull FragmentManager fm) {
        // With this behaviour only the visible page is resumed; the other pages stay in the
        // started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Puts the fragment and its title at the given position; a position past the end appends.
     */
    public void addFragment(Fragment fragment, String title, int position) {
        // Example: with two pages, a position of 5 or -1 becomes 2, which appends; a position of 0
        // puts the new page first and shifts the others along.
        if (position < 0 || position > fragmentList.size()) {
            position = fragmentList.size();
        }
        fragmentList.add(position, fragment);
        titleList.add(position, title);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
