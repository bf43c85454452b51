/*
 * A tile showing one music category's icon and name, inflated from a layout. setData binds a
 * MusicType; the icon is loaded through Glide with 6 dp rounded corners and a placeholder image
 * while the load runs.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.MusicType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class MusicTypeChunkItemView extends FrameLayout {

    private ImageView mIconIv;

    private TextView mNameTv;

    public MusicTypeChunkItemView(Context context) {
        super(context);
        initView();
    }

    public MusicTypeChunkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicTypeChunkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){

        View musicTypeView = LayoutInflater.from(getContext()).inflate(R.layout.lv_item_musictype_chunck, null);
        addView(musicTypeView);

        mIconIv = musicTypeView.findViewById(R.id.iv_musictype_icon);
        mNameTv = musicTypeView.findViewById(R.id.iv_musictype_name);
    }

    public void setData(MusicType musicType) {
        // A null type is ignored and the tile keeps its current content.
        if (null != musicType) {
            loadImage(musicType.getTypeThumbUrl());
            mNameTv.setText(musicType.getName());
        }
    }

    private void loadImage(String url) {
        // An empty URL skips the load entirely, so the icon view is not changed.
        if (TextUtils.isEmpty(url)) return;
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder shows until the rounded image arrives.
        requestOptions.transforms(new RoundedCorners(ScreenUtils.dpToPxInt(getContext(), 6)))
        .placeholder(R.drawable.littleav_bgm_btn_default);

        Glide.with(getContext())
                .load(Uri.parse(url))
                .apply(requestOptions)
                .into(mIconIv);
    }
}
