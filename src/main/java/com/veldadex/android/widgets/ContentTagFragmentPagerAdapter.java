/*
 * Pager adapter that serves fragments straight from a list given by the caller.
 */
package com.veldadex.android.widgets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over the content tag screen's fragments, kept in memory while the screen lives.
 */
public class ContentTagFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is held by reference, so changes to it change what the pager serves.
     */
    private final List<Fragment> fragments;

    public ContentTagFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be a valid index in the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return fragments == null ? 0 : fragments.size();
    }
}
