/*
 * A FragmentStatePagerAdapter that reads a caller-owned fragment list held by reference, so edits
 * the caller makes to that list are seen on the next notifyDataSetChanged.
 */
package com.veldadex.android.widgets.different;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments; the list may be changed and notifyDataSetChanged called.
 */
public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public DynamicFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // Fragments no longer in the list return POSITION_NONE so the pager removes them; those
        // still present report their current index, so moved ones are placed anew.
        return index < 0 ? POSITION_NONE : index;
    }
}
