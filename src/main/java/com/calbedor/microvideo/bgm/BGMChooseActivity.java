/*
 * Screen where the user picks background music: a music-square tab with the feed list, a collect
 * tab and a search panel, all hosted as fragments and switched by FragmentTransactions. onCreate
 * builds the views, wires listeners and then runs initData, which reads the choose_bgm_from extra
 * into the static mFrom. That value picks whether the edit-page or the record-page entries of
 * MusicUseHistoryHelper drive the current-music row. The feed fragment's load callbacks disable
 * and re-enable the collect button, and the search fragment calls back to close itself.
 * BGMPlaySingletonManager playback is paused on pause and stopped, with all observers dropped, on
 * stop. Leaving by the nav button or by back returns RESULT_CANCELED carrying is_cancel_use_music.
 */
package com.calbedor.microvideo.bgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.CommonTopNavigationBar;
import com.calbedor.microvideo.common.view.ScrollableHelper;
import com.calbedor.microvideo.common.view.ScrollableLayout;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;
import com.calbedor.microvideo.utils.PageAnimUtil;
import com.calbedor.microvideo.utils.StatusBarCompat;

public class BGMChooseActivity extends CustomBaseFragmentActivity implements View.OnClickListener,
        BGMSearchFragment.OnSearchOperateListener, BGMScrollFeedListFragment.OnFeedLoadCallback {

    private ScrollableLayout mScrollableLayout;
    private CommonTopNavigationBar mAHCommonNavigationBar;

    private Button mMusicSquareBtn;
    private Button mMusicCollectBtn;
    private View mTabFragmentContainer;
    private View mSearchContainerView;
    private LinearLayout mTabContainer;

    private View mSearchForkView;

    private TextView mUseMusicNameTv;
    private View mCancelUseMusicContainer;
    private TextView mCancelUseMusicTv;

    /**
     * Values stored in mCurrentTab; the name constants below are the FragmentManager tags used
     * when each fragment is added.
     */
    private static final int TAB_MUSIC_SQUARE = 0;
    private static final int TAB_MUSIC_COLLECT = 1;

    private static final String TAB_MUSIC_COLLECT_NAME= "music_collct";
    private static final String MUSIC_SEARCH_NAME = "music_search";
    private static final String TAB_MUSIC_SQUARE_NAME = "music_square";

    private BGMSearchFragment mBGMSearchFragment;
    private Fragment mCurrentTabFragment;

    private BGMCollectListFragment mBGMCollectListFragment;
    private BGMScrollFeedListFragment mBGMFeedListFragment;
    private BGMFeedListFragment mNewBGMFeedListFragment;

    /**
     * Set once the search or collect fragment has been queued for add, because isAdded() stays
     * false until a committed transaction actually runs; without these flags, quick repeated taps
     * could add the same fragment twice.
     */
    private boolean isAddSearchFragment;
    private boolean isAddCollectFragment;

    /**
     * True after the user cancels the current music here or after setCancelUseMusic sets it; sent
     * back as is_cancel_use_music on exit.
     */
    private boolean isCancelUseMusic;

    /**
     * Chooses BGMFeedListFragment when true and BGMScrollFeedListFragment when false; only the
     * chosen one is created, so the other field stays null.
     */
    private boolean useNewFeedList = true;

    private int mCurrentTab = TAB_MUSIC_SQUARE;
    /**
     * Static, so it outlives this instance. initData overwrites it from the intent, defaulting to
     * 2; 2 selects the edit-page history fields and any other value selects the record-page ones.
     */
    public static int mFrom = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The animation style is set before super.onCreate, and requestWindowFeature must come
        // before setContentView, because Android rejects window features once content has been
        // added.
        setAcitivityAnimationStyle();
        PageAnimUtil.pageInAnimUpAndBottom(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_background_media_list);
        // The light status-bar flag makes the status icons dark against the title colour.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.bgm_title_bg_color),18);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initView();
        setListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        PVManager.forBgmListPVBegin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses playback so it can resume; the full stop and observer cleanup happen in
        // onStop.
        if(BGMPlaySingletonManager.getInstance().isPlaying()) {
            BGMPlaySingletonManager.getInstance().pauseMusic();
        }
        PVManager.forBgmListPVEnd();
    }

    @Override
    public void finish() {
        super.finish();
        PageAnimUtil.pageOutAnimUpAndBottom(this);
    }

    private void initView() {
        mScrollableLayout=(ScrollableLayout) findViewById(R.id.scrollableView);
        mTabContainer=(LinearLayout) findViewById(R.id.linear_tab_container);
        mMusicSquareBtn=(Button) findViewById(R.id.btn_music_square);
        mMusicCollectBtn=(Button) findViewById(R.id.btn_music_collect);
        mAHCommonNavigationBar=(CommonTopNavigationBar) findViewById(R.id.navigation_bar);
        mUseMusicNameTv=(TextView)findViewById(R.id.tv_current_use_music_name);
        mCancelUseMusicTv=(TextView)findViewById(R.id.tv_cancel_use_musice);
        mCancelUseMusicContainer=findViewById(R.id.relate_cancel_use_layout);
        mTabFragmentContainer=findViewById(R.id.bgm_list_fragment_container);
        mSearchContainerView=findViewById(R.id.framelayout_search_container);
        mSearchForkView=findViewById(R.id.linear_search_click);

        // When the invoke params disable collecting, the whole tab row is hidden, leaving only the
        // music square reachable.
        if(InvokeParamUtil.mInvokeParams != null && InvokeParamUtil.mInvokeParams.isDisableCollectFuc()){
            mTabContainer.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mAHCommonNavigationBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PVManager.forBgmListSimpleClick(BGMChooseActivity.this, "1");
                Intent intent = new Intent();
                // Gives the same result as onBackPressed, so both exits tell the caller whether
                // the used music was cancelled.
                intent.putExtra("is_cancel_use_music", isCancelUseMusic);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        mMusicSquareBtn.setOnClickListener(this);
        mMusicCollectBtn.setOnClickListener(this);
        mCancelUseMusicTv.setOnClickListener(this);
        mSearchForkView.setOnClickListener(this);
    }

    private void initData(){
        mFrom = getIntent().getIntExtra("choose_bgm_from", 2);

        // Example: launched without the extra, mFrom is 2, so the cancel row shows only if
        // MusicUseHistoryHelper.isEditPageUseMusic is true, and it displays editPageUseMusicName.
        if(mFrom == 2) {
            mCancelUseMusicContainer.setVisibility(MusicUseHistoryHelper.isEditPageUseMusic ? View.VISIBLE : View.GONE);
            mUseMusicNameTv.setText(MusicUseHistoryHelper.editPageUseMusicName);
        } else {
            mCancelUseMusicContainer.setVisibility(MusicUseHistoryHelper.isRecordPageUseMusic ? View.VISIBLE : View.GONE);
            mUseMusicNameTv.setText(MusicUseHistoryHelper.recordPageUseMusicName);
        }

        // The collect tab stays disabled until the feed fragment reports onFeedLoadFinish; the
        // square tab starts selected to match the fragment shown below.
        mMusicCollectBtn.setEnabled(false);
        mMusicSquareBtn.setSelected(true);

        mAHCommonNavigationBar.setNavigationBarBackground(getResources().getColor(R.color.bgm_title_bg_color));
        mAHCommonNavigationBar.setTitle(getResources().getString(R.string.bgm_list_title));
        mAHCommonNavigationBar.setTitleColor(getResources().getColor(R.color.bgm_title_text_color));
        mAHCommonNavigationBar.setFocusable(true);
        mAHCommonNavigationBar.setFocusableInTouchMode(true);

        // The fragments must exist before showTabFragment and setCurrentScrollableContainer use
        // them.
        createFragment();
        if(useNewFeedList) {
            showTabFragment(mNewBGMFeedListFragment,TAB_MUSIC_SQUARE_NAME);
            setCurrentScrollableContainer(mNewBGMFeedListFragment);
        } else {
            showTabFragment(mBGMFeedListFragment,TAB_MUSIC_SQUARE_NAME);
            setCurrentScrollableContainer(mBGMFeedListFragment);
        }
    }

    private void createFragment() {
        if(useNewFeedList) {
            mNewBGMFeedListFragment = new BGMFeedListFragment();
            mNewBGMFeedListFragment.setOnFeedLoadCallback(this);
        } else {
            mBGMFeedListFragment=BGMScrollFeedListFragment.newInstance();
            mBGMFeedListFragment.setOnFeedLoadCallback(this);
        }
        mBGMCollectListFragment=new BGMCollectListFragment();

        mBGMSearchFragment=new BGMSearchFragment();
        mBGMSearchFragment.setOnSearchOperateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops playback, notifies the current observers with 0 and null, then removes every
        // observer so none outlive this screen.
        BGMPlaySingletonManager.getInstance().stopMusic();
        //观察者置空 但是没有将所有的观察者都删除掉
        BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(0, null);
        //将所有的观察者都删除掉
        BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserverAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_cancel_use_music", isCancelUseMusic);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * Hides the previously shown tab, then adds the target into the tab container on first use or
     * shows it on later uses, and records it as current before committing. Any exception is
     * printed and swallowed.
     */
    private void showTabFragment(Fragment targetFragment, String targetTag) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if(mCurrentTabFragment != null) {
                fragmentTransaction.hide(mCurrentTabFragment);
            }

            if(!targetFragment.isAdded()) {
                // Only the collect fragment also checks isAddCollectFragment, so a second tap
                // before the first add has executed shows the fragment instead of adding it again.
                if(targetFragment instanceof BGMCollectListFragment) {
                    //避免重复add bug
                    if(!isAddCollectFragment  & !targetFragment.isAdded()) {
                        isAddCollectFragment = true;
                        fragmentTransaction.add(R.id.bgm_list_fragment_container, targetFragment, targetTag);
                    } else {
                        fragmentTransaction.show(targetFragment);
                    }
                } else {
                    fragmentTransaction.add(R.id.bgm_list_fragment_container, targetFragment, targetTag);
                }
            } else {
                fragmentTransaction.show(targetFragment);
            }
            mCurrentTabFragment = targetFragment;
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSearchFragment() {
        // Search replaces the whole scrollable area, and the cancel-use row is hidden while
        // searching.
        mScrollableLayout.setVisibility(View.GONE);
        mCancelUseMusicContainer.setVisibility(View.GONE);
        mSearchContainerView.setVisibility(View.VISIBLE);
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            //避免重复add bug
            if(!isAddSearchFragment && !mBGMSearchFragment.isAdded()) {
                fragmentTransaction.add(R.id.framelayout_search_container, mBGMSearchFragment, MUSIC_SEARCH_NAME);
                isAddSearchFragment = true;
            } else {
                fragmentTransaction.show(mBGMSearchFragment);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSearchFragment() {
        mScrollableLayout.setVisibility(View.VISIBLE);
        // Restores the cancel row from the helper rather than from its earlier state, so after a
        // cancel the helper's false keeps the row hidden.
        if(mFrom == 2) {
            mCancelUseMusicContainer.setVisibility(MusicUseHistoryHelper.isEditPageUseMusic ? View.VISIBLE : View.GONE);
        } else {
            mCancelUseMusicContainer.setVisibility(MusicUseHistoryHelper.isRecordPageUseMusic ? View.VISIBLE : View.GONE);
        }
        mSearchContainerView.setVisibility(View.GONE);
        // There is nothing to hide if the search fragment was never attached.
        if(mBGMSearchFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(mBGMSearchFragment);
            fragmentTransaction.commit();
        }
    }

    private void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer fragment) {
        // Points the layout's helper at the fragment now on screen; every tab switch calls this
        // after showTabFragment so the layout tracks the visible list.
        mScrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_music_square) {
            mCurrentTab = TAB_MUSIC_SQUARE;
            if(useNewFeedList) {
                showTabFragment(mNewBGMFeedListFragment, TAB_MUSIC_SQUARE_NAME);
                setCurrentScrollableContainer(mNewBGMFeedListFragment);
            } else {
                showTabFragment(mBGMFeedListFragment, TAB_MUSIC_SQUARE_NAME);
                setCurrentScrollableContainer(mBGMFeedListFragment);
            }
            mMusicSquareBtn.setSelected(true);
            mMusicCollectBtn.setSelected(false);
        }else if(view.getId() == R.id.btn_music_collect) {
            mCurrentTab = TAB_MUSIC_COLLECT;
            showTabFragment(mBGMCollectListFragment,TAB_MUSIC_COLLECT_NAME);
            setCurrentScrollableContainer(mBGMCollectListFragment);
            mMusicSquareBtn.setSelected(false);
            mMusicCollectBtn.setSelected(true);
        } else if(view.getId() == R.id.linear_search_click) {
            // Playback stops and observers are notified with -1 and null before search opens, so
            // nothing keeps playing behind it.
            BGMPlaySingletonManager.getInstance().stopMusic();
            BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(-1, null);
            showSearchFragment();
        } else if(view.getId() == R.id.tv_cancel_use_musice) {
            // Clears the matching history entry with false and an empty name, hides the row and
            // records the cancel for the result intent.
            if(mFrom == 2) {
                MusicUseHistoryHelper.setEditPageUsedMusic(false, "");
            } else {
                MusicUseHistoryHelper.setRecordPageUsedMusic(false, "");
            }
            mCancelUseMusicContainer.setVisibility(View.GONE);
            isCancelUseMusic = true;
        }
    }

    @Override
    public void onCancelSearch() {
        hideSearchFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFeedLoadBegin() {
        // Load start and finish toggle the collect button, so the user cannot switch to the
        // collect tab while the feed is loading.
        LvLog.d("BGMChooseActivity","onFeedLoadBegin");
        mMusicCollectBtn.setEnabled(false);
    }

    @Override
    public void onFeedLoadFinish() {
        LvLog.d("BGMChooseActivity","onFeedLoadFinish");
        mMusicCollectBtn.setEnabled(true);
    }

    /**
     * Lets other code set or clear the flag returned in is_cancel_use_music.
     */
    public void setCancelUseMusic(boolean isUse) {
        isCancelUseMusic = isUse;
    }
}
