/*
 * Arranges up to four review photos in a layout chosen by how many there are, sizing them from the
 * screen width minus 15dp of margin on each side. With more than four photos, the fourth image
 * carries a "+N" label for the rest. initData inflates the layout into this view, sets sizes and
 * visibility, loads each photo, and keeps the full list so that tapping any image opens a
 * full-screen viewer over all the photos, starting at that image.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.news.bean.UserReviewBean;
import com.veldadex.android.research.view.TouchImageActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeImage extends RelativeLayout implements View.OnClickListener {
    /**
     * The full photo list from initData, including photos beyond the four shown, used to build the
     * viewer's image list.
     */
    private List<UserReviewBean.DataBean.PhotosBean> mPhotos;

    public MultiTypeImage(Context context) {
        super(context, null);
    }

    public MultiTypeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View initData(List<UserReviewBean.DataBean.PhotosBean> data) {
        mPhotos = data;
        int count = data.size();
        // For example, a 1080px screen at density 3 loses 45px on each side, leaving 990px.
        int width = AppScreenMgr.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 15) * 2;
        // Half the width. For example, 990 gives 495, the height used for wide photos.
        int height = (int) (width * 0.5);
        int gapWidth = DensityUtils.dip2px(getContext(), 3.5f);
        int gapWidth2 = DensityUtils.dip2px(getContext(), 6f);
        // Inflating with this view as root adds the layout as children and returns this view.
        View view = View.inflate(getContext(), R.layout.item_multitype_img, this);
        ImageView img1 = view.findViewById(R.id.iv_user_review_pic_1);
        ImageView img2 = view.findViewById(R.id.iv_user_review_pic_2);
        ImageView img3 = view.findViewById(R.id.iv_user_review_pic_3);
        ImageView img4 = view.findViewById(R.id.iv_user_review_pic_4);
        TextView tvPicMore = view.findViewById(R.id.tv_pic_more);
        RelativeLayout rlContainer = view.findViewById(R.id.rl_pic_container);
        LinearLayout.LayoutParams params1;
        LinearLayout.LayoutParams params2;
        LinearLayout.LayoutParams params3;
        if (count == 1) {
            // A single photo is shown as a full-width square.
            params1 = new LinearLayout.LayoutParams(width, width);
            img1.setLayoutParams(params1);
            setPhotoShow(data.get(0).getPhotoUrl(), img1);
        } else if (count == 2) {
            // Two photos share one size, full width and half as tall.
            params1 = new LinearLayout.LayoutParams(width, height);
            img1.setLayoutParams(params1);
            img2.setLayoutParams(params1);
            setPhotoShow(data.get(0).getPhotoUrl(), img1);
            setPhotoShow(data.get(1).getPhotoUrl(), img2);
        } else if (count == 3) {
            params1 = new LinearLayout.LayoutParams(width, height);
            img1.setLayoutParams(params1);
            // Each small square is half the width minus the gap, with the gap as an inner margin.
            // For width 990, two squares plus two gaps add up to 990 again.
            int width1 = width / 2;
            params2 = new LinearLayout.LayoutParams(width1 - gapWidth, width1 - gapWidth);
            params2.rightMargin = gapWidth;
            img2.setLayoutParams(params2);
            params3 = new LinearLayout.LayoutParams(width1 - gapWidth, width1 - gapWidth);
            params3.leftMargin = gapWidth;
            img3.setLayoutParams(params3);
            setPhotoShow(data.get(0).getPhotoUrl(), img1);
            setPhotoShow(data.get(1).getPhotoUrl(), img2);
            setPhotoShow(data.get(2).getPhotoUrl(), img3);
        } else if (count >= 4) {
            // With four or more photos, the first one is full width and three quarters as tall.
            params1 = new LinearLayout.LayoutParams(width, (int) (width * 0.75));
            img1.setLayoutParams(params1);
            // Each square is a third of (width - 2 * gapWidth2), rounded down. For example,
            // (990 - 34) / 3 = 318.67 becomes 318. The middle square gets gapWidth2 on both sides.
            int w = (int) ((width - gapWidth2 * 2) / 3f);
            params2 = new LinearLayout.LayoutParams(w, w);
            params3 = new LinearLayout.LayoutParams(w, w);
            params3.rightMargin = gapWidth2;
            params3.leftMargin = gapWidth2;
            img2.setLayoutParams(params2);
            img3.setLayoutParams(params3);
            // The fourth image uses RelativeLayout params, unlike the others, because it sits in
            // the RelativeLayout container together with the "+N" label.
            img4.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
            // Counts photos beyond the four shown. For example, 7 photos give "+3".
            tvPicMore.setText(String.format("+%d", count - 4));
            setPhotoShow(data.get(0).getPhotoUrl(), img1);
            setPhotoShow(data.get(1).getPhotoUrl(), img2);
            setPhotoShow(data.get(2).getPhotoUrl(), img3);
            setPhotoShow(data.get(3).getPhotoUrl(), img4);
        }
        // With no photos, no size branch runs and every image is hidden.
        img1.setVisibility(count >= 1 ? VISIBLE : GONE);
        img2.setVisibility(count >= 2 ? VISIBLE : GONE);
        img3.setVisibility(count >= 3 ? VISIBLE : GONE);
        img4.setVisibility(count >= 4 ? VISIBLE : GONE);
        rlContainer.setVisibility(count >= 4 ? VISIBLE : GONE);
        // The label appears only when photos are left over. Exactly four shows the container
        // without it.
        tvPicMore.setVisibility(count > 4 ? VISIBLE : GONE);
        // Hidden images get listeners too, but a GONE view receives no taps, so only shown photos
        // open the viewer.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        return view;
    }

    private void setPhotoShow(String url, ImageView img1) {
        GlideLoadUtils.getInstance().glideLoad(getContext(), url, R.mipmap.error_car_bg, img1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_review_pic_1:
                lookPhoto(0);
                break;
            case R.id.iv_user_review_pic_2:
                lookPhoto(1);
                break;
            case R.id.iv_user_review_pic_3:
                lookPhoto(2);
                break;
            case R.id.iv_user_review_pic_4:
                lookPhoto(3);
                break;
        }
    }

    private void lookPhoto(int position) {
        // Without initData, mPhotos is null and taps do nothing. Otherwise the viewer gets every
        // photo URL, not just the four shown, and opens at the tapped index.
        if (mPhotos != null) {
            ArrayList<String> photos = new ArrayList<>();
            for (UserReviewBean.DataBean.PhotosBean photosBean : mPhotos) {
                photos.add(photosBean.getPhotoUrl());
            }
            Intent intent = new Intent(getContext(), TouchImageActivity.class);
            intent.putExtra("images", photos);
            intent.putExtra("position", position);
            getContext().startActivity(intent);
        }
    }
}
