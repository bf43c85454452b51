/*
 * A RecyclerView adapter for picking media, showing a thumbnail, duration label and checkbox for
 * each item in a list it holds. Binding reads the item at the position, formats its millisecond
 * duration, hides that label for images and loads a 250×250 thumbnail with Glide. Checkbox toggles
 * pass a fast-click filter and then go to the listener registered through
 * setOnItemCheckedListener, along with the bound position. Callers fill the list through addAll,
 * which does not notify the adapter, so they must trigger a refresh themselves.
 */
package com.calbedor.microvideo.choose;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.MediaUtils;
import com.calbedor.microvideo.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AHVideoChoseListAdapter extends BaseRecyclerAdapter<AHVideoChoseListAdapter.ViewHolder> {

    /**
     * getDatas hands out this same list, so changes a caller makes to it change what the adapter
     * shows.
     */
    private List<AHVideoFileInfo> data = new ArrayList<>();
    private boolean isShowVideoList = true;
    private Context mContext;

    public AHVideoChoseListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        TimeCalculator mTimeCalculator = new TimeCalculator();
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied to the item view.
        View item = View.inflate(parent.getContext(), R.layout.item_ugc_video, null);
        return new ViewHolder(item);
    }

    @Override
    public void onBindVH(ViewHolder holder, final int position) {
        AHVideoFileInfo videoFileInfo = data.get(position);
        // A null entry returns before any view is touched.
        if (videoFileInfo == null) {
            return;
        }
        holder.duration.setText(getFormattedTime(videoFileInfo));
        setChooseButton(holder, videoFileInfo, position);
        // Image entries have no meaningful duration, so the label is hidden for them.
        ViewUtils.setGone(holder.duration, videoFileInfo.isImageMedia());
        Uri uri = MediaUtils.getFileUri(videoFileInfo.getFilePath(), videoFileInfo.getFileId());
        RequestOptions options = new RequestOptions();
        // The thumbnail is decoded at a fixed 250×250 pixels, whatever the cell size.
        options.override(250, 250);
        Glide.with(mContext).load(uri).apply(options).into(holder.thumb);
    }

    /**
     * A duration above zero is taken as already known, so the file is only read when the duration
     * is zero or negative; if no metadata comes back the item is left unchanged.
     */
    private void fillMetaDataInfo(AHVideoFileInfo videoFileInfo) {
        if (0 < videoFileInfo.getDuration()) {
            return;
        }
        LvVideoMetadata metaData = VideoUtils.getMetaData(videoFileInfo.getFilePath());
        if (metaData == null) {
            return;
        }
        videoFileInfo.setDuration(metaData.getDuration());
        videoFileInfo.setWidth(metaData.getVideoWidth());
        videoFileInfo.setHeight(metaData.getVideoHeight());
    }

    private String getFormattedTime(AHVideoFileInfo videoFileInfo) {
        // Durations are in milliseconds and integer division truncates to whole seconds, e.g.
        // 65400 becomes 65.
        return Utils.formattedTime(videoFileInfo.getDuration() / 1000);
    }

    private void setChooseButton(ViewHolder holder, AHVideoFileInfo videoFileInfo, final int position) {
        holder.chooseRadioButton.setVisibility(View.VISIBLE);
        // The listener is removed before restoring the checked state, because a recycled holder's
        // old listener would otherwise fire with a stale position.
        holder.chooseRadioButton.setOnCheckedChangeListener(null);
        holder.chooseRadioButton.setChecked(videoFileInfo.isSelected());
        // The item rides on the view's tag so code that receives buttonView can reach it.
        holder.chooseRadioButton.setTag(videoFileInfo);
        holder.chooseRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // FastClick
                        if (DoubleClickUtil.isFastDoubleClick()) {
                            // A toggle inside the fast-click window is flipped back and the
                            // listener is not told, so the selection stays unchanged.
                            buttonView.setChecked(!isChecked);
                            return;
                        }
                        if (null != mOnItemCheckedListener) {
                            // The position is the one captured when this row was bound.
                            mOnItemCheckedListener.onItemChecked(buttonView, isChecked, position);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setVideo(boolean isShow) {
        isShowVideoList = isShow;
    }

    public boolean isShowVideoList() {
        return isShowVideoList;
    }

    public void addAll(List<AHVideoFileInfo> videoInfoList) {
        // Replaces the whole contents rather than appending.
        data.clear();
        data.addAll(videoInfoList);
    }

    public AHVideoFileInfo getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public List<AHVideoFileInfo> getDatas() {
        return data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb = null;
        private TextView duration = null;
        private CheckBox chooseRadioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            duration = itemView.findViewById(R.id.tv_duration);
            chooseRadioButton = itemView.findViewById(R.id.checkbox_choose);
        }
    }

    public interface OnItemCheckedListener {
        void onItemChecked(CompoundButton buttonView, boolean isChecked, int position);
    }

    /**
     * Stays null until a listener is set; the checkbox callback checks for that.
     */
    private OnItemCheckedListener mOnItemCheckedListener;

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        mOnItemCheckedListener = onItemCheckedListener;
    }
}
