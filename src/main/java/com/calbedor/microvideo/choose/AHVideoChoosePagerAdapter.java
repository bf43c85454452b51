/*
 * ViewPager adapter with one page per list in mDatas. Each page is a 4-column grid backed by a
 * newly created AHVideoChoseListAdapter. Those adapters are kept in mAdapters by page index, so a
 * selection made on one page can refresh the related pages. Whether a click or check is accepted
 * is left to MediaChooseListener. setActivity and setDatas must be called before pages are built,
 * because page count, titles and grids all read them.
 */
package com.calbedor.microvideo.choose;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.utils.DoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

public class AHVideoChoosePagerAdapter extends PagerAdapter{
    private static final String TAG = AHVideoChoosePagerAdapter.class.getSimpleName();
    private Activity mActivity;
    /**
     * One list per page, in the same order as the three titles: all, video, image.
     */
    private List<List<AHVideoFileInfo>> mDatas;
    private List<String> mPageTitles;
    /**
     * A slot is null while its page is not loaded yet or after it was destroyed.
     */
    private List<AHVideoChoseListAdapter> mAdapters = new ArrayList<>();
    MediaChooseListener mMediaChooseListener;
    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public List<List<AHVideoFileInfo>> getDatas() {
        return mDatas;
    }

    public void setDatas(List<List<AHVideoFileInfo>> datas) {
        this.mDatas = datas;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clearing the slot makes the flush methods skip a page that has no view.
        if (position < mAdapters.size()) {
            mAdapters.set(position, null);
        }
        LvLog.d(TAG, "destroyItem:%s", view);
    }

    @Override
    public int getCount() { return mDatas.size(); }

