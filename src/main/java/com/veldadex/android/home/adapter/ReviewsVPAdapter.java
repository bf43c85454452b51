/*
 * Shows one pager page per string in the list. Each page inflates the reviews layout and binds its
 * views into this adapter's own fields, puts the string in front of the layout's title, loads a
 * fixed image and shows a toast with the position on tap. destroyItem only detaches the page.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ReviewsVPAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor argument, which also sets the page count.
     */
    private List<String> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * These fields hold only the most recently created page's views, because each instantiateItem
     * binds them again.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.tv_bottom_title)
    TextView tvBottomTitle;


    public ReviewsVPAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = layoutInflater.inflate(R.layout.home_reviews_layout, container, false);
        ButterKnife.bind(this, convertView);
        String s = mList.get(position);
        // The title read here is the freshly inflated layout's own text. For example, "A" and a
        // layout title "T" give "A  T".
        String title = tvTitle.getText().toString();
        tvTitle.setText(s + "  " +title);
        // Loads the same bundled image on every page, with FitCenter applied and iv_car_error
        // shown on failure.
        GlideApp.with(mContext)
                .load(R.mipmap.iv_about_us_2)
                .error(R.mipmap.iv_car_error)
                .apply(new RequestOptions().transforms(new FitCenter()))
                .into(ivImg);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the zero-based page index, for example "2 item".
                AppToastMgr.showToast(position + " item");
            }
        });

        container.addView(convertView);
        return convertView;
    }
}
