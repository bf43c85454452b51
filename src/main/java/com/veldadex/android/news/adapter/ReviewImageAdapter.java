package com.veldadex.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.widgets.different.Tool;

import java.util.List;

public class ReviewImageAdapter extends BaseAdapter {
    /**
     * Number of grid columns; used to split the screen width into cells.
     */
    private static final int  MAX_UPLOAD_IMAGE_COLUMN = 4;
    private Context mContext;
    private List<String> mData;
    private ItemCloseListener itemCloseListener;
    /**
     * Press start and end times, in milliseconds, for whichever close button is being touched.
     */
    private long startTime,endTime;
    /**
     * An ACTION_UP within this many milliseconds of ACTION_DOWN counts as a quick tap.
     */
    private final long MIN_CLICK_INTERVAL = 300;
    private int imageWidth;

    public ReviewImageAdapter(Context context) {
        this.mContext = context;
        int paddingLeft = Tool.dip2px(mContext,20);
        int viewMargin = Tool.dip2px(mContext,15);

        // Screen width minus 20dp padding on both sides and three 15dp gaps between four columns,
        // divided by four. For example, 1080px at density 3 gives (1080 - 120 - 135) / 4 = 206
        // after integer division.
        imageWidth = (Tool.getScreenWidth(mContext) - 2 * paddingLeft - viewMargin * 3) / MAX_UPLOAD_IMAGE_COLUMN;
    }


    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    public void setData(List<String> data){
        // The caller's list is kept by reference, so removals from a close button also change the
        // caller's list.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_review_image_layout, null);
            holder.ivImageView = (ImageView)convertView.findViewById(R.id.iv_item_image);
            holder.ivCloseView = (ImageView) convertView.findViewById(R.id.iv_item_close);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        final String path = mData.get(position);
        // A path starting with "http" also covers "https". Paths that are neither remote nor
        // absolute load no image.
        if(path.startsWith("http") || path.startsWith("https")){
            GlideLoadUtils.getInstance().glideLoad(mContext, path, R.mipmap.error_car_bg, holder.ivImageView);
        }else if(path.startsWith("/")){
            GlideLoadUtils.getInstance().glideLoad(mContext, "file://" + path,R.mipmap.error_car_bg, holder.ivImageView);
        }
        holder.ivCloseView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.d("ReviewPublishActivity/ReviewImageAdapter", ">> onTouch");

                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Only the press start is recorded here; the decision is made on
                        // ACTION_UP.
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        endTime = System.currentTimeMillis();
                        // A quick tap removes the image here. A longer press goes through
                        // performClick, whose listener removes it the same way, so both routes end
                        // in a removal.
                        if((endTime - startTime) < MIN_CLICK_INTERVAL){
                            // remove(Object) drops only the first equal string, so when the same
                            // path appears twice, one copy stays.
                            mData.remove(path);
                            notifyDataSetChanged();
                            if(null != itemCloseListener){
                                itemCloseListener.onItemClose(path);
                            }
                        }else{
                            v.performClick();
                        }
                        break;
                }
                // Returning true consumes the event, so the click listener below runs only for a
                // slower tap.
                return true;
            }
        });
        holder.ivCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(path);
                notifyDataSetChanged();
                if(null != itemCloseListener){
                    itemCloseListener.onItemClose(path);
                }
            }
        });
        // The progress bar is shown for local paths and hidden for remote ones.
        if(!(path.startsWith("http") || path.startsWith("https"))){
            holder.progressBar.setVisibility(View.VISIBLE);
        }else
            holder.progressBar.setVisibility(View.GONE);
        // Each cell is set to imageWidth on both sides, making it square.
        convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
        return convertView;
    }

    public void setItemCloseListener(ItemCloseListener listener){
        this.itemCloseListener = listener;
    }

    class ViewHolder{
        private ImageView ivImageView;
        private ImageView ivCloseView;
        private ProgressBar progressBar;
    }

    /**
     * Called after the path has been removed from the list and the grid refreshed.
     */
    public interface ItemCloseListener{
        void onItemClose(String path);
    }
}