    @Override
    public CharSequence getPageTitle(int position) {
        if(mPageTitles==null){
            mPageTitles=new ArrayList<>();
            // Titles are built lazily and there are exactly three, so only positions 0–2 have one.
            mPageTitles.add(mActivity.getString(R.string.lv_videochoose_all));
            mPageTitles.add(mActivity.getString(R.string.lv_videochoose_video));
            mPageTitles.add(mActivity.getString(R.string.lv_videochoose_image));
        }
        return mPageTitles.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).
                inflate(R.layout.lv_video_grid_pager, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pager_listview);
        postLoadRecyclerView(recyclerView, position);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        LvLog.d(TAG, "instantiateItem:%s", view);
        return view;
    }

    private void postLoadRecyclerView(final RecyclerView recyclerView, final int pagerPosition) {
        // The all page and the image page load at once. Other pages wait 400 ms times (index + 1),
        // so page 1 loads after 800 ms.
        if (pagerPosition == 0|| 2 == pagerPosition) {
            //第一页和图片页优先加载
            initRecyclerView(recyclerView, pagerPosition);
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initRecyclerView(recyclerView, pagerPosition);
            }
        }, 400 * (pagerPosition + 1));
    }

    /**
     * Each call creates a new list adapter and stores it in mAdapters at its page index.
     */
    private void initRecyclerView(final RecyclerView recyclerView, final int pagerPosition) {
        final AHVideoChoseListAdapter mAdapter = new AHVideoChoseListAdapter(mActivity);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        recyclerView.setAdapter(mAdapter);
        // Selection is kept on each item through setSelected. Other pages are refreshed rather
        // than edited, so they show the change only where they hold the same item.
        mAdapter.addAll(getDatas(pagerPosition));
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click that comes too soon after the previous one is ignored.
                if(DoubleClickUtil.isFastDoubleClick()){
                    return;
                }
                AHVideoFileInfo itemInfo = mAdapter.getItem(position);
                // Image items go to the listener's onClick. Video items toggle their selection
                // only when doCheck allows it.
                if (itemInfo.isImageMedia()) {
                    doClick(itemInfo,pagerPosition);
                } else {
                    if(doCheck(itemInfo,pagerPosition)) {
                        itemInfo.setSelected(!itemInfo.isSelected());
                        mAdapter.notifyItemChanged(position);
                        //通知刷新其它界面
                        flushOtherPager(pagerPosition,itemInfo.isImageMedia());
                    }
                }
            }
        });
        mAdapter.setOnItemCheckedListener(new AHVideoChoseListAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(CompoundButton buttonView, boolean isChecked, int position) {
                AHVideoFileInfo itemInfo = mAdapter.getItem(position);
                if (doCheck(itemInfo, pagerPosition)) {
                    itemInfo.setSelected(isChecked);
                    mAdapter.notifyItemChanged(position);
                    flushOtherPager(pagerPosition,itemInfo.isImageMedia());
                } else {
                    // A rejected check resets both the item and the checkbox to unchecked.
                    itemInfo.setSelected(false);
                    buttonView.setChecked(false);
                }
            }
        });
        // Pads with nulls so pages that load out of order can be stored. For example, page 2 loads
        // before the delayed page 1 and leaves [a0, null, a2].
        while (mAdapters.size() <= pagerPosition) {
            mAdapters.add(null);
        }
        mAdapters.set(pagerPosition, mAdapter);
        LvLog.d(TAG, "initRecyclerView:%d, pageIndex:%d", mAdapter.getItemCount(), pagerPosition);
    }

    private void flushOtherPager(int curPagerPosition, boolean isImageMedia) {
        LvLog.w(TAG,"flushOtherPager()， pageIndex:%d, imageMedia:%b", curPagerPosition, isImageMedia);
        // From the all page, the image or video page is refreshed depending on the item's type.
        // From any other page, only the all page is refreshed.
        if(curPagerPosition == 0){
            if(isImageMedia){
                if(mAdapters.size()>= 3 && mAdapters.get(2) != null) {
                    mAdapters.get(2).notifyDataSetChanged();
                }else{
                    LvLog.e(TAG, "Sorry， not initImagePager:%d", mAdapters.size());
                }
            }else{
                if(mAdapters.size()>= 2 && mAdapters.get(1) != null) {
                    mAdapters.get(1).notifyDataSetChanged();
                }else{
                    LvLog.e(TAG, "Sorry， not initVideoPager:%d", mAdapters.size());
                }
            }
        }else if(mAdapters.get(0) != null){
            mAdapters.get(0).notifyDataSetChanged();
        }
    }

    public void flushAll(AHVideoFileInfo item) {
        flushListIfMatch(item);
    }

    private void flushListIfMatch(AHVideoFileInfo item) {
        for (AHVideoChoseListAdapter adapter : mAdapters) {
            int index=-1;
            if(adapter==null){
                continue;
            }
            // A null item refreshes every live page. Otherwise only the row found by indexOf in
            // each page is refreshed.
            if(item==null){
                adapter.notifyDataSetChanged();
            }else if((index=adapter.getDatas().indexOf(item))>=0){
                adapter.notifyItemChanged(index);
            }
        }
    }

    private  List<AHVideoFileInfo> getDatas(int pageIndex) {
        return mDatas.get(pageIndex);
    }

    private void doClick(AHVideoFileInfo info, int pageIndex) {
        LvLog.i(TAG,"doSelect:%s", info);
        if(mMediaChooseListener!=null) {
            mMediaChooseListener.onClick(info, pageIndex);
        }
    }

    private boolean doCheck(AHVideoFileInfo info, int pageIndex) {
        LvLog.i(TAG,"doSelect:%s", info);
        if(mMediaChooseListener!=null){
            return mMediaChooseListener.onChecked(info, pageIndex);
        }
        // With no listener set, every check is allowed.
        return true;
    }

    public void setMediaChooseListener(MediaChooseListener listener) {
        mMediaChooseListener=listener;
    }

    public interface MediaChooseListener{
        void onClick(AHVideoFileInfo itemInfo, int pageIndex);
        boolean onChecked(AHVideoFileInfo itemInfo, int pageIndex);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes a pager-wide notifyDataSetChanged rebuild every page, which creates
        // new list adapters.
        return POSITION_NONE;
    }
}
