/*
 * Binds user story videos into list cells, each showing a title, the owner's name and avatar, and
 * a cover sized to half the screen width. Alongside the item list, it keeps, for each item, the
 * page bean that item arrived with and that page's index. A tap can then open SmallVideoActivity
 * with that page as JSON, its index and the item's place within it, and then reports a click
 * event. setData replaces all pages, and addData appends one page.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.news.bean.UserStoriesBean;
import com.veldadex.android.smallvideo.view.SmallVideoActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UserStoriesAdapter extends RecyclerView.Adapter<UserStoriesAdapter.UserStoriesViewHolder> {
    private final Context mContext;
    private ArrayList<UserStoriesBean.DataBean> mData;
    private UserStoriesBean mResultBean;
    private int mPageIndex;
    /**
     * One entry per item in mData, in the same order. recordPage is always fed the same list that
     * went into mData, which keeps the two aligned.
     */
    private final ArrayList<UserStoriesBean> mItemBeans = new ArrayList<>();
    /**
     * Page index per item, aligned with mItemBeans and mData.
     */
    private final ArrayList<Integer> mItemPageIndexes = new ArrayList<>();

    public UserStoriesAdapter(Context context, UserStoriesBean resultBean) {
        this.mContext = context;
        if (resultBean != null) {
            mResultBean = resultBean;
            mData = mResultBean.getData();
            // mPageIndex still holds its default of 0 here, so the first page's items are recorded
            // as page 0.
            recordPage(resultBean, mPageIndex, mData);
        }
    }

    /**
     * A null list adds nothing, which matches mData adding no items in that case.
     */
    private void recordPage(UserStoriesBean resultBean, int pageIndex, List<?> items) {
        if (items == null) {
            return;
        }
        // Adds the same bean reference once per item, so a page of 20 items adds 20 references to
        // one bean.
        mItemBeans.addAll(Collections.nCopies(items.size(), resultBean));
        mItemPageIndexes.addAll(Collections.nCopies(items.size(), pageIndex));
    }

    @NonNull
    @Override
    public UserStoriesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_news_user_stories, viewGroup, false);
        return new UserStoriesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserStoriesViewHolder userStoriesViewHolder, int position) {
        UserStoriesBean.DataBean data = mData.get(position);
        String title = data.getTitle();
        userStoriesViewHolder.title.setText(title);
        userStoriesViewHolder.userName.setText(data.getOwner_user_name());
        String avatar = data.getOwner_user_avatar();
        GlideLoadUtils.getInstance().glideLoad(mContext, avatar, R.mipmap.iv_icon_bg, userStoriesViewHolder.userAvatar);

        String vertical11 = data.getImage_vertical11();
        String image916 = data.getImage_vertical916();
        // Uses the 1:1 image when it exists, otherwise the 9:16 one; the cell height below follows
        // the same choice.
        String imgUrl = !TextUtils.isEmpty(vertical11) ? vertical11 : image916;
        GlideLoadUtils.load(mContext, imgUrl, R.mipmap.error_car_bg, DensityUtils.dip2px(mContext, 5.0F), userStoriesViewHolder.smallVideoBackground);

        // Screen width minus 6dp, halved. On a 1080 px screen at density 3, that is (1080 - 18) /
        // 2 = 531 px.
        int dpiW = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 6.0F);
        int itemWidth = dpiW / 2;
        int itemHeight = itemWidth;
        if (TextUtils.isEmpty(vertical11)) {
            // Division runs before multiplication, so the height can fall up to 15 px short of an
            // exact 16:9 ratio. For 531, this gives 59 * 16 = 944 px.
            itemHeight = (itemWidth / 9) * 16;
        }
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        userStoriesViewHolder.smallVideoBackground.setLayoutParams(layoutParams);

        // The listener keeps the position from bind time, so it uses the item and page recorded at
        // that index.
        userStoriesViewHolder.smallVideoBackground.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SmallVideoActivity.class);
            intent.putExtra("pageIndex", "" + mItemPageIndexes.get(position));
            // Taken modulo 20, so position 45 is sent as index 5.
            intent.putExtra("index", "" + position % 20);
            Gson gson = new Gson();
            // Sends the page that the tapped item arrived with.
            String smallVideoData = gson.toJson(mItemBeans.get(position));
            intent.putExtra("smallVideoData", smallVideoData);
            mContext.startActivity(intent);
            itemClickUms(data);
        });

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Replaces the whole list and rebuilds both per-item records from this single page.
     */
    public void setData(UserStoriesBean resultBean, int pageIndex) {
        mResultBean = resultBean;
        mData = resultBean.getData();
        mPageIndex = pageIndex;
        mItemBeans.clear();
        mItemPageIndexes.clear();
        recordPage(resultBean, pageIndex, mData);
        notifyDataSetChanged();
    }

    public void addData(UserStoriesBean resultBean, int pageIndex) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            // A copy, so the list of an earlier page, sent on a tap, keeps only that page.
            mData = new ArrayList<>(mData);
        }
        mResultBean = resultBean;
        mPageIndex = pageIndex;
        // The new page's items go after the existing ones, and recordPage tags just those items
        // with this page's bean and index.
        mData.addAll(resultBean.getData());
        recordPage(resultBean, pageIndex, resultBean.getData());
        notifyDataSetChanged();
    }

    public class UserStoriesViewHolder extends RecyclerView.ViewHolder {
        ImageView smallVideoBackground;
        TextView title;
        TextView userName;
        CircleImageView userAvatar;

        public UserStoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            smallVideoBackground = (ImageView) itemView.findViewById(R.id.iv_bg);
            title = (TextView) itemView.findViewById(R.id.small_title);
            userName = (TextView) itemView.findViewById(R.id.owner_user_name);
            userAvatar = (CircleImageView) itemView.findViewById(R.id.owner_user_avatar);
        }
    }

    /**
     * 上报Item点击
     **/
    private void itemClickUms(UserStoriesBean.DataBean data) {
        UmsParamUtil.UmsParamsEntity params = new UmsParamUtil.UmsParamsEntity();
        params.setSource_id("19896");
        params.setObject_id(data.getId() + "");
        params.setObject_type(data.getBiztype() + "");

        HashMap extraParams = new HashMap();
        // Only the first car relation and the first content tag are reported, each only when its
        // list is non-empty.
        int relationListSize = data.getVideo_car_relation_list().size();
        if (relationListSize > 0) {
            UserStoriesBean.DataBean.VideoCarRelationListBean videoBean = data.getVideo_car_relation_list().get(0);
            extraParams.put("brand_id", !TextUtils.isEmpty(videoBean.getBrand_id() + "") ? videoBean.getBrand_id() + "" : "no");
            extraParams.put("series_id", !TextUtils.isEmpty(videoBean.getSeries_id() + "") ? videoBean.getSeries_id() + "" : "no");
            extraParams.put("sub_series_id", !TextUtils.isEmpty(videoBean.getSeries_sub_id() + "") ? videoBean.getSeries_sub_id() + "" : "no");
        }
        if (data.getContent_tags_relation_list().size() > 0) {
            UserStoriesBean.DataBean.ContentTagsRelationListBean mContentData = data.getContent_tags_relation_list().get(0);
            extraParams.put("content_tag_id", !TextUtils.isEmpty(mContentData.getContent_id() + "") ? mContentData.getContent_id() + "" : "no");
        }
        params.setExtraParams(extraParams);
        // Sends the "recm_click" event with source id 19896, the item's id and type, and the extra
        // ids gathered above.
        UmsHelper.onEvent(mContext, "recm_click", "videos_list_verticle_video1", UmsParamUtil.getParams(params));
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never moves a holder from one
        // position to another.
        return position;
    }
}
