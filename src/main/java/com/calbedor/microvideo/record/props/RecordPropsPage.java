/*
 * Shows a slide-up panel on the recording screen with a horizontal strip of prop categories,
 * collect and manage tabs, and a grid of props. open() plays the slide-up animation, and its end
 * runs a one-time initData that installs an empty grid adapter and asks RecordPropsPagePresenter
 * for data. The presenter calls back into setPropCategory, flushPropsList, onNetError,
 * onPropsCollected and onPropDownloaded. A grid tap goes through clickPropsItem, which deletes,
 * toggles selection of, or downloads the prop. The one selected prop lives in mSelectedProp and in
 * each entity's selected flag, and changes are reported to a RecordPropsPageListener; the tab
 * flags decide what the grid shows and what the retry action reloads.
 */
package com.calbedor.microvideo.record.props;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.manager.GestureDetectMananger;
import com.calbedor.common.littlevideo.record.ARFace;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.AHErrorLayout;
import com.calbedor.microvideo.entity.PropsCategoryEntity;
import com.calbedor.microvideo.entity.PropsEntity;
import com.calbedor.microvideo.record.props.easyar.AHEasyARProps;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.calbedor.microvideo.utils.LvFuncDeviceSupportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制页道具列表
 */
public class RecordPropsPage extends FrameLayout {
    private static final String TAG = RecordPropsPage.class.getSimpleName();

    private boolean isCollected = false;
    private boolean isSellected = false;
    /**
     * True while the collect tab is shown; the error layout's retry then reloads collected props
     * instead of the full request.
     */
    private boolean isCollectTab = false;
    private boolean isManageTab = false;
    /**
     * List the grid currently shows, shared with mAdapter; flushPropsList replaces it and the grid
     * click handler reads it at click time.
     */
    List<PropsEntity> mDatas;
    /**
     * Prop most recently tapped for selection or download; onPropDownloaded only auto-selects a
     * finished download that equals this prop.
     */
    private PropsEntity mClickedProp;
    /**
     * Currently applied prop, or null; set and cleared only in onPropSelected and passed to the
     * presenter when a tab's list is built.
     */
    private PropsEntity mSelectedProp;
    GridView mGridView;
    RecyclerView mScrollView;
    private ImageView mCollectImage;
    private ImageView mCollectTab;
    private ImageView mManageTab;
    private ImageView mSelectImage;
    private AHErrorLayout mErrorLayout;
    private View mBottomspace;
    private RecordPropsPagePresenter mPropsPagePresenter;
    private PropsListAdapter mAdapter;
    PropsCategoryListAdapter mCategoryListAdapter;
    /**
     * The same list instance is handed to the category adapter, so setPropCategory clears and
     * refills it in place rather than reassigning it.
     */
    private List<PropsCategoryEntity> mCategoryDatas = new ArrayList<>();
    private RecordPropsPageListener mListener;
    private Animation closeAnimation;
    private Animation upAnimation;
    /**
     * Set on the first initData so that later opens of the panel do not request the data again.
     */
    private boolean hasInit;
    private boolean isDualCapture;
    private boolean isInitGestureMode;
    private boolean isInitCarPropMode;
    /**
     * Type of the highlighted category, or -1 when the collect or manage tab is active;
     * setPropCategory falls back to the first category on -1.
     */
    private int mCurSelectCategoryType = -1;


    /**
     * Each constructor creates the presenter before initViews, because the click and retry
     * listeners installed there call into it.
     */
    public RecordPropsPage(Context context) {
        super(context);
        mPropsPagePresenter = new RecordPropsPagePresenter(this);
        initViews(context);
    }

