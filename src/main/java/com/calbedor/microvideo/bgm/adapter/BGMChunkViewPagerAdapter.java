/*
 * Serves a caller-given list of fragments to a ViewPager, page i being element i of the list, and
 * a null list gives zero pages.
 */
package com.calbedor.microvideo.bgm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class BGMChunkViewPagerAdapter extends FragmentStatePagerAdapter{
    /**
     * Held by reference, so later edits to the caller's list are seen, though the pager recounts
     * pages only after notifyDataSetChanged.
     */
    private List<Fragment>mFragments;

    public BGMChunkViewPagerAdapter(FragmentManager fm,List<Fragment>fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments!=null?mFragments.get(i):null;
    }

    @Override
    public int getCount() {
        return mFragments!=null?mFragments.size():0;
    }
}
