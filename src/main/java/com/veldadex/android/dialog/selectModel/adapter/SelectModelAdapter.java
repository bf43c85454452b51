/*
 * Shows a list of car brands in which each row can expand to show that brand's series as tags
 * fetched from the server, and records the series the user picks. Picks are kept in a static map
 * keyed by brand id, so every adapter instance reads and writes the same selection. Binding a row
 * reads that map to restore counts and may start a fetch. A row click fetches the series if none
 * are cached, then setData toggles the row and builds a tag adapter. A tag click updates the map,
 * the brand's count and DataSelectCount, then notifies the listener and posts to EventBus.
 */
package com.veldadex.android.dialog.selectModel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.JsonUtil;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dialog.selectModel.bean.DataSelectCount;
import com.veldadex.android.dialog.selectModel.bean.SelectorDataBean;
import com.veldadex.android.dialog.selectModel.bean.SelectorItemDataBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.bean.SubsystemBean;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.widgets.AutoWrapTabView;
import com.google.gson.Gson;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<BrandItem> lists;
    /**
     * When true, row clicks return at once, so rows can neither be expanded nor fetch series.
     */
    private boolean isCacheData = false;
    /**
     * Series responses cached per brand id for this adapter instance. Only getSeries fills it, and
     * only when the response has at least one series.
     */
    private final LinkedHashMap<String, SubsystemBean> subsystemBeanHashMap = new LinkedHashMap<>();
    /**
     * Label of the "all" tag. Only the first constructor sets it, so createTagAdapter loads it
     * from resources whenever it is still empty.
     */
    private String allString;

    public SelectModelAdapter(Context context) {
        this.mContext = context;
        lists = new ArrayList<>();
        allString = mContext.getResources().getString(R.string.select_make_model_all);
    }

    /**
     * A null map clears the shared static map. A non-null map replaces the static reference, so
     * every adapter instance sees it.
     */
    public SelectModelAdapter(Context context, LinkedHashMap<String, SelectorDataBean> data) {
        this.mContext = context;
        lists = new ArrayList<>();
        if (data == null) {
            selectorDataList.clear();
        } else {
            selectorDataList = data;
        }
    }

    /**
     * The caller's list is kept by reference, and a later setLists call empties it in place.
     */
    public SelectModelAdapter(Context context, List<BrandItem> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    public SelectModelAdapter(Context context, List<BrandItem> lists, LinkedHashMap<String, SelectorDataBean> data) {
        this.mContext = context;
        this.lists = lists;
        if (data == null) {
            selectorDataList.clear();
        } else {
            selectorDataList = data;
        }
    }

    /**
     * The current list, unless it is the one passed in, is emptied in place before the reference
     * is replaced.
     */
    public void setLists(List<BrandItem> data) {
        if (lists != null && lists != data) {
            lists.clear();
        }
        this.lists = data;
        // Rebinds every row, so bindView reads the selection map again.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's place rather than the brand.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_model_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates this ViewHolder type, so the cast holds for rows made
        // here.
        if (holder instanceof SelectModelAdapter.ViewHolder) {
            SelectModelAdapter.ViewHolder viewHolder = (SelectModelAdapter.ViewHolder) holder;
            viewHolder.bindView(lists.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Setting this after rows are bound takes effect on the next click, because the click handler
     * reads the field each time.
     */
    public void setCacheData(boolean isCacheData) {
        this.isCacheData = isCacheData;
    }

    /**
     * An inner class, so each holder reads the enclosing adapter's context, selection map, series
     * cache and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title;
        TextView number;
        TextView button;
        ProgressBar loadingView;
        private BrandItem mBean;
        LinearLayout layout;
        LinearLayout vehicleLayout;
        AutoWrapTabView wrapTabView;
        /**
         * The tag adapter built most recently for this row; tag clicks read their data from it.
         */
        private SelectModelHasTagAdapter tagAdapter;
        /**
         * Series of the brand currently bound. Null means a row click must fetch them before it
         * can toggle.
         */
        private SubsystemBean subsystemBean;
        /**
         * False while a fetch started by a click is in flight, so repeated clicks do not send more
         * requests.
         */
        private boolean isClickable = true;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.item_car_logo);
            title = itemView.findViewById(R.id.item_car_title);
            number = itemView.findViewById(R.id.item_car_number);
            button = itemView.findViewById(R.id.item_car_button);
            loadingView = itemView.findViewById(R.id.item_loading_view);
            layout = itemView.findViewById(R.id.item_car_layout);
            vehicleLayout = itemView.findViewById(R.id.item_cat_vehicle);
            wrapTabView = itemView.findViewById(R.id.item_cat_tag_warp);
            // Gaps between tags are converted from dp to pixels: 4dp horizontally and 8dp
            // vertically.
            wrapTabView.setGash(AutoWrapTabView.GashTYpe.HORIZONTAL, (int) ScreenUtils.dpToPx(mContext, 4f));
            wrapTabView.setGash(AutoWrapTabView.GashTYpe.VERTICAL, (int) ScreenUtils.dpToPx(mContext, 8f));
            loadingView.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }

        void bindView(final BrandItem itemBean) {
            if (itemBean == null) {
                return;
            }
            // Restores a saved pick. If the first saved model is the "all" entry, the count is the
            // stored select count; otherwise it is the number of saved models. For example, models
            // [X, Y, Z] give 3, while [All] with a select count of 12 gives 12.
            if (selectorDataList != null && selectorDataList.size() > 0) {
                SelectorDataBean bean = selectorDataList.get(itemBean.getId());
                // setData stores 99 when the user toggles the row by hand (see setData), so after
                // that a bind stops forcing the row open and stops fetching again.
                if (bean != null && bean.getDefault() != 99) {
                    if (bean.getModel() != null && bean.getModel().size() > 0) {
                        SelectorItemDataBean itemBean1 = bean.getModel().get(0);
                        if (itemBean1.getModelName().equals(mContext.getResources().getString(R.string.select_make_model_all))) {
                            itemBean.setSelectorCount(bean.getSelectCount());
                        } else {
                            itemBean.setSelectorCount(bean.getModel().size());
                        }
                        itemBean.setIsSelector(1);
                        // This fetch runs on every bind of such a row, and passes true so the
                        // response only shows the expanded state without toggling it.
                        getSeries(itemBean.getId(), true);
                    }
                }
            }

            // mBean is assigned after the restore block. A getSeries response compares its id with
            // mBean to decide whether it still belongs to this row.
            this.mBean = itemBean;
            title.setText(itemBean.getName());
            if (TextUtils.isEmpty(itemBean.getLogo())) {
                logo.setImageResource(R.mipmap.error_car_bg);
            } else {//加载图片
                GlideLoadUtils.getInstance().glideLoad(mContext, itemBean.getLogo(),
                        R.mipmap.error_car_bg, logo);
            }
            // Rebinding a recycled holder builds a tag adapter for this brand.
            subsystemBean = subsystemBeanHashMap.get(itemBean.getId());
            // When nothing is cached, subsystemBean is now null, so the next click fetches instead
            // of toggling.
            if (subsystemBean != null) {
                wrapTabView.setAdapter(createTagAdapter(subsystemBean));
            }
            // The expanded state comes from the item flag: "—" means the row is open and "+" means
            // it is closed.
            if (mBean.getIsSelector() == 1) {
                vehicleLayout.setVisibility(View.VISIBLE);
                button.setText("—");
            } else {
                vehicleLayout.setVisibility(View.GONE);
                button.setText("+");
            }
            // A count of zero shows an empty label rather than "0".
            if (mBean.getSelectorCount() > 0) {
                number.setText("" + mBean.getSelectorCount());
            } else {
                number.setText("");
            }
            // The first click with no series shows the spinner, blocks further clicks and fetches.
            // In that case the toggle happens in the response through setData(false). Later clicks
            // toggle directly.
            layout.setOnClickListener(v -> {
                if (!isClickable) return;
                if (isCacheData) return;
                if (subsystemBean == null) {
                    if (loadingView != null && button != null) {
                        loadingView.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                    }
                    isClickable = false;
                    getSeries(mBean.getId(), false);
                    return;
                }
                setData(false);
            });
        }

        /**
         * 获取车系数据
         */
        private void getSeries(String id, boolean isDefaultData) {
            // Sends a GET with includeRunout=1 and the brand id. Both callbacks re-enable clicks
            // and swap the spinner back to the button.
            RxHttp.get("car/basic/getSeries")
                    .params("includeRunout", "1")
                    .params("brandId", id)
                    .baseUrl(UrlContact.BASE_URL)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            isClickable = true;
                            if (loadingView != null && button != null) {
                                loadingView.setVisibility(View.GONE);
                                button.setVisibility(View.VISIBLE);
                            }
                            // The body is parsed only when it is non-empty and passes
                            // JsonUtil.validate.
                            if (!TextUtils.isEmpty(s) && JsonUtil.validate(s)) {
                                SubsystemBean result = new Gson().fromJson(s, SubsystemBean.class);
                                // The holder may have been rebound to another brand while the
                                // request was in flight. Comparing the id keeps the response from
                                // changing a different row, while the cache is still filled under
                                // the requested id.
                                boolean isCurrent = id.equals(mBean.getId());
                                if (isCurrent) {
                                    subsystemBean = result;
                                }
                                // A response with no series is not cached and does not call
                                // setData. If it is for the current brand it is still stored in
                                // subsystemBean, so later clicks toggle without fetching.
                                if (mContext != null && result != null && result.getResult().size() > 0) {
                                    subsystemBeanHashMap.put(id, result);
                                    if (isCurrent) {
                                        setData(isDefaultData);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            isClickable = true;
                            if (loadingView != null && button != null) {
                                loadingView.setVisibility(View.GONE);
                                button.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        /**
         * With isDefaultData true, the row only shows the item's current expanded state. With
         * false, it flips that state and first marks any saved entry with 99 so the bind-time
         * restore no longer applies. Both paths rebuild the tags from subsystemBean, which callers
         * set before calling.
         */
        private void setData(boolean isDefaultData) {
            if (isDefaultData) {
                if (mBean.getIsSelector() == 1) {
                    vehicleLayout.setVisibility(View.VISIBLE);
                    button.setText("—");
                } else {
                    vehicleLayout.setVisibility(View.GONE);
                    button.setText("+");
                }
            } else {
                if (selectorDataList != null && selectorDataList.size() > 0) {
                    SelectorDataBean dataBean = selectorDataList.get(mBean.getId());
                    if (dataBean != null) {
                        if (dataBean.getModel() != null && dataBean.getModel().size() > 0) {
                            // The map holds this same object, so the put changes nothing but the
                            // value is already changed.
                            dataBean.setDefault(99);
                            selectorDataList.put(mBean.getId(), dataBean);
                        }
                    }
                }
                if (mBean.getIsSelector() != 1) {
                    mBean.setIsSelector(1);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    button.setText("—");
                } else {
                    mBean.setIsSelector(0);
                    vehicleLayout.setVisibility(View.GONE);
                    button.setText("+");
                }
            }
            wrapTabView.setAdapter(createTagAdapter(subsystemBean));
        }

        /**
         * Builds the tag list in place on the series result list, so the cached response is
         * changed too. Index 0 is made the "all" entry with id 0. Picked models are read from the
         * map under the brand id, or else under "all" plus the id. For example, series [X, Y]
         * become [All, X, Y]. A rebuild finds All already first and does not add it again.
         */
        private SelectModelHasTagAdapter createTagAdapter(SubsystemBean subsystemBean) {
            List<SubsystemItem> subsystemItems = subsystemBean.getResult();

            ArrayList<SelectorItemDataBean> itemDataBeans = null;
            SelectorDataBean bean;
            if (TextUtils.isEmpty(allString)) {
                allString = mContext.getResources().getString(R.string.select_make_model_all);
            }

            // An empty result becomes just [All]. The check below then sees All first and adds
            // nothing more.
            if (subsystemItems.size() <= 0) {
                SubsystemItem subsystemItem = new SubsystemItem();
                subsystemItem.setId(0);
                subsystemItem.setName(allString);
                subsystemItems.add(0, subsystemItem);
            }
            if (selectorDataList != null && selectorDataList.size() > 0) {
                bean = selectorDataList.get(mBean.getId());
                if (bean != null) {
                    itemDataBeans = bean.getModel();
                } else {
                    bean = selectorDataList.get("all" + mBean.getId());
                    if (bean != null) {
                        itemDataBeans = bean.getModel();
                    }
                }
            }
            if (!subsystemItems.get(0).getName().equals(allString)) {
                SubsystemItem subsystemItem = new SubsystemItem();
                subsystemItem.setId(0);
                subsystemItem.setName(allString);
                subsystemItems.add(0, subsystemItem);
            }
            tagAdapter = new SelectModelHasTagAdapter(mContext, subsystemItems, itemDataBeans);
            // SelectModelHasTagAdapter flips the item's flag before calling this, so
            // getIsSelector() here is the state after the tap.
            tagAdapter.setOnItemClickListener((layout, textView, position) -> {
                SubsystemItem subsystemItem = tagAdapter.getAllData().get(position);
                List<SubsystemItem> newSubsystemItems = mBean.getSeriesList();
                if (newSubsystemItems == null) {
                    newSubsystemItems = new ArrayList<>();
                }
                SelectorDataBean bean1;
                // Selecting "all" replaces the brand's entry with a single All model. The count is
                // the number of tags minus the All tag: [All, X, Y, Z] gives 3. The rebuild then
                // highlights only the All tag, since only id 0 is saved.
                if (position == 0) {
                    if (subsystemItem.getIsSelector() == 1) {
                        List<SubsystemItem> systemItems = tagAdapter.getAllData();
                        mBean.setSelectorCount(systemItems.size() - 1);
                        selectorDataList.remove(mBean.getId());
                        SelectorDataBean dataBean = new SelectorDataBean(mBean.getId(), mBean.getName());
                        SelectorItemDataBean itemDataBean = new SelectorItemDataBean(0, allString);
                        ArrayList<SelectorItemDataBean> definiteItemDataBeans = new ArrayList<>();
                        definiteItemDataBeans.add(itemDataBean);
                        dataBean.setModel(definiteItemDataBeans);
                        selectorDataList.put(mBean.getId(), dataBean);
                        DataSelectCount.setCount(systemItems.size() - 1);
                        dataBean.setSelectCount(systemItems.size() - 1);
                        if (listener != null) {
                            listener.onItemClick(selectorDataList, true);
                        }
                        wrapTabView.setAdapter(createTagAdapter(this.subsystemBean));
                    } else {
                        mBean.setSelectorCount(0);
                        selectorDataList.remove(mBean.getId());
                        selectorDataList.remove(mBean.getId());
                        DataSelectCount.setCount(0);
                        if (listener != null) {
                            listener.onItemClick(selectorDataList, false);
                        }
                    }
                } else {
                    // Picking a single series while All is saved removes the All model and zeroes
                    // the counts. It is remembered in removeItemBean so the tags are rebuilt below
                    // and the All highlight clears.
                    bean1 = selectorDataList.get(mBean.getId());
                    SelectorItemDataBean removeItemBean = null;
                    if (bean1 != null) {
                        ArrayList<SelectorItemDataBean> dataBeans1 = bean1.getModel();
                        if (dataBeans1 != null) {
                            for (int i = 0; i < dataBeans1.size(); i++) {
                                if (dataBeans1.get(i).getModelName().equals(allString)) {
                                    mBean.setSelectorCount(0);
                                    SelectorItemDataBean removeBean = dataBeans1.remove(i);
                                    bean1.setModel(dataBeans1);
                                    bean1.setSelectCount(dataBeans1.size());
                                    selectorDataList.put(mBean.getId(), bean1);
                                    DataSelectCount.setCount(0);
                                    removeItemBean = removeBean;
                                    break;
                                }
                            }
                        }
                    }
                    // A newly picked series is appended to the brand's series list and to its map
                    // entry; the entry is created if the brand had none.
                    if (subsystemItem.getIsSelector() == 1) {
                        mBean.setSelectorCount(mBean.getSelectorCount() + 1);
                        newSubsystemItems.add(subsystemItem);
                        mBean.setSeriesList(newSubsystemItems);
                        if (selectorDataList != null) {
                            SelectorDataBean dataBean = selectorDataList.get(mBean.getId());
                            if (dataBean != null) {
                                dataBean.addData(new SelectorItemDataBean(subsystemItem.getId(), subsystemItem.getName()));
                                selectorDataList.put(mBean.getId(), dataBean);
                            } else {
                                dataBean = new SelectorDataBean(mBean.getId(), mBean.getName());
                                dataBean.addData(new SelectorItemDataBean(subsystemItem.getId(), subsystemItem.getName()));
                                selectorDataList.put(mBean.getId(), dataBean);
                            }
                        }
                        DataSelectCount.addOnce();
                        if (listener != null) {
                            listener.onItemClick(selectorDataList, true);
                        }
                    } else {
                        // An unpicked series is removed, and an entry left with no models is
                        // dropped from the map entirely.
                        mBean.setSelectorCount(mBean.getSelectorCount() - 1);
                        newSubsystemItems.remove(subsystemItem);
                        mBean.setSeriesList(newSubsystemItems);
                        if (selectorDataList != null) {
                            SelectorDataBean dataBean = selectorDataList.get(mBean.getId());
                            if (dataBean != null) {
                                dataBean.removeData(subsystemItem.getId());
                                if (dataBean.getModel() == null || dataBean.getModel().size() <= 0) {
                                    selectorDataList.remove(mBean.getId());
                                } else {
                                    selectorDataList.put(mBean.getId(), dataBean);
                                }
                            }
                        }
                        DataSelectCount.reduceOnce();
                        if (listener != null) {
                            listener.onItemClick(selectorDataList, false);
                        }
                    }
                    if (removeItemBean != null) {
                        wrapTabView.setAdapter(createTagAdapter(this.subsystemBean));
                    }
                }
                // Refreshes the row count from the map. An entry holding only All shows the shared
                // DataSelectCount value; otherwise it shows the number of saved models. For
                // example, after picking X and Y the entry is [X, Y] and the label shows "2".
                if (selectorDataList != null && selectorDataList.size() > 0) {
                    bean1 = selectorDataList.get(mBean.getId());
                } else {
                    bean1 = null;
                }
                if (mBean.getSelectorCount() > 0) {
                    if (bean1 != null) {
                        if (bean1.getModel().size() == 1 && bean1.getModel().get(0).getModelName().equals(allString)) {
                            number.setText("" + DataSelectCount.getCount());
                            mBean.setSelectorCount(DataSelectCount.getCount());
                        } else {
                            number.setText("" + bean1.getModel().size());
                            mBean.setSelectorCount(bean1.getModel().size());
                        }
                    } else {
                        number.setText("" + mBean.getSelectorCount());
                    }
                } else {
                    number.setText("");
                }
                // Every tag click posts the shared DataSelectCount instance on the default
                // EventBus.
                EventBus.getDefault().post(DataSelectCount.getInstance());
            });
            return tagAdapter;
        }
    }

    /**
     * Static, so the selection outlives any one adapter and is shared by all of them.
     */
    private static LinkedHashMap<String, SelectorDataBean> selectorDataList = new LinkedHashMap<>();

    /**
     * A null map clears the shared map; otherwise the static reference is replaced. Rows then
     * rebind and bindView reads the new picks.
     */
    public void setSelectorList(LinkedHashMap<String, SelectorDataBean> data) {
        if (data == null) {
            selectorDataList.clear();
        } else {
            selectorDataList = data;
        }
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    /**
     * item 被点击了
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener receives the whole selection map on every tag click.
        this.listener = listener;
    }

    /**
     * isAddItem is true when the tap added a pick or selected "all", and false when it removed
     * one.
     */
    public interface OnItemClickListener {
        void onItemClick(LinkedHashMap<String, SelectorDataBean> map, boolean isAddItem);
    }
}
