/*
 * Shows one titled section of background-music types as a grid, plus a "more" control. initView
 * inflates the section layout once per instance. setMusicTypes rebuilds the grid as rows of
 * equal-width item views, capped at nine types. Clicks on the items and on "more" go to a single
 * OnMusicTypeClickListener. That listener is read at click time, so it can be set before or after
 * setMusicTypes.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.MusicType;

import java.util.ArrayList;
import java.util.List;

/**
 * bgm类型分区
 */

public class MusicTypeChunkView extends LinearLayout {
    private TextView mTypeNameTv;
    private LinearLayout mTypeItemContainer;
    private View mMoreTv;
    private List<MusicType> mMusicList=new ArrayList<>();
    private OnMusicTypeClickListener mOnMusicTypeClickListener;
    /**
     * Static, so one value sets the row width for every instance. setMusicTypes uses it both to
     * start new rows and to pad the last row.
     */
    private static int PER_LINE_ITEMCOUNT = 3; //默认每行可摆放item个数
    public MusicTypeChunkView(Context context) {
        super(context);
        initView();
    }

    public MusicTypeChunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicTypeChunkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // Inflated without a parent, so the root's own layout_ attributes from the XML are not
        // applied, and addView gives it this LinearLayout's default params.
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.lv_musictype_chunk, null);
        addView(root);
        // Looked up on this view rather than on root, which works only because root was added on
        // the line before.
        mTypeItemContainer= (LinearLayout) findViewById(R.id.linear_musictype_container);
        mTypeNameTv= (TextView) root.findViewById(R.id.tv_type_name);
        mMoreTv=root.findViewById(R.id.tv_more);
        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnMusicTypeClickListener!=null){
                    mOnMusicTypeClickListener.onMoreClick();
                }
            }
        });
    }

    public void setMusicTypes(final List<MusicType> list){
        mMusicList.clear();
        mMusicList.addAll(list);
        mTypeItemContainer.removeAllViews();

        LinearLayout itemContainer = null;
        // At most nine types are shown, even though mMusicList keeps them all. For example, 11
        // types give three full rows of indices 0–8.
        for (int i = 0, maxCount = list.size() > 9 ? 9 : list.size(); i < maxCount; i++) {
            // Indices 0, 3 and 6 each start a new horizontal row, and the following items join
            // that row.
            if (i % PER_LINE_ITEMCOUNT == 0) {
                itemContainer = new LinearLayout(getContext());
                itemContainer.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  //初始化每个容器
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtils.dpToPxInt(getContext(), 12.5f);//控制高度
                params.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 12.5f);//控制高度
                itemContainer.setLayoutParams(params);
                mTypeItemContainer.addView(itemContainer);
            }
            final MusicType type = list.get(i);
            MusicTypeChunkItemView item = new MusicTypeChunkItemView(getContext());
            item.setData(type);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnMusicTypeClickListener!=null){
                        mOnMusicTypeClickListener.onItemClick(type);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among its children.
            item.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            itemContainer.addView(item);
        }

        // Pads a short final row with blank weighted views so items keep a third of the width. For
        // example, 7 types leave 1 item in the last row, so 2 blanks are added. An empty list
        // never creates a row, so itemContainer stays null and nothing is added.
        if (itemContainer != null && itemContainer.getChildCount() < PER_LINE_ITEMCOUNT) {
            final int currcount = itemContainer.getChildCount();
            for (int i = 0, maxCount = PER_LINE_ITEMCOUNT - currcount; i < maxCount; i++) {
                final View view = new View(getContext());
                view.setLayoutParams(new LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                itemContainer.addView(view);
            }
        }
    }

    public void setTypeName(String typeName) {
        if(mTypeNameTv!=null) {
            mTypeNameTv.setText(typeName);
        }
    }

    public void setOnMusicTypeClickListener(OnMusicTypeClickListener onMusicTypeClickListener) {
        this.mOnMusicTypeClickListener = onMusicTypeClickListener;
    }

    public interface OnMusicTypeClickListener{
        void onItemClick(MusicType data);
        void onMoreClick();
    }
}
