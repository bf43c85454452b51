/*
 * Binds a list of effect entries to RecyclerView rows, each showing a cover image, a localized
 * name and a rounded color mask. onCreateVH inflates the item layout into an EffectHolder, and
 * onBindVH casts the holder back and fills it from the entry at that position, so the two must
 * stay paired. The list is kept by reference, so changes the owner makes to it appear on the next
 * bind or count.
 */
package com.calbedor.microvideo.editor.effect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.CornersGifView;
import com.calbedor.microvideo.entity.EffectEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class EffectAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Must not be null, since getItemCount calls size on it directly.
     */
    private ArrayList<EffectEntity> mEffectDataInfos;

    /**
     * Looks up the four views of one row once, so that binding does not search the view tree
     * again.
     */
    public static class EffectHolder extends RecyclerView.ViewHolder {

        ImageView effectIcon;
        TextView effectName;
        CornersGifView gifCornerView;
        View colorMask;

        public EffectHolder(View itemView) {
            super(itemView);
            effectIcon = itemView.findViewById(R.id.draweeview_effect_icon);
            effectName = itemView.findViewById(R.id.tv_effect_name);
            colorMask = itemView.findViewById(R.id.effect_press_mask);
            gifCornerView = itemView.findViewById(R.id.gif_cornerview);
        }
    }

    public EffectAdapter(Context context, ArrayList<EffectEntity> list) {
        mContext = context;
        mEffectDataInfos = list;
    }

    @Override
    public void onBindVH(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((EffectHolder)holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when the list is reordered.
        return position;
    }

    private void bindItemHolder(final EffectHolder holder, int position) {
        // Any exception from the lookup or view setup is caught and only printed. The row is left
        // partly bound instead of the list crashing.
        try {
            EffectEntity effectEntity= mEffectDataInfos.get(position);
            // The cover is a local file path. Rows without one cancel any pending load and show no
            // image.
            if (!TextUtils.isEmpty(effectEntity.getCorver())){
                // Builds a file-scheme URI from the stored path. Glide shows the placeholder until
                // the load completes.
                Uri uri = new Uri.Builder()
                        .scheme("file")
                        .path(effectEntity.getCorver())
                        .build();
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.lv_music_edit_none_bg);
                Glide.with(mContext)
                        .load(uri)
                        .apply(requestOptions)
                        .into(holder.effectIcon);
            } else {
                // Clearing matters because rows are recycled: without it, an earlier load for this
                // view could still finish and show another effect's cover.
                Glide.with(mContext).clear(holder.effectIcon);
                holder.effectIcon.setImageDrawable(null);
            }
            holder.effectName.setText(parseForInternationalize(effectEntity.getName()));
            // The 8dp is converted to pixels for the screen density. The array holds an x and a y
            // radius for each corner, starting top-left and going clockwise, so all four corners
            // are rounded equally.
            float cornerRadius = com.calbedor.commontools.android.ScreenUtils.dpToPx(mContext, 8.0f);
            float[] radius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius};

            GradientDrawable roundDrawable = new GradientDrawable();
            roundDrawable.setColor(effectEntity.getColor());
            roundDrawable.setCornerRadii(radius);
            holder.colorMask.setBackground(roundDrawable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_effect, null);
        return new EffectHolder(v);
    }

    @Override
    public int getItemCount() {
        return mEffectDataInfos.size();
    }

    /**
     * Adds a gap on the right of every item. With the gap computed from 0dp, it adds no space.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        public SpacesItemDecoration(Context context) {
            space = ScreenUtils.dpToPxInt(context, 0);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }

    /**
     * Maps five known source names to localized string resources. Any other name, or any name when
     * the context is null, yields an empty string, so an unknown effect shows a blank label.
     */
    private String parseForInternationalize(String srcName) {
        String des = "";
        if (mContext == null) {
            return des;
        }
        if ("三屏".equals(srcName)) {
            des = mContext.getResources().getString(R.string.lv_edit_effect_type_third_screen);
        }
        else if ("模糊分屏".equals(srcName)) {
            des = mContext.getResources().getString(R.string.lv_edit_effect_type_blur_split_screen);
        }
        else if("日漫".equals(srcName)){
            des = mContext.getResources().getString(R.string.lv_edit_effect_type_daily_spread);
        }
        else if ("灵魂出窍".equals(srcName)) {
            des = mContext.getResources().getString(R.string.lv_edit_effect_type_soul_out);
        }
        else if ("倒计时".equals(srcName)) {
            des = mContext.getResources().getString(R.string.lv_edit_effect_type_count_down_time);
        }
        return des;
    }

}
