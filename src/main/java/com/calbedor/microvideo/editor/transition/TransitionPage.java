/*
 * Shows a sliding panel where the user picks a transition from a horizontal list, with a checkbox
 * for applying it to all clips. The list is built once at construction from
 * TransitionPackageManager and kept in mTransitionInfos, the same list the adapter holds, so a
 * tapped position maps straight to its entry. open resets the checkbox and highlights the entry
 * whose type matches. Each tap previews the choice through the listener, and confirm or cancel
 * plays the closing animation, which hides the view when it ends.
 */
package com.calbedor.microvideo.editor.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.entity.TransitionInfo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.utils.DoubleClickUtil;

import java.util.List;

/**
 * 转场选择面板
 */
public class TransitionPage extends FrameLayout implements View.OnClickListener {

    private static final String TAG = TransitionPage.class.getSimpleName();

    private Animation upAnimation;
    private Animation closeAnimation;

    private RecyclerView mScrollView;

    private CheckBox mCheckBox;
    private boolean hasApplyTransition;
    private boolean hasApplyAllClipsTransition;

    private TransitionPageListAdapter mListAdapter;

    private OnTransitionPageListener mPageListener;
    private List<TransitionInfo> mTransitionInfos;

    public TransitionPage(Context context) {
        super(context);
        initViews(context);
    }

    public TransitionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TransitionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TransitionPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {

        // Inflating with this view as root attaches the layout's children directly to this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.transition_page_layout, this);

        findViewById(R.id.transition_page_tv_confirm).setOnClickListener(this);

        mCheckBox = (CheckBox) findViewById(R.id.transition_page_checkbox_choose);
        mCheckBox.setOnClickListener(this);

        findViewById(R.id.transition_page_apply_all).setOnClickListener(this);
        mScrollView = (RecyclerView) findViewById(R.id.transition_page_listview);
        mScrollView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL, false));
        // getAllTransition also stores the list in mTransitionInfos, so adapter positions and
        // item-click lookups refer to the same list.
        mListAdapter = new TransitionPageListAdapter(getContext(),getAllTransition());
        mScrollView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                LvLog.i(TAG,"onTransitionSelected, position:%d", pos);
                // The adapter keeps only an index, so the whole list is redrawn to move the
                // highlight before the listener hears of the choice.
                mListAdapter.setSelectIndex(pos);
                mListAdapter.notifyDataSetChanged();
                onTransitionSelected(mTransitionInfos.get(pos));
            }
        });

        loadAnimation();

    }

    private List<TransitionInfo>  getAllTransition() {
        mTransitionInfos = TransitionPackageManager.getAllTransitionInfos(getContext());
        return mTransitionInfos;
    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickUtil treats as too quick after the last one are dropped, so confirm
        // cannot fire twice.
        if (DoubleClickUtil.isFastDoubleClick()) {
            return;
        }

        int i = v.getId();
        if (R.id.transition_page_tv_cancel == i) {
            onCancel();
        } else if (R.id.transition_page_tv_confirm == i) {
            onConfirm();
        } else if (R.id.transition_page_checkbox_choose == i) {
            // the checkbox toggles its own state
        } else if( R.id.transition_page_apply_all == i ){
            // The apply-all row flips the checkbox by hand, since a click on the row is not a
            // click on the checkbox.
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }

    private void onTransitionSelected(TransitionInfo info){
        applyTransition();
        if( null != mPageListener ){
            // isApplyAll is read at tap time, so the preview carries the checkbox state as it is
            // at that moment.
            mPageListener.onTransitionSelected(info,isApplyAll());
        }
    }

    private void onConfirm() {
        // close only starts the animation, and the view is hidden later in the animation's end
        // callback. So the listener runs while the panel is still shown.
        close();

        hasApplyAllClipsTransition = isApplyAll();

        if( null != mPageListener ){
            // The confirmed item is whatever the adapter last highlighted, which is the one set by
            // open when nothing was tapped.
            mPageListener.onPageConfirm(mListAdapter.getSelectedItem(),isApplyAll());
        }
    }

    private void onCancel() {
        close();

        if( null != mPageListener ){
            mPageListener.onPageCancel();
        }
    }

    private void applyTransition(){
        hasApplyTransition = true;
    }

    private boolean isApplyAll(){
        return mCheckBox.isChecked();
    }

    private void loadAnimation() {
        // Both animations are loaded once. Only the closing one has a listener, because hiding
        // must wait until it finishes.
        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer_close);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                ViewUtils.setGone(TransitionPage.this, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Makes the panel visible and slides it in, then clears the checkbox and both flags so that
     * each opening starts without apply-all.
     */
    public void open(int defaultType) {
        ViewUtils.setGone(this, false);
        startAnimation(upAnimation);
        hasApplyTransition = false;
        hasApplyAllClipsTransition = false;
        mCheckBox.setChecked(false);
        focusCurrentTransitionItem(defaultType);
    }

    public void close() {
        startAnimation(closeAnimation);
    }

    private void focusCurrentTransitionItem(int defaultType){
        LvLog.i(TAG,"Prepare focusCurrentTransitionItem(%d)",defaultType);
        int index = 0;
        // Entries are matched by type. When none matches, the previous highlight is left as it
        // was, and when several match, the first one wins.
        for( TransitionInfo info : mTransitionInfos ){
            if( info.getType() == defaultType ){
                mListAdapter.setSelectIndex(index);
                mListAdapter.notifyDataSetChanged();
                break;
            }
            index ++;
        }
    }

    public void setPageListener(OnTransitionPageListener listener) {
        this.mPageListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch on the panel, so touches don't pass through to the
        // views beneath it.
        return true;
    }


    /**
     * onTransitionSelected fires on each tap as a preview, onPageConfirm once on confirm, and
     * onPageCancel on cancel.
     */
    public interface OnTransitionPageListener {
        void onTransitionSelected( TransitionInfo info, boolean applyAll);
        void onPageCancel();
        void onPageConfirm(TransitionInfo selectedInfo, boolean applyAll);
    }

}
