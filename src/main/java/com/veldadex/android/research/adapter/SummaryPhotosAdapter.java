/*
 * ExpandableListView adapter in which each group is a title string and each group has exactly one
 * child row. That child is a two-column grid RecyclerView that shows all of the group's pictures
 * through a SummaryPhotosItemAdapter. setDate swaps in two parallel lists, where index i of
 * listChild holds the pictures for title i. A tap on a picture in any grid bubbles up as
 * (groupPosition, imgPosition) to this adapter's OnItemClickListener.
 */
package com.veldadex.android.research.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.research.bean.SubsystemPicItem;

import java.util.ArrayList;
import java.util.List;

public class SummaryPhotosAdapter extends BaseExpandableListAdapter {
    public Context context;
    private List<String> listGroup = new ArrayList<>();
    /**
     * Parallel to listGroup: entry i is the picture list for the group titled listGroup.get(i).
     */
    private List<List<SubsystemPicItem>> listChild = new ArrayList<>();

    public SummaryPhotosAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are stored by reference; listChild needs an entry for every group index that gets
     * expanded, or getChildView throws IndexOutOfBoundsException.
     */
    public void setDate(List<String> listGroup, List<List<SubsystemPicItem>> listChild) {
        this.listGroup = listGroup;
        this.listChild = listChild;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has exactly one child, the grid holding all its pictures, so
        // childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With childPosition always 0, this yields the group's first picture rather than its whole
        // list.
        return listChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isActivated, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_summary_title, null);
            holder = new ViewHolderGroup();

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_summary_title);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_summary_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        // The second argument is the group's expanded state: the up arrow is shown when expanded
        // and the down arrow when collapsed.
        if (isActivated) {
            holder.imageView.setImageResource(R.mipmap.iv_more_top);
        } else {
            holder.imageView.setImageResource(R.mipmap.iv_more_bottom);
        }
        // A group position past the end of listGroup shows an empty title instead of throwing.
        if (listGroup != null && listGroup.size() > groupPosition) {
            holder.textView.setText(listGroup.get(groupPosition));
        } else {
            holder.textView.setText("");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHoldeChild holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_summary_img_rv, null);
            holder = new ViewHoldeChild();

            holder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.rv_summary_child);
            // The grid uses two columns, and nested scrolling is turned off so the pictures move
            // with the outer list rather than scrolling on their own.
            holder.mRecyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            holder.mRecyclerView.setLayoutManager(layoutManager);
            holder.mRecyclerView.setNestedScrollingEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoldeChild) convertView.getTag();
        }
        // A new inner adapter is built on every call and replaces the one on a recycled
        // RecyclerView, and setData copies this group's pictures into it.
        SummaryPhotosItemAdapter adapter = new SummaryPhotosItemAdapter(context);
        holder.mRecyclerView.setAdapter(adapter);
        adapter.setData(listChild.get(groupPosition));
        // groupPosition is captured as final, so a tap inside the grid reports both the outer
        // group and the picture's index within it.
        adapter.setItemClickListener(new SummaryPhotosItemAdapter.OnItemClickListener() {
            @Override
            public void onImgItemClick(View v,int imgPosition) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(groupPosition,imgPosition);
                }
            }
        });
        return convertView;
    }
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Combined child ids are the raw child id, so child 0 of every group shares combined id 0.
        return childId;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }


    /**
     * Both holder classes are cached on their row view through setTag and read back with getTag
     * when the view is recycled.
     */
    class ViewHolderGroup {
        TextView textView;
        ImageView imageView;
    }

    class ViewHoldeChild {
        RecyclerView mRecyclerView;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whatever the group count.
        return false;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * While null, picture taps are dropped by the inner click callback.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int imgPosition);
    }
}
