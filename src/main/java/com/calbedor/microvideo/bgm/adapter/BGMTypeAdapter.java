/*
 * Shows a list of MusicType entries, each row holding the type's name and a thumbnail loaded
 * through Glide. getView reuses rows through a tag-held ViewHolder and then hands the thumbnail
 * URL to loadImage. loadImage either clears the image view or starts a rounded-corner load with a
 * placeholder.
 */
package com.calbedor.microvideo.bgm.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.MusicType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BGMTypeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must not be null, since getCount and getItem read it without a check.
     */
    private List<MusicType> mMusicTypes;

    public BGMTypeAdapter(Context context, List<MusicType>types){
        this.mContext = context;
        this.mMusicTypes = types;
    }

    @Override
    public int getCount() {
        return mMusicTypes.size();
    }

    @Override
    public MusicType getItem(int position) {
        return mMusicTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        // The icon and name views are found once at inflation and kept in the holder, so recycled
        // rows skip findViewById.
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.littleav_item_musictype,null);
            viewHolder.icon = view.findViewById(R.id.icon_type);
            viewHolder.name = view.findViewById(R.id.tv_type_name);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MusicType type = getItem(position);
        viewHolder.name.setText(type.getName());
        // Runs on every bind, reused rows included, so a row never keeps the previous type's
        // thumbnail. An empty URL clears the view, and a new load into the same view replaces the
        // earlier request.
        loadImage(viewHolder.icon,type.getTypeThumbUrl());
        return view;
    }

    private void loadImage(ImageView iv, String iconUrl) {
        // An empty or null URL cancels any pending load for the image view and clears its image.
        if (TextUtils.isEmpty(iconUrl)){
            Glide.with(mContext).clear(iv);
            iv.setImageDrawable(null);
            return;
        }
        // The default button drawable shows until the image arrives. Corners are rounded with a 6
        // dp radius turned into whole pixels for the current screen.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.littleav_bgm_btn_default).transforms(new RoundedCorners(ScreenUtils.dpToPxInt(mContext,6.0F)));
        Glide.with(mContext).load(Uri.parse(iconUrl)).apply(options).into(iv);
    }

    class ViewHolder{
        /**
         * Private, yet readable from getView because ViewHolder is an inner class of the adapter.
         */
        private ImageView icon;
        private TextView name;
    }
}
