/*
 * Binds a list of PropsEntity to rows. Entries flagged as manage get a freshly inflated
 * delete-toggle row, and all other entries get a recycled PropsView. The adapter keeps the
 * caller's list by reference in mDatas. Clicking the manage row's button flips that entry's delete
 * flag, copies the new flag onto every entry in the list and then redraws, so each PropsView
 * switches to or from its delete icon together.
 */
package com.calbedor.microvideo.record.props;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.PropsEntity;

import java.util.List;

/**
 * @类功能说明:道具列表的适配器
 * 
 */
public class PropsListAdapter extends BaseAdapter {
    
    private Context         mContext;
    /**
     * Holds the caller's list, not a copy; changes made to that list outside the adapter show up
     * on the next redraw.
     */
    public List<PropsEntity> mDatas;

    public PropsListAdapter(Context context, List<PropsEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * @功能说明:获取数据 
     * @方法名:getDatas
     * @return
     */
    public List<PropsEntity> getDatas() {
        return mDatas;
    }
    
    /**
     * @功能说明:设置数据 
     * @方法名:setDatas
     * @param datas
     */
    public void setDatas(List<PropsEntity> datas) {
        // Swaps the list without calling notifyDataSetChanged, so the caller has to trigger the
        // redraw.
        mDatas = datas;
        LvLog.w("PropsListAdapter", "ResetDatas:%d", datas!=null?datas.size():0);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not reached while mDatas is
        // null.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public PropsEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PropsEntity entity = getItem(position);
        
        // Manage rows ignore convertView and inflate a new view on every call.
        if(entity.isManage()){
            return createManageView(entity);
        }else {
            PropsViewHolder holder = null;
            // The tag check keeps a recycled manage row, which carries no tag, from being reused
            // as a props row.
            if (convertView != null && convertView.getTag() instanceof PropsViewHolder) {
                holder = (PropsViewHolder) convertView.getTag();
            } else {
                holder = new PropsViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_props, null);
                holder.mPropsView = (PropsView)convertView.findViewById(R.id.item_props_view);
                convertView.setTag(holder);
            }
            holder.mPropsView.setProps(entity);
        }
        
        return convertView;
    }

    private View createManageView(final PropsEntity entity) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_props_manage, null);
            ImageView deletedbtn = (ImageView)contentView.findViewById(R.id.item_props_manage_iv);
            LvLog.i("createManangeView","------setDelete:%b",entity.isDelete());
            if(entity.isDelete()){
                deletedbtn.setImageResource(R.drawable.img_sv2_prop_delete_sel);
            }else {
                deletedbtn.setImageResource(R.drawable.img_sv2_prop_delete_def);
            }
            deletedbtn.setOnClickListener(new  View.OnClickListener () {
                
                @Override
                public void onClick(View v) {
                    // Flips this entry's flag first, then copies the result onto every entry. If
                    // the flag was false, all entries, the manage one included, become true, and a
                    // second click sets them all back to false.
                    entity.setDelete(!entity.isDelete());
                    LvLog.i("createManangeView.onClick","setDelete:%b",entity.isDelete());
                    setDeletedStatus(entity.isDelete());
                    // Redraws the list so that each PropsView's setProps picks up the new delete
                    // flag.
                    notifyDataSetChanged();
                }
            });
        return contentView;
    }
    
    private void setDeletedStatus(boolean deleted) {
        for (PropsEntity entity : mDatas) {
            entity.setDelete(deleted);
        }
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private class PropsViewHolder {
        /**道具控件**/
        public PropsView mPropsView;
    }

}
