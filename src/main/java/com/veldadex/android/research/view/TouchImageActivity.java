/*
 * Full-screen image pager that takes a URL list, a start position and a type from the intent, and
 * shows an "n/total" counter that changes with the page. ImageAdapter inflates one page per
 * position and loads its image with Glide. With type 1 it rewrites the URL to a sized variant and
 * asks for an 800x600 image.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldadex.android.GlideApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.MyPhotoView;
import com.veldadex.android.widgets.MyViewPager;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class TouchImageActivity extends BaseActivity {

	private Context mContext;
	private MyViewPager pager;
	private MyPhotoView photoView;
	private TextView pageText;
	private List<String> images;
	/**
	 * A value of 1 selects the sized-URL path in instantiateItem; any other value loads the URL
	 * unchanged.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_big_pic);
		mContext = this;
		pager = findViewById(R.id.see_big_pic_viewpager);
		pageText = findViewById(R.id.see_big_pic_text);
		type = getIntent().getIntExtra("type",0);

		// This may be null. The adapter then reports zero pages and the counter text is not set.
		images = (List<String>) getIntent().getSerializableExtra("images");

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int i = getIntent().getIntExtra("position", 0);
		pager.setAdapter(new ImageAdapter(images));
		// The start page is applied after the adapter is set, so the pager knows the page count.
		pager.setCurrentItem(i);
		
		// Example: position 2 with 10 images reads "3/10".
		if (images != null)
			pageText.setText((1 + i) + "/" + images.size());
		pager.addOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
		return null;
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The position is zero-based, so 1 is added for display.
			pageText.setText((1 + position) + "/" + images.size());
		}

	}

	// 轮播图适配器
	public class ImageAdapter extends PagerAdapter {

		private List<String> list;

		private ImageAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			String s = list.get(position);
			View view = View.inflate(TouchImageActivity.this,
					R.layout.big_image, null);
			// The field is overwritten for each new page, so it only ever holds the most recently
			// created page's view.
			photoView = view.findViewById(R.id.big_image_view);

			if (s != null) {
				if(s.startsWith("https://") || s.startsWith("http://")){
					MyLog.e("devlog",s);
				}
				if(type == 1){
					StringBuilder sb = new StringBuilder(s);
					// Inserts after "images/", turning "a/images/b.jpg" into
					// "a/images/800x600_b.jpg". If "images/" is absent, indexOf returns -1 and the
					// text goes in at offset 6.
					sb.insert(sb.indexOf("images/") + 7,"800x600_");
					MyLog.e("devlog",sb.toString());
					GlideApp.with(mContext).load(sb.toString())
							.placeholder(R.mipmap.iv_car_error)
							.error(R.mipmap.iv_car_error)
							.override(800, 600)
							.apply(new RequestOptions().transforms(new FitCenter()))
							.into(photoView);
				}else {
					GlideApp.with(mContext).load(s).placeholder(R.mipmap.iv_car_error).error(R.mipmap.iv_car_error)
							.apply(new RequestOptions().transforms(new FitCenter()))
							.into(photoView);
				}
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(s);
				if (bitmap != null)
					photoView.setImageBitmap(bitmap);
			}

			// The page view is detached from any earlier parent before it is added, and the same
			// view is returned so that isViewFromObject matches it.
			ViewParent parent = photoView.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(photoView);
			photoView.setBackgroundResource(0);

			// Both -1 values equal MATCH_PARENT, so the page fills the pager.
			container.addView(photoView, -1, -1);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Counts the activity's images field, which is the same list that was passed to the
			// constructor.
			return images != null ? images.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
