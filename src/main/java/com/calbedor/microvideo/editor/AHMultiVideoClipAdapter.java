/*
 * Backs a RecyclerView that alternates transition slots and video clips: even positions show
 * transition i at position 2i, odd positions show clip i at 2i+1. getItemCount adds the two list
 * sizes, so the parity layout matches only when the lists line up, e.g. n clips and n+1
 * transitions give T V T … T. A single mSelectPos marks the highlighted item of either kind, and
 * clicks move that mark and report the clip or transition to the OnVideoEditListener. setDatas,
 * setTransitionDatas and setSelectPos change state without notifying, so callers must refresh the
 * list themselves.
 */
package com.calbedor.microvideo.editor;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.TransitionInfo;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.support.FontHelper;
import com.calbedor.microvideo.utils.DurationFormatUtils;
import com.calbedor.microvideo.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 多段视频的适配器
 */
public class AHMultiVideoClipAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private final int ITEM_TYPE_ADD = 1;
    private final int ITEM_TYPE_VIDEO = 2;
    private List<LvVideo> datas = new ArrayList<>();
    private Context mContext;
    private ArrayList<TransitionInfo> mTransitionDatas = new ArrayList<>();
    /**
     * Adapter position of the highlighted item, or -1 for none; it is shared by both item kinds,
     * so selecting one kind clears the other.
     */
    private int mSelectPos = -1;
    private OnVideoEditListener mOnSelectCancelListener;

    public AHMultiVideoClipAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindVH(RecyclerView.ViewHolder holder, int position) {
        // Holder type follows getItemViewType, so odd positions get video holders and even
        // positions get transition holders.
        if (holder instanceof AHMultiVideoClipViewHolder) {
            bindMultiVideoHolder((AHMultiVideoClipViewHolder) holder, position);
        } else {
            bindMultiDividerHolder((AHMultiTransitionViewHolder) holder, position);
        }
    }

    /**
     * 绑定视频数据
     *
     * @param holder
     * @param position
     */
    private void bindMultiVideoHolder(AHMultiVideoClipViewHolder holder, final int position) {
        // Maps the odd position back to a clip index, e.g. position 5 gives clip 2.
        final LvVideo videoInfo = datas.get(getRealVideoClipPos(position));
        RequestOptions options = new RequestOptions();

        options.transforms(new CenterCrop(), new RoundedCorners((int) ScreenUtils.dp2px(mContext, 5)))
                .placeholder(R.drawable.littleav_default_big_black);
        // On Android 10 and later the clip is loaded through its content URI; on older versions it
        // is loaded through a file URI built from its path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(mContext).load(videoInfo.getFileContentUri()).apply(options).into(holder.simpleDraweeView);
        } else {
            Glide.with(mContext).load(Uri.parse("file://" + videoInfo.getVideoPath())).apply(options).into(holder.simpleDraweeView);
        }

        // Playback length is the trimmed span divided by speed, e.g. a 4000 span at speed 2 gives
        // 2000; anything under 1000, such as 1500 at speed 2 giving 750, is shown as 1000.
        long mDuration = (long) ((videoInfo.getTrimOut() - videoInfo.getTrimIn()) / videoInfo.getSpeed());
        if (mDuration < 1000) {
            mDuration = 1000;
        }
        holder.duration.setText(String.format("%ss", DurationFormatUtils.formatDurationToSecond(mDuration)));
        holder.duration.setTypeface(FontHelper.getAlternateBoldFont());


        holder.videoSelectTipView.setVisibility(mSelectPos == position ? View.VISIBLE : View.GONE);
        holder.mImageClipIdentifyIv.setVisibility(videoInfo.isImageClip() ? View.VISIBLE : View.GONE);

        // The position is captured at bind time; both the old and new positions are rebound so
        // only one item shows the selection tip.
        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldPos = mSelectPos;
                mSelectPos = position;
                notifyItemChanged(oldPos);
                notifyItemChanged(mSelectPos);

                if (mOnSelectCancelListener != null)
                    mOnSelectCancelListener.onVideoClick(videoInfo);
            }
        });

    }


    /**
     * 绑定转场数据
     *
     * @param holder
     * @param position
     */
    private void bindMultiDividerHolder(AHMultiTransitionViewHolder holder, final int position) {
        // Maps the even position to a transition index, e.g. position 4 gives transition 2.
        final TransitionInfo transitionInfo = mTransitionDatas.get(getRealTransitionPos(position));
        holder.addBtnSelectTipView.setVisibility(mSelectPos == position ? View.VISIBLE : View.GONE);
        holder.addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only moves while CommConstants.isSecondStage is false and the slot is
                // neither the first nor the last item, but the listener is called in every case.
                if (!CommConstants.isSecondStage) {
                    if (position != 0 && position != getItemCount() - 1) {
                        int oldPos = mSelectPos;
                        mSelectPos = position;
                        notifyItemChanged(oldPos);
                        notifyItemChanged(mSelectPos);

                    }
                }
                if (mOnSelectCancelListener != null) {
                    mOnSelectCancelListener.onFunBtnClick(transitionInfo, getRealTransitionPos(position));
                }
            }
        });

        // The transition's own icon is shown only when it has a non-empty id and a non-zero icon
        // resource; otherwise the generic add icon is shown.
        if (!TextUtils.isEmpty(transitionInfo.getTransitionId()) && transitionInfo.getIcon() != 0) {
            holder.addIv.setImageResource(transitionInfo.getIcon());
        } else {
            holder.addIv.setImageResource(R.drawable.lv_multi_video_clip_add);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        if (ITEM_TYPE_VIDEO == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_video, null);
            return new AHMultiVideoClipViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_video_add, null);
            return new AHMultiTransitionViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size() + mTransitionDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are transition slots and odd positions are clips, which is the parity
        // that the index-mapping helpers below assume.
        return (position % 2 == 0) ? ITEM_TYPE_ADD : ITEM_TYPE_VIDEO;
    }

    /**
     * Copies the entries into the adapter's own list; null clears it, and nothing is notified.
     */
    public void setDatas(ArrayList<LvVideo> data) {
        datas.clear();
        if (data != null)
            datas.addAll(data);
    }

    public List<LvVideo> getDatas() {
        return datas;
    }

    public void setTransitionDatas(ArrayList<TransitionInfo> datas) {
        mTransitionDatas.clear();
        if (datas != null)
            mTransitionDatas.addAll(datas);
    }

    public ArrayList<TransitionInfo> getTransitionDatas() {
        return mTransitionDatas;
    }

    /**
     * Rebinds only the previously selected position so its tip is hidden.
     */
    public void cancelSelectState() {
        int oldPos = mSelectPos;
        mSelectPos = -1;
        notifyItemChanged(oldPos);
    }

    /**
     * Inverse of getVideClipItemPos: position 1 gives 0 and position 3 gives 1.
     */
    public int getRealVideoClipPos(int pos) {
        return (pos - 1) / 2;
    }

    /**
     * Inverse of getTransitionItemPos: position 0 gives 0 and position 4 gives 2.
     */
    public int getRealTransitionPos(int pos) {
        return pos / 2;
    }

    /**
     * Does not rebind any item, so the caller must refresh the affected positions.
     */
    public void setSelectPos(int pos) {
        mSelectPos = pos;
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    public void setOnVideoEditListener(OnVideoEditListener listener) {
        mOnSelectCancelListener = listener;
    }

    public interface OnVideoEditListener {
        void onVideoClick(LvVideo videoDetail);

        void onFunBtnClick(TransitionInfo transitionInfo, int pos);
    }

    public static class AHMultiVideoClipViewHolder extends RecyclerView.ViewHolder {

        private ImageView simpleDraweeView;
        private TextView duration;
        private ImageView mImageClipIdentifyIv;
        private View videoSelectTipView;

        public AHMultiVideoClipViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = itemView.findViewById(R.id.draweeview_thumb);
            duration = itemView.findViewById(R.id.tv_duration);
            mImageClipIdentifyIv = itemView.findViewById(R.id.iv_image_identify_icon);
            videoSelectTipView = itemView.findViewById(R.id.video_select_tip_view);
        }
    }

    public static class AHMultiTransitionViewHolder extends RecyclerView.ViewHolder {

        private ImageView addIv;
        private View addContainer;
        private View addBtnSelectTipView;

        public AHMultiTransitionViewHolder(View itemView) {
            super(itemView);
            addIv = itemView.findViewById(R.id.iv_add);
            addContainer = itemView.findViewById(R.id.layout_add);
            addBtnSelectTipView = itemView.findViewById(R.id.add_select_tip_view);
        }
    }

    /**
     * Transition index 2 sits at adapter position 4.
     */
    public int getTransitionItemPos(int index) {
        return index * 2;
    }

    /**
     * Clip index 2 sits at adapter position 5, between transitions 2 and 3.
     */
    public int getVideClipItemPos(int index) {
        return index * 2 + 1;
    }
}
