/*
 * Shows search results and history as one flat list of group headers and entries; a landid of -1
 * marks a header. Headers show only a name. Entries show the name, or the key and the name when
 * the key differs, and can be tapped. When a listener is set, a tap first records the entry in a
 * per-language search history stored as JSON in shared preferences, with no duplicates and at most
 * five entries. It then passes the entry's fields to the listener. Without a listener a tap does
 * nothing.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.home.bean.SearchBean;
import com.veldadex.android.language.LanguageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索适配器
 */
public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.HomeSearchViewHolder> {
    private List<SearchBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * View types for header rows and entry rows; any type other than ITEM_PARENT gets the entry
     * layout.
     */
    private static final int ITEM_PARENT = 100;
    private static final int ITEM_CHILD = 200;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int intent, int worktype, String wordid, int landid, String key, String landkey, int querytype, String name);
    }

    public HomeSearchAdapter(Context mContext) {
        this.mContext = mContext;


    }

    @Override
    public HomeSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeSearchViewHolder viewHolder;

        // viewType also goes to the holder, so it looks up only the views that exist in the chosen
        // layout.
        if (viewType == ITEM_PARENT) {
            viewHolder = new HomeSearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_search_parent, parent, false), viewType);
        } else {
            viewHolder = new HomeSearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_search, parent, false), viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeSearchViewHolder holder, int position) {

        final SearchBean searchBean = mList.get(position);

        if (getItemViewType(position) == ITEM_PARENT) {
            holder.tvParentName.setText(searchBean.getName());

        } else {
            // History entries show only the name, whatever their key.
            if (searchBean.isHistory()) {
                holder.tvContent.setText(searchBean.getName());

            } else {
                // Key and name are joined with two spaces only when the key is non-empty and
                // differs from the name: key "A" and name "B" show "A  B", while key "B" and name
                // "B" show "B".
                if (TextUtils.isEmpty(searchBean.getKey()) || searchBean.getKey().equals(searchBean.getName())) {
                    holder.tvContent.setText(searchBean.getName());
                } else {
                    holder.tvContent.setText(String.format("%s  %s", searchBean.getKey(), searchBean.getName()));
                }
            }

            // Only entry rows have rlItem, so only entries get a tap handler; header holders leave
            // it null.
            holder.rlItem.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    // History is stored under a key that ends with the current language type, so
                    // each language keeps its own list; an empty stored string gives an empty
                    // list.
                    List<SearchBean> entityData = new ArrayList<>();
                    // 获取搜索记录
                    String strHistory = (String) AppSharePreferenceMgr.get(mContext,
                            Consts.SP_SEARCH_HISTORY + LanguageUtil.getLanguageType(), "");
                    if (!TextUtils.isEmpty(strHistory)) {
                        entityData.addAll(new Gson().fromJson(strHistory, new TypeToken<List<SearchBean>>() {
                        }.getType()));
                    }
                    // 从集合中移除相同搜索词的对象
                    isExistQueryName(entityData, searchBean);
                    // 保存的历史搜索条目数量最多为5个，如果超过5个了，移除集合中第一个
                    if (entityData.size() >= 5) {
                        // The trim runs after duplicates are removed, so the list holds at most
                        // five after the add. With A to E saved, tapping F drops A and gives
                        // B,C,D,E,F. Tapping C removes C, skips the trim and gives A,B,D,E,C.
                        entityData.remove(0);
                    }

                    // The tapped entry goes last, so the list runs from oldest to newest.
                    entityData.add(searchBean);
                    // The history is saved before the listener runs, so anything the listener
                    // opens can already read the updated list.
                    AppSharePreferenceMgr.put(mContext,
                            Consts.SP_SEARCH_HISTORY + LanguageUtil.getLanguageType(),
                            new Gson().toJson(entityData));
                    onItemClickListener.onItemClick(searchBean.getIntent(), searchBean.getWorkType(), searchBean.getWordid(), searchBean.getLandid(),
                            searchBean.getKey(), searchBean.getLandkey(), searchBean.getQueryType(), searchBean.getName());

                }
            });
        }
    }

    /**
     * Removes the first entry whose key and name, joined with two spaces, match the tapped
     * entry's; a null key compares as the text "null". The break right after the remove stops the
     * for-each loop before it advances over the changed list, which would otherwise throw
     * ConcurrentModificationException. At most one match is removed.
     */
    private void isExistQueryName(List<SearchBean> entityData, SearchBean entity) {

        for (SearchBean tempEntity : entityData) {
            String tempEntityKeyName = String.format("%s  %s", tempEntity.getKey(), tempEntity.getName());
            // 临时对象存在搜索词，且等于当前选中item的text，移除并退出循环
            if (tempEntityKeyName.equals(String.format("%s  %s", entity.getKey(), entity.getName()))) {
                entityData.remove(tempEntity);
                break;
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Any landid other than -1 counts as an entry row.
        if (mList != null && mList.get(position).getLandid() == -1) {
            return ITEM_PARENT;
        } else {
            return ITEM_CHILD;
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public SearchBean getItemEntity(int position) {
        // Returns null for a null or empty list; otherwise position must be within range.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    public void setData(List<SearchBean> list) {
        // Keeps the caller's list itself, and redraws every row.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class HomeSearchViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        RelativeLayout rlItem;
        TextView tvParentName;


        public HomeSearchViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == ITEM_PARENT) {
                this.tvParentName = itemView.findViewById(R.id.tv_parent_name);
            } else {
                this.tvContent = itemView.findViewById(R.id.tv_content);
                this.rlItem = itemView.findViewById(R.id.rl_item);
            }


        }
    }

}
