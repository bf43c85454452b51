/*
 * Shows a list of related news items in a RecyclerView, choosing one of four row layouts from each
 * item's biz_type and filling it with title, author or source, a formatted publish time and images
 * loaded through GlideLoadUtils. At bind time each row's adapter position is stored as its
 * itemView tag. On click, getViewPosition copies that tag into the shared position field, and
 * clickEvent, startNewsWeb and startNewsWebActivity then read the item from there. A click goes to
 * the registered OnItemClickListener, or else opens a video player, a NewsWebActivity page or a
 * CommBrowserActivity URL, depending on the item's type, biz_type, biz_id and jump_url.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsTagItem;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 相关资讯
 */

public class NewsTagAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list; setData replaces its contents rather than the reference, so the
     * list object itself is never reassigned.
     */
    private List<NewsTagItem> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Set by setType and used only as the appId extra when starting the video player.
     */
    private int type = 0;
    private NewsBean newsBean;
    /**
     * Row index of the last clicked item, copied from the view tag by getViewPosition; clickEvent
     * and startNewsWebActivity read it, so it must be set before either runs.
     */
    int position;
    private int eventType;
    private OnItemClickListener onItemClickListener;
    public NewsTagAdapter(Context mContext, int eventType) {
        this.mContext = mContext;
        this.eventType = eventType;
    }

    /**
     * Copies the caller's entries into mData, so later edits to the caller's list don't show until
     * setData is called again; notifyDataSetChanged then rebinds every row.
     */
    public void setData(List<NewsTagItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setEventData(NewsBean newsBean) {
        this.newsBean = newsBean;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The view type values come from getItemViewType: 1 is pictures, 2 is video, 10 is text
        // only, and anything else, in practice 0, gets the text-with-picture layout.
        if (i == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_pictures, viewGroup, false);
            return new PicViewHolder(view);
        } else if (i == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_video, viewGroup, false);
            return new VideoViewHolder(view);
        }else if(i == 10){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_text, viewGroup, false);
            return new TextViewHolder2(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_text_pictures, viewGroup, false);
            return new TextViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        String publishTime = mData.get(pos).getPublish_time();
        //发布时间为空时按0处理
        long newsTime = !TextUtils.isEmpty(publishTime) ? AppDateMgr.string2Long(publishTime) : 0;
        // Computed once per bind and shared by the branches below; an empty publish time is
        // formatted from 0 rather than parsed.
        String newsDate = AppDateMgr.formatDateTimeLan(newsTime);
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            GlideLoadUtils.getInstance().glideLoad(mContext,mData.get(pos).getImg_url(), R.mipmap.error_car_bg, holder.mIvNewsVideo);
            holder.mTvNewsVideoTitle.setText(mData.get(pos).getTitle());
            holder.mTvNewsVideoName.setText(mData.get(pos).getAuthor());
            // Holders are recycled, so visibility is set both ways on every bind; an empty author
            // hides both the name and the head icon, even though the icon is still requested.
            holder.mTvNewsVideoName.setVisibility(TextUtils.isEmpty(mData.get(pos).getAuthor()) ? View.GONE : View.VISIBLE);
            holder.mTvNewsTime.setText(newsDate);
            GlideLoadUtils.getInstance().glideLoad(mContext,mData.get(pos).getAuthor_icon(),R.drawable.shape_news_head_pic,holder.mIvHeadPic);
            holder.mIvHeadPic.setVisibility(TextUtils.isEmpty(mData.get(pos).getAuthor()) ? View.GONE : View.VISIBLE);
        } else if(viewHolder instanceof PicViewHolder){
            PicViewHolder holder = (PicViewHolder) viewHolder;
            // With no image URL the picture view is hidden; the else branch shows it again because
            // a recycled holder may have been hidden by an earlier item.
            if (TextUtils.isEmpty(mData.get(pos).getImg_url())){
                holder.mIvNewsPictures.setVisibility(View.GONE);
            }else{
                GlideLoadUtils.getInstance().glideLoad(mContext,mData.get(pos).getImg_url(), R.mipmap.error_car_bg, holder.mIvNewsPictures);
                holder.mIvNewsPictures.setVisibility(View.VISIBLE);
            }
            holder.mTvNewsPicturesTitle.setText(mData.get(pos).getTitle());
            holder.mTvNewsPicturesName.setText(mData.get(pos).getAuthor());
            holder.mTvNewsPicturesName.setVisibility(TextUtils.isEmpty(mData.get(pos).getAuthor()) ? View.GONE : View.VISIBLE);
            holder.mTvNewsTime.setText(newsDate);
            GlideLoadUtils.getInstance().glideLoad(mContext,mData.get(pos).getAuthor_icon(),R.drawable.shape_news_head_pic,holder.mIvNewsHeadPic);
            holder.mIvNewsHeadPic.setVisibility(TextUtils.isEmpty(mData.get(pos).getAuthor()) ? View.GONE : View.VISIBLE);
        } else if(viewHolder instanceof TextViewHolder2){
            TextViewHolder2 holder = (TextViewHolder2) viewHolder;
            holder.mTvNewsTextTitle.setText(mData.get(pos).getTitle());
            holder.mTvNewsAuthorName.setText(mData.get(pos).getFrom());
            holder.mIvNewsTimeText.setText(newsDate);
            holder.mTvNewsAuthorName.setVisibility(TextUtils.isEmpty(mData.get(pos).getFrom()) ? View.GONE : View.VISIBLE);
            // The dot separator shows only when both the source and the formatted date are
            // non-empty, for example a source with an empty date hides the dot.
            holder.mPointView.setVisibility(TextUtils.isEmpty(mData.get(pos).getFrom()) || TextUtils.isEmpty(newsDate) ? View.GONE : View.VISIBLE);
        } else if(viewHolder instanceof TextViewHolder){
            TextViewHolder holder = (TextViewHolder) viewHolder;
            holder.mTvNewsTextTitle.setText(mData.get(pos).getTitle());
            holder.mTvNewsTextName.setText(mData.get(pos).getAuthor());
            // This layout never changes visibility, so an empty author or image URL still leaves
            // its views in place.
            GlideLoadUtils.getInstance().glideLoad(mContext,mData.get(pos).getImg_url(), R.mipmap.error_car_bg, holder.mIvNewsText);
        }
        // Rewritten on every bind so the tag follows the row the recycled view now shows; the
        // click handlers read it back through getViewPosition.
        viewHolder.itemView.setTag(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // For example biz_type 800002 maps to 2 and a VideoViewHolder, while 800009 maps to 0 and
        // a TextViewHolder, whose click is then handled specially in startNewsWeb.
        int biz_type = mData.get(position).getBiz_type();
        if (biz_type == 800001) {
            return 1;
        } else if (biz_type == 800002) {
            return 2;
        }else if(biz_type == 800010){
            return 10;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvNewsVideo;
        TextView mTvNewsVideoTitle;
        TextView mTvNewsVideoName;
        TextView mTvNewsTime;
        ImageView mIvHeadPic;

        private VideoViewHolder(final View itemView) {
            super(itemView);
            mIvNewsVideo = itemView.findViewById(R.id.iv_news_video);
            mTvNewsVideoTitle = itemView.findViewById(R.id.tv_news_video_title);
            mTvNewsVideoName = itemView.findViewById(R.id.tv_news_video_name);
            mTvNewsTime = itemView.findViewById(R.id.tv_news_time);
            mIvHeadPic = itemView.findViewById(R.id.iv_news_head_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Must run first, since clickEvent and startPlayVideo below read the shared
                    // position field it sets.
                    getViewPosition(itemView);
                    // Items whose type is 2 always log the click and open the player, whatever
                    // listener is set; other video rows go only to the listener, so with no
                    // listener the click does nothing.
                    if(2 == mData.get(position).getType()){
                        clickEvent();
                        startPlayVideo(position);
                    }else{
                        if (onItemClickListener != null) {
                            // The listener gets getLayoutPosition(), not the tagged position used
                            // for the internal routes.
                            onItemClickListener.onVideoItemClick(view,getLayoutPosition());
                        }
                    }
                }
            });
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvNewsPictures;
        TextView mTvNewsPicturesTitle;
        TextView mTvNewsPicturesName;
        TextView mTvNewsTime;
        CircleImageView mIvNewsHeadPic;

        private PicViewHolder(final View itemView) {
            super(itemView);
            mIvNewsPictures = itemView.findViewById(R.id.iv_news_pictures);
            mTvNewsPicturesTitle = itemView.findViewById(R.id.tv_news_pictures_title);
            mTvNewsPicturesName = itemView.findViewById(R.id.tv_news_pictures_name);
            mTvNewsTime = itemView.findViewById(R.id.tv_news_time);
            mIvNewsHeadPic = itemView.findViewById(R.id.iv_news_head_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getViewPosition(itemView);
                    // A registered listener takes over entirely; only without one is the click
                    // logged and the item opened through startNewsWeb.
                    if (onItemClickListener != null) {
                        onItemClickListener.onVideoItemClick(view,getLayoutPosition());
                    }else{
                        clickEvent();
                        startNewsWeb(position);
                    }
                }
            });
        }
    }

    /**
     * Reports a click event whose object id and type are the item's biz_id and biz_type as
     * strings, taken from the shared position field.
     */
    private void clickEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setObject_id(mData != null ? String.valueOf(mData.get(position).getBiz_id()) : "");
        entity.setObject_type(mData != null ? String.valueOf(mData.get(position).getBiz_type()) : "");
        UmsHelper.onEvent(mContext, "research_search_result_news_list_click", "search_result_news",
                UmsParamUtil.getParams(entity));
    }


    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView mTvNewsTextTitle;
        TextView mTvNewsTextName;
        ImageView mIvNewsText;

        private TextViewHolder(final View itemView) {
            super(itemView);
            mTvNewsTextTitle = itemView.findViewById(R.id.tv_news_text_title);
            mTvNewsTextName = itemView.findViewById(R.id.tv_news_text_name);
            mIvNewsText = itemView.findViewById(R.id.iv_news_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getViewPosition(itemView);
                    // Same routing as the picture rows, except that no click event is logged
                    // before opening the page.
                    if (onItemClickListener != null) {
                        onItemClickListener.onVideoItemClick(view,getLayoutPosition());
                    }else{
                        startNewsWeb(position);
                    }
                }
            });
        }
    }

    class TextViewHolder2 extends RecyclerView.ViewHolder {
        TextView mTvNewsTextTitle;
        TextView mTvNewsAuthorName;
        TextView mIvNewsTimeText;
        View mPointView;

        private TextViewHolder2(final View itemView) {
            super(itemView);
            mTvNewsTextTitle = itemView.findViewById(R.id.tv_news_text_title);
            mTvNewsAuthorName = itemView.findViewById(R.id.tv_news_author_name);
            mPointView = itemView.findViewById(R.id.iv_point);
            mIvNewsTimeText = itemView.findViewById(R.id.tv_news_time);
            // Used for biz_type 800010 rows; the listener still has priority, and otherwise
            // startNewsWeb takes the 800010 branch.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getViewPosition(itemView);
                    if (onItemClickListener != null) {
                        onItemClickListener.onVideoItemClick(view,getLayoutPosition());
                    }else{
                        startNewsWeb(position);
                    }
                }
            });
        }
    }

    /***
     *这里打开不同的webview进行不同的跳转
     */
    private void startNewsWeb(int position) {
        // Three routes: 800009 opens the pc_jump URL from the item's jump_url JSON in
        // CommBrowserActivity; 800010 opens NewsWebActivity when biz_id is positive and otherwise
        // falls back to pc_jump; every other biz_type opens NewsWebActivity directly.
        Intent intent = new Intent();
        if (mData.get(position).getBiz_type() == 800009) {
            String pc_jump = null;
            // Any exception from parsing jump_url or reading the "pc_jump" key is caught and
            // leaves pc_jump null, so the check below opens nothing.
            try {
                JSONObject object = new JSONObject(mData.get(position).getJump_url());
                 pc_jump = object.getString("pc_jump");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(pc_jump)){
                CommBrowserActivity.invoke(mContext,pc_jump,1);
            }
        } else if(mData.get(position).getBiz_type() == 800010){
            // A biz_id of 0 or less is not passed to NewsWebActivity and falls through to the
            // pc_jump URL instead.
            if (mData.get(position).getBiz_id() >0){
                intent.putExtra("isTgc",true);
                // startNewsWebActivity reads the shared position field, not this method's
                // parameter; the click handlers pass that same field, so both name the same item.
                startNewsWebActivity(intent);
            }else{
                String pc_jump = null;
                try {
                    JSONObject object = new JSONObject(mData.get(position).getJump_url());
                    pc_jump = object.getString("pc_jump");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pc_jump)){
                    CommBrowserActivity.invoke(mContext,pc_jump,1);
                }
            }
        }else{
            // This route passes the item type as appId and tags the page with isTag, unlike the
            // 800010 route, which sets isTgc and adds objtype.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(mContext, NewsWebActivity.class);

            intent.putExtra("isTag", true);
            intent.putExtra("id", mData.get(position).getBiz_id() + "");
            intent.putExtra("appId", mData.get(position).getType());
            intent.putExtra("rType", mData.get(position).getRtype());
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the player for one item, passing its id, reply and popularity counts, rType, thumbnail
     * URL and the adapter-wide type as appId.
     */
    private void startPlayVideo(int position) {
        Intent intent = new Intent(mContext,NewsPlayVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", mData.get(position).getBiz_id() + "");
        intent.putExtra("replayCount", mData.get(position).getReply_count());
        intent.putExtra("praiseCount", mData.get(position).getPopularity());
        intent.putExtra("rType", mData.get(position).getRtype());
        intent.putExtra("objtype",mData.get(position).getBiz_type());
        intent.putExtra("appId", type);
        // Reuses the objtype key, so this string value replaces the int put above and the extra
        // arrives as a String.
        intent.putExtra("objtype",mData.get(position).getBiz_type() + "");
        intent.putExtra("videoThumb",mData.get(position).getImg_url());
        mContext.startActivity(intent);
    }

    /**
     * Fills the caller's intent with the item at the shared position field, so getViewPosition
     * must have run; it adds no task flag of its own.
     */
    private void startNewsWebActivity(Intent intent){
        intent.setClass(mContext, NewsWebActivity.class);
        intent.putExtra("id", mData.get(position).getBiz_id() + "");
        intent.putExtra("appId", mData.get(position).getType());
        intent.putExtra("objtype",mData.get(position).getBiz_type());
        intent.putExtra("rType", mData.get(position).getRtype());
        mContext.startActivity(intent);
    }

    /**
     * Unboxes the Integer stored at bind time; with no tag the previous position is kept
     * unchanged.
     */
    private void getViewPosition(View view){
        if(view.getTag() != null){
            position = (int) view.getTag();
        }
    }

    /**
     * Passing null restores the built-in navigation for picture and text rows, while video rows
     * whose type isn't 2 then ignore clicks.
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called from all four row kinds, not only video rows, with the position taken from
     * getLayoutPosition.
     */
    public interface OnItemClickListener{
        void onVideoItemClick(View view , int pos);
    }
}