    public RecordPropsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPropsPagePresenter = new RecordPropsPagePresenter(this);
        initViews(context);
    }

    public RecordPropsPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPropsPagePresenter = new RecordPropsPagePresenter(this);
        initViews(context);
    }

    public RecordPropsPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPropsPagePresenter = new RecordPropsPagePresenter(this);
        initViews(context);
    }

    /**
     * 初始化界面
     */
    private void initViews(Context context) {
        // Inflates the layout with this view as parent, so every findViewById below searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.props_page_layout, this);
        mGridView = (GridView) findViewById(R.id.props_page_list);
        mCollectImage = (ImageView) findViewById(R.id.props_page_collect);
        mSelectImage = (ImageView) findViewById(R.id.props_page_select_iv);
        mScrollView = (RecyclerView) findViewById(R.id.props_page_scrollview);
        mScrollView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mCollectTab = (ImageView) findViewById(R.id.props_page_collect_iv);
        mManageTab = (ImageView) findViewById(R.id.props_page_manage_iv);
        mErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mErrorLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mErrorLayout.getLoadResultTextView().setTextColor(getResources().getColor(R.color.ahlib_color09));
        mBottomspace = findViewById(R.id.props_page_bottomspace);
        // Data loading is deferred to the end of the first open animation through initData, so the
        // requests start only once the panel is shown.
        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer);
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The view is hidden only when the close animation ends, so it stays visible while sliding
        // away.
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer_close);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                ViewUtils.setGone(RecordPropsPage.this, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Must run before initViewListener: the tab click handlers check hasData, which depends on
        // the category adapter created here.
        initCategoryList();
        initViewListener(context);

        // When the invoke parameters disable collecting, the collect tab and the gap next to it
        // are removed for the whole life of the view.
        if (InvokeParamUtil.mInvokeParams != null
                && InvokeParamUtil.mInvokeParams.isDisableCollectFuc()) {
            mCollectTab.setVisibility(GONE);
            findViewById(R.id.props_page_gap).setVisibility(GONE);
        }

        LvLog.i(TAG, "initViews:%s", mGridView);
    }

    private void initViewListener(Context context) {
        mCollectImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to collect without a selected prop.
                if (mSelectedProp == null) {
                    return;
                }
                LvLog.d(TAG, "mCollectImage.onClick:%d", mSelectedProp.islike());
                // An islike value of 0 means not yet collected, so the second argument requests a
                // collect; any other value requests an uncollect. The result arrives in
                // onPropsCollected.
                mPropsPagePresenter.requestCollect(mSelectedProp, mSelectedProp.islike() == 0);
            }
        });
        findViewById(R.id.props_page_tablayout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                // Returning true consumes every touch on the tab layout, so touches there never
                // reach views underneath it.
                return true;
            }
        });

        mSelectImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasData()) {
                    return;
                }
                cancelProp();
            }
        });

        mCollectTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasData()) {
                    return;
                }
                // Highlights the collect tab, resets the manage tab icon, clears the category
                // highlight, loads collected props and scrolls the grid to the top.
                mCollectTab.setImageResource(R.drawable.img_sv2_prop_collect_sel);
                mManageTab.setImageResource(R.drawable.img_sv2_prop_setting_def);
                unSelectCategoryTab();
                onCollectTabClick();
                setGridViewSelectPos(0);
            }
        });

        mManageTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasData()) {
                    return;
                }
                // Same pattern as the collect tab, but the grid shows the presenter's local data;
                // the collect button reappears if a prop is still selected.
                mManageTab.setImageResource(R.drawable.img_sv2_prop_setting_sel);
                mCollectTab.setImageResource(R.drawable.img_sv2_prop_collect_def);
                unSelectCategoryTab();
                showCollectImageWhenHasSelected();
                onManageTabClick();
                setGridViewSelectPos(0);
            }
        });
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // The retry reloads what the active tab needs: collected props on the collect tab,
                // the full request otherwise.
                if (isCollectTab) {
                    LvLog.i(TAG, "Now isCollectTab, so getCollectData...");
                    mPropsPagePresenter.getCollectData(mSelectedProp);
                } else {
                    mPropsPagePresenter.request();
                }
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    /**
     * Posting defers setSelection until the current click handling and adapter refresh have
     * finished, so the grid scrolls against its new contents.
     */
    private void setGridViewSelectPos(final int pos) {
        if (mGridView != null) {
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    mGridView.setSelection(pos);
                }
            });
        }
    }

    private void asyncLoadGestureMode() {
        mPropsPagePresenter.downloadGestureMode();
    }

    public void onGestureModeFinish(String modePath) {
        // An empty path leaves isInitGestureMode false, so the grid click handler keeps rejecting
        // gesture props.
        if (TextUtils.isEmpty(modePath)) {
            return;
        }
        isInitGestureMode = true;
        GestureDetectMananger.setGestureModePath(modePath);
        LvLog.d(TAG, "init detector gesture, mode path----> %s", modePath);
        // 初始化gesturedetect
    }

    private void asyncLoadCarPropMode() {
        if(mPropsPagePresenter!=null){
            mPropsPagePresenter.downloadCarPropsMode();
        }
    }

    public void onCarPropModeDownloadFinish() {
        isInitCarPropMode = true;
    }

    /**
     * The view is made visible before the animation starts; an animation on a gone view would not
     * be seen.
     */
    public void open() {
        ViewUtils.setGone(this, false);
        startAnimation(upAnimation);
    }

    public void close() {
        startAnimation(closeAnimation);
    }

    /**
     * Runs from the end of the open animation; the hasInit guard makes every later open skip the
     * reload.
     */
    private void initData() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        // Installs an adapter with no data; flushPropsList returns early while mAdapter is null,
        // so this must come before any presenter callback.
        setPropsList(null);
        mErrorLayout.setErrorMessage(getResources().getString(R.string.bgm_list_request_error_tip));
        showErrorView(true, 4);
        // The dual-capture flag has to reach the presenter before request() runs.
        mPropsPagePresenter.setDualCapture(isDualCapture);
        mPropsPagePresenter.request();

        if (LvFuncDeviceSupportHelper.isSupportGestureProp()) {
            asyncLoadGestureMode();
        }

        if (LvFuncDeviceSupportHelper.isSupportCarProp()) {
            asyncLoadCarPropMode();
        }
    }

    private boolean hasData() {
        return mCategoryListAdapter != null;
    }

    void showErrorView(boolean isShow, int type) {
        ViewUtils.setGone(mErrorLayout, !isShow);
        if (isShow) {
            mErrorLayout.setErrorType(type);
            mErrorLayout.showErrorView(false);
            mErrorLayout.getLoadResultTextView().setTextColor(getResources().getColor(R.color.ahlib_color09));
        }
    }

    /**
     * Called with the category list. On the collect or manage tab the highlight is cleared and the
     * grid is left untouched. Otherwise an empty list shows error type 6 and stops; a non-empty
     * list re-highlights the remembered category, or the first one. Example: with
     * mCurSelectCategoryType at -1 and the first category of type 5, type 5 is highlighted and
     * onCategoryTabClick(5) loads its props.
     */
    public void setPropCategory(List<PropsCategoryEntity> data) {
        mCategoryDatas.clear();
        mCategoryDatas.addAll(data);

        if (isManageTab || isCollectTab) {//非重置状态该刷新
            if (mCategoryListAdapter != null) {
                mCategoryListAdapter.setSelectCategoryType(-1);
                mCategoryListAdapter.notifyDataSetChanged();
            }
        } else {
            if (CollectionUtils.isEmpty(mCategoryDatas)) {
                showErrorView(true, 6);
                return;
            }
            showErrorView(false, 0);
            //选中第一个
            int selectType = mCurSelectCategoryType != -1 ? mCurSelectCategoryType : mCategoryDatas.get(0).getType();
            if (mCategoryListAdapter != null) {
                mCategoryListAdapter.setSelectCategoryType(selectType);
                mCategoryListAdapter.notifyDataSetChanged();
                onCategoryTabClick(selectType);
            }
        }
    }

    private void initCategoryList() {
        mCategoryListAdapter = new PropsCategoryListAdapter(getContext(), mCategoryDatas);
        mScrollView.setAdapter(mCategoryListAdapter);
        // A category tap highlights it, resets both tab icons, shows the collect button if a prop
        // is selected, loads that category's props and scrolls the grid to the top.
        mCategoryListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LvLog.i(TAG, "-----222-------mCategoryList.onItemClick, position:%d", position);
                // Guards against a negative position before indexing mCategoryDatas.
                if (position < 0) {
                    return;
                }
                int selectType = mCategoryDatas.get(position).getType();
                mCategoryListAdapter.setSelectCategoryType(selectType);
                mCategoryListAdapter.notifyDataSetChanged();
                mManageTab.setImageResource(R.drawable.img_sv2_prop_setting_def);
                mCollectTab.setImageResource(R.drawable.img_sv2_prop_collect_def);
                showCollectImageWhenHasSelected();
                onCategoryTabClick(selectType);
                setGridViewSelectPos(0);
            }
        });
    }

    private void unSelectCategoryTab() {
        // Clearing the remembered type makes a later category refresh fall back to the first
        // category.
        mCurSelectCategoryType = -1;
        if (mCategoryListAdapter != null) {
            mCategoryListAdapter.setSelectCategoryType(-1);
            mCategoryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the category, leaves the collect and manage modes, and fills the grid with the list
     * the presenter returns right away.
     */
    private void onCategoryTabClick(int category) {
        LvLog.d(TAG, "onCategoryTabClick, type id: %d", category);
        mCurSelectCategoryType = category;
        isCollectTab = false;
        isManageTab = false;
        List<PropsEntity> list = mPropsPagePresenter.getCategoryData(category, mSelectedProp);
        flushPropsList(list);
    }

    private void onManageTabClick() {
        isCollectTab = false;
        isManageTab = true;
        List<PropsEntity> list = mPropsPagePresenter.getLocalData(mSelectedProp);
        flushPropsList(list);
    }

    /**
     * Empties the grid and shows error type 4 until the presenter delivers collected props through
     * a later callback.
     */
    private void onCollectTabClick() {
        isCollectTab = true;
        isManageTab = false;
        flushPropsList(new ArrayList<PropsEntity>());
        showErrorView(true, 4);
        mPropsPagePresenter.getCollectData(mSelectedProp);
    }

    /**
     * Result of a collect or uncollect request. On success the collect icon follows the new state;
     * on the collect tab an uncollected prop is removed from the shown list and the collect button
     * is hidden. On failure a toast names the action, with a default network hint when info is
     * empty.
     */
    void onPropsCollected(boolean isSuccess, boolean isCollect, String info) {
        LvLog.d(TAG, "onPropsCollected, isSuccess:%b, collect:%b", isSuccess, isCollect);
        if (isSuccess) {
            showCollectFlag(isCollect);
            if (isCollectTab && !isCollect) {
                LvLog.i(TAG, "isCollectTab, and unCollect; so flushPropsList...");
                mDatas.remove(mSelectedProp);
                flushPropsList(null);
                showCollectImage(false);
            }
            getListener().onCollected(isCollect);

        } else {
            if (TextUtils.isEmpty(info)) {
                info = "请检查您的网络";
            }
            if (isCollect) {
                toast("收藏失败," + info);
            } else {
                toast("取消收藏失败," + info);
            }
        }
    }

    /**
     * 首次设置列表数据的listener
     */
    public void setPropsList(List<PropsEntity> datas) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
                PropsEntity entity = mDatas.get(position);
                if (entity.isEasyARProp() && !AHEasyARProps.isCanLoadPackage()) {
                    LvLog.e(TAG, "can load new easyar package now.");
                    return;
                } else if (entity.isGestureProp() && !isInitGestureMode) {
                    LvLog.e(TAG, "gesture sdk has not inited, can not use gesture props");
                    return;
                }
                clickPropsItem(position);
                flushPropsList(null);
            }
        });

        mDatas = datas;
        mAdapter = new PropsListAdapter(getContext(), mDatas);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 刷新列表数据
     */
    void flushPropsList(List<PropsEntity> newData) {
        if (mAdapter == null) {
            return;
        }
        if (newData != null) {
            mDatas = newData;
            mAdapter.setDatas(newData);
        }
        if (CollectionUtils.isEmpty(mDatas)) {
            LvLog.w(TAG, "flushPropsList NODATA...");
            showErrorView(true, 3);
        } else {
            showErrorView(false, 0);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Drops all shown props and shows error type 1; the retry action then reloads based on the
     * active tab.
     */
    void onNetError(int type, String info) {
        mDatas = null;
        mAdapter.setDatas(null);
        mAdapter.notifyDataSetChanged();
        showErrorView(true, 1);
    }

    /**
     * Three cases: a prop flagged for deletion is removed from the list and its file deleted; a
     * downloaded prop toggles its selection; any other prop starts downloading. Only one download
     * runs at a time, so a tap on an undownloaded prop during a download returns without changing
     * mClickedProp.
     */
    private void clickPropsItem(int position) {
        PropsEntity item = mDatas.get(position);
        boolean isSelected = item.isSelected();

        if (item.isDelete()) {
            item.setDownloadProgress(0);
            mDatas.remove(item);
            onPropsDeleted(item);
            if (mDatas.size() == 1) {
                mDatas.clear();
            }
        } else if (item.isDownloaded()) {
            // Passes the inverse of the current flag, so tapping the selected prop deselects it
            // and notifies onPropCancel.
            onPropSelected(item, !isSelected, true);
            mClickedProp = item;
        } else {
            if (mPropsPagePresenter.isDownloading()) {
                LvLog.w(TAG, "isDownloading now!");
                return;
            }
            mClickedProp = item;
            downloadProp(item);
        }
    }

    /**
     * Deletes the prop's files; when the deleted prop is the applied one it is also cancelled so
     * the listener stops using it.
     */
    private void onPropsDeleted(PropsEntity propsEntity) {
        LvLog.w(TAG, "onPropsDeleted:%s", propsEntity);
        FileUtils.deleteFile(propsEntity.getPath());
        //删除的道具等于已选道具
        if (propsEntity.equals(mSelectedProp)) {
            LvLog.i(TAG, "deleted mSelectedProp, so UnSelect!!!");
            cancelProp();
        }
    }

    /**
     * unSelectProp does not notify, so the listener receives exactly one onPropCancel from here.
     */
    public void cancelProp() {
        unSelectProp();
        getListener().onPropCancel();
    }

    /**
     * Deselects without telling the listener and redraws the grid; a null mSelectedProp makes
     * onPropSelected return at once.
     */
    public void unSelectProp() {
        onPropSelected(mSelectedProp, false, false);
        flushPropsList(null);
    }


    /**
     * Applies or clears a prop. Decorate props are refused until the AR face mode is loaded. Every
     * prop in the shown list is cleared first, so at most one stays selected. Selecting stores
     * mSelectedProp and notifies both listener and presenter; deselecting clears mSelectedProp and
     * notifies onPropCancel only when isNotifyPropCancel is true.
     */
    private void onPropSelected(PropsEntity propsEntity, boolean isSelected, boolean isNotifyPropCancel) {
        if (propsEntity == null) {
            return;
        }

        if (propsEntity.isDecorateProp() && !ARFace.isARModeLoaded()) {
            LvLog.e(TAG, "ARMode loading..., please Waitor");
            return;
        }
        LvLog.i(TAG, "onPropSelected:%s, isSelected%b", propsEntity, isSelected);
        clearAllSelected();
        propsEntity.setSelected(isSelected);
        mSelectImage.setClickable(isSelected);
        if (isSelected) {
            mSelectImage.setImageResource(R.drawable.img_sv2_prop_cancel_sel);
            mSelectedProp = propsEntity;
            getListener().onPropClick(propsEntity);
            mPropsPagePresenter.onPropSelected(propsEntity);
        } else {
            mSelectImage.setImageResource(R.drawable.img_sv2_prop_cancel);
            mSelectedProp = null;
            if (isNotifyPropCancel) {
                getListener().onPropCancel();
            }
        }

        // The collect button follows the selection, and its icon shows whether the prop is
        // collected, where an islike value of 1 means collected.
        showCollectImage(isSelected);
        showCollectFlag(1 == propsEntity.islike());
    }


    /**
     * Brings the cancel and collect buttons in line with a prop chosen outside this page; it
     * leaves mSelectedProp and the entities' selected flags unchanged.
     */
    public void syncSelectedProps(PropsEntity propsEntity) {
        boolean isSelected = propsEntity != null;
        LvLog.i(TAG, "syncSelectedProps:%b", isSelected);
        mSelectImage.setClickable(isSelected);
        if (isSelected) {
            mSelectImage.setImageResource(R.drawable.img_sv2_prop_cancel_sel);
        } else {
            mSelectImage.setImageResource(R.drawable.img_sv2_prop_cancel);
        }

        showCollectImage(isSelected);
        if (propsEntity != null) {
            showCollectFlag(1 == propsEntity.islike());
        }
    }

    private void clearAllSelected() {
        if (mDatas != null) {
            for (PropsEntity data : mDatas) {
                data.setSelected(false);
            }
        }
    }

    private void showCollectImageWhenHasSelected() {
        if (mSelectedProp != null) {
            showCollectImage(true);
        }
    }

    /**
     * The disable-collect invoke parameter overrides the requested visibility and keeps the button
     * hidden.
     */
    private void showCollectImage(boolean show) {
        ViewUtils.setGone(mCollectImage, !show);
        if (InvokeParamUtil.mInvokeParams != null
                && InvokeParamUtil.mInvokeParams.isDisableCollectFuc()) {
            ViewUtils.setGone(mCollectImage, true);
        }
    }

    private void showCollectFlag(boolean isCollect) {
        if (isCollect) {
            mCollectImage.setImageResource(R.drawable.img_sv2_prop_collect_single_sel);
        } else {
            mCollectImage.setImageResource(R.drawable.img_sv2_prop_collect_single_def);
        }
    }

    /**
     * Animates the collect button's padding between the two dimensions over 500 ms, shrinking it
     * when collecting and growing it when uncollecting. Example: with max 10, min 4 and current
     * 10, collecting moves padding from 10 down to 4; if the padding is already at the target end,
     * the method returns without animating.
     */
    private void loadCollectAnimation(boolean isCollect) {
        final int currentPadding = mCollectImage.getPaddingLeft();
        final int maxPadding = (int) getContext().getResources().getDimension(R.dimen.littleav_collect_padding);
        final int minPadding = (int) getContext().getResources().getDimension(R.dimen.littleav_collect_padding_small);
        LvLog.d(TAG, "loadCollectAnimation, isCollected:%b, currentPadding:%d， maxPadding:%d， minPadding:%d",
                isCollect, currentPadding, maxPadding, minPadding);
        if (currentPadding >= maxPadding && !isCollect) {
            return;
        }
        if (currentPadding <= minPadding && isCollect) {
            return;
        }
        final int maxOffset = maxPadding - minPadding;
        final boolean isCollected = isCollect;
        //使用属性动画
        ValueAnimator alphaAnimator = ValueAnimator
                .ofFloat(0.0f, 1.0f)
                .setDuration(500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1, so the padding moves by up to maxOffset
                // away from where it started.
                int translate = (int) (isCollected ? currentPadding - maxOffset * (Float) animation.getAnimatedValue() : currentPadding + maxOffset * (Float) animation.getAnimatedValue());
                mCollectImage.setPadding(translate, translate, translate, translate);
            }
        });
        alphaAnimator.start();
    }

    private void downloadProp(PropsEntity item) {
        LvLog.i(TAG, "downloadProp:%s", item);
        // Checked before marking the item, so a prop is not left showing download progress when no
        // request was sent.
        if (!NetUtils.isNetAvailable(getContext())) {
            toast("网络异常，请检查您的网络");
            return;
        }
        //显示出加载的进度
        item.setDownloading();
        mPropsPagePresenter.downloadProp(item);
    }

    /**
     * Posted so that the view changes run on the UI thread whichever thread reports the result. A
     * finished download is applied only if it is still the last tapped prop, so a slow download
     * does not replace a newer choice. Error code -3 gets its own message; other failures get a
     * network hint.
     */
    public void onPropDownloaded(final boolean success, final PropsEntity propsEntity, final int err) {
        post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    if (mClickedProp.equals(propsEntity)) {
                        onPropSelected(propsEntity, true, true);
                    } else {
                        LvLog.i(TAG, "onPropDownloaded, but mClickedProp(%s) VS DownloadedPropsEntity(%s)", mClickedProp, propsEntity);
                    }
                    PVManager.forRecordPropsDownload(getContext(), propsEntity.getId());
                } else {
                    if (err == -3) {
                        toast("该道具已下架");
                    } else {
                        toast("下载失败, 请检查你的网络");
                    }
                }

                // Redraws the grid on success and failure alike, so download progress and state
                // are refreshed.
                flushPropsList(null);
            }
        });
    }

    public void showBottomspace(boolean show) {
        ViewUtils.setGone(mBottomspace, !show);
    }

    private void toast(String info) {
        if (!isUiDestroy()) {
            Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
        }
    }

    public void setDualCapture(boolean isDualCapture) {
        this.isDualCapture = isDualCapture;
    }

    /**
     * Treats the page as destroyed when it has no context; toast checks this before showing
     * anything.
     */
    public boolean isUiDestroy() {
        return getContext() == null;
    }

    /**
     * Stops the gesture mode and prop downloads in the presenter so none of them report back after
     * the page is gone.
     */
    public void onDestroy() {
        if (mPropsPagePresenter != null) {
            mPropsPagePresenter.stopDownloadGestureMode();
            mPropsPagePresenter.stopDownloadProps();
        }
    }

    /**
     * Falls back to a listener whose methods do nothing, so callers can notify without null checks
     * until setListener is called.
     */
    public RecordPropsPageListener getListener() {
        if (mListener == null) {
            mListener = new RecordPropsPageListener() {
                @Override
                public void onPropClick(PropsEntity propsEntity) {

                }

                @Override
                public void onPropCancel() {

                }

                @Override
                public void onCollected(boolean isCollected) {

                }

                @Override
                public void onAllTabSelected() {

                }

                @Override
                public void onFaceTabSelected() {

                }

                @Override
                public void onManagerTabSelected() {

                }

                @Override
                public void onCollectTabSelected() {

                }
            };
        }
        return mListener;
    }

    public void setListener(RecordPropsPageListener listener) {
        mListener = listener;
    }

    public interface RecordPropsPageListener {
        void onPropClick(PropsEntity propsEntity);

        void onPropCancel();

        void onCollected(boolean isCollected);

        void onAllTabSelected();

        void onFaceTabSelected();

        void onManagerTabSelected();

        void onCollectTabSelected();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each new gesture, asks the parents not to intercept the touch stream, so an enclosing
        // scrolling container cannot take over gestures that start in this panel.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            super.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
