/*
 * Shows a brand picker dialog, anchored to the bottom and almost full height, which fills a list
 * split into lettered sections from two server requests and reports the makes and models the user
 * picked. Loading runs as a chain: hot brands are fetched first and given a star key, then the
 * full brand list is appended, and dealBrandList builds the letter index, the floating section
 * titles and the adapter data. A bundled JSON list, chosen by app language, is used when a request
 * fails. The letter bar and the list follow each other in both directions, and each change to the
 * selection map starts a stock count query whose text is shown in the count view. The selected
 * count lives in the shared DataSelectCount and is pushed back through EventBus while the dialog
 * is shown.
 */
package com.veldadex.android.dialog.selectModel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.JsonUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.base.BaseBean;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dialog.selectModel.adapter.SelectModelAdapter;
import com.veldadex.android.dialog.selectModel.bean.DataSelectCount;
import com.veldadex.android.dialog.selectModel.bean.SelectorDataBean;
import com.veldadex.android.dialog.selectModel.bean.SelectorItemDataBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.widgets.LetterBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.GetRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 筛选品牌
 */
public class SelectModeNewDialog extends Dialog implements View.OnClickListener, LetterBar.OnLetterChangeListener, SelectModelAdapter.OnItemClickListener {

    private Context mContext;
    /**
     * Brands in display order, hot brands first and then the full list; each index matches the
     * same index in DealerBrandList.
     */
    private List<BrandItem> dealerList; //品牌list
    /**
     * Brands parsed from the bundled language asset; it stays null until getAssets succeeds, and
     * the error paths only fall back to it when it is non-null.
     */
    private List<BrandItem> assetDealerList; //本地json
    /**
     * Section key for each row of dealerList: a star for a hot brand, otherwise the brand's first
     * letter.
     */
    private List<String> DealerBrandList = new ArrayList<>(); //数据字母list
    private TextView selectReset, stockCountView;
    private LetterBar letter;
    private RecyclerView recyclerView;
    private SelectModelAdapter modelAdapter;
    private LinearLayout buttonLayout, modelLayout;
    private FrameLayout loadingLayout;
    /**
     * Maps a letter to the adapter position of the first row of its section, used to jump the list
     * when a letter is picked.
     */
    private HashMap<String, Integer> letterPosition = new HashMap<>();   //存放字母的位置
    /**
     * Maps the adapter position where each section starts to the title drawn by the floating
     * decoration; the star section gets the localized top-makes text.
     */
    private Map<Integer, String> recyclerLetterKey = new HashMap<>();
    /**
     * Distinct section keys in list order, as shown on the letter bar; indices into this list are
     * what updateLetterIndexView receives.
     */
    private List<String> letterList = new ArrayList<>(); //记录字母, 过滤数据
    /**
     * Current selection keyed by make id; insertion order sets the order of ids in the count query
     * and of the items handed to the save listener.
     */
    private LinkedHashMap<String, SelectorDataBean> selectorDataBeanHashMap = new LinkedHashMap<>();
    /**
     * Filled from the selection map when the save button is pressed, then passed to the listener.
     */
    private ArrayList<SelectorDataBean> returnData = new ArrayList<>();
    private FloatingItemDecoration floatingItemDecoration;
    /**
     * Main-thread handler used to defer reading the asset file.
     */
    private Handler myHandler;
    private OnSaveButtonListener listener;

    /**
     * Builds the whole view and starts loading at construction time, so the data requests are
     * already running before show is called.
     */
    public SelectModeNewDialog(Context context) {
        super(context);
        mContext = context;
        myHandler = new Handler(Looper.getMainLooper());
        onCreate();
    }

    /**
     * requestFeature must come before setContentView. The init calls keep this order because
     * initListener registers on the adapter created in initView, and the callbacks started by
     * initData fill views found there.
     */
    protected void onCreate() {
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_model_new);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // The height is the screen height minus the converted 54 dp, so with bottom gravity a
        // strip of the screen above the dialog stays uncovered.
        lp.height = screenHeight - ScreenUtils.dpToPxInt(mContext, 54);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        letter = findViewById(R.id.lv_left_letter);
        recyclerView = findViewById(R.id.recycler_model_view);
        buttonLayout = findViewById(R.id.select_button_view);
        modelLayout = findViewById(R.id.select_model_layout);
        loadingLayout = findViewById(R.id.select_model_loading_layout);
        stockCountView = findViewById(R.id.stock_count_view);
        selectReset = findViewById(R.id.select_dialog_reset);
        // Reset stays hidden until a preselection or a DataSelectCount event reports a count above
        // zero.
        selectReset.setVisibility(View.GONE);
        selectReset.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        modelAdapter = new SelectModelAdapter(mContext);
        modelAdapter.setHasStableIds(true);
        recyclerView.setAdapter(modelAdapter);

        floatingItemDecoration = new FloatingItemDecoration(mContext);
        floatingItemDecoration.setTitleHeight(ScreenUtils.dpToPxInt(mContext, 63));
        recyclerView.addItemDecoration(floatingItemDecoration);
        // The list stays hidden behind the loading view until dealBrandList runs; if the requests
        // fail and no asset list has been read, it stays that way.
        modelLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        buttonLayout.setBackgroundResource(R.drawable.select_model_new_button_bg);
        buttonLayout.setOnClickListener(this);
    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) manager;
                    int firstPosition = lm.findFirstVisibleItemPosition();
                    int lastPosition = lm.findLastVisibleItemPosition();
                        // Uses the key of the row just below the top one when that row is on
                        // screen, so the highlighted letter switches as a new section reaches the
                        // top; otherwise it uses the first visible row. Example: with rows 3 to 9
                        // visible, row 4's key is used.
                        int nextPosition = firstPosition + 1;
                        if (nextPosition <= lastPosition && DealerBrandList.size()>nextPosition) {
                            String key = DealerBrandList.get(nextPosition);
                            int position = dealLetterIndex(key);
                            letter.updateLetterIndexView(position);
                        } else if(DealerBrandList.size()>firstPosition){
                            String key = DealerBrandList.get(firstPosition);
                            int position = dealLetterIndex(key);
                            letter.updateLetterIndexView(position);
                        }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        modelAdapter.setOnItemClickListener(this);
    }

    /**
     * Asset reading is posted to the main looper, so it runs after the current message, while the
     * hot-brand request starts at once; the network error paths only use the assets if they have
     * been read by then.
     */
    private void initData() {
        if (myHandler != null) {
            myHandler.post(this::getAssets);
        }
        getHotParams();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismisses first, then copies every selected make into returnData in map order and hands
        // the list to the listener set through setOnSaveButtonClickListener.
        if (id == R.id.select_button_view) {
            if (isShowing()) {
                dismiss();
            }
            if (selectorDataBeanHashMap != null) {
                for (Map.Entry<String, SelectorDataBean> entry : selectorDataBeanHashMap.entrySet()) {
                    returnData.add(entry.getValue());
                }
            }
            listener.onClick(returnData);
        } else if (id == R.id.select_dialog_reset) {
            setResetClick();
        }
    }

    /**
     * Second step of the load chain, called after the hot brands, with includeRunout set to 1; it
     * appends every brand to dealerList and its first letter to DealerBrandList, so hot rows stay
     * at the top.
     */
    private void getStockListParams() {
        GetRequest getRequestService = (GetRequest) RxHttp.get("car/basic/getBrands")
                .params("includeRunout", "1")
                .baseUrl(UrlContact.BASE_URL);

        getRequestService.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String needModel) {
                if (!TextUtils.isEmpty(needModel) && JsonUtil.validate(needModel)) {
                    Gson gson = new Gson();
                    BrandHotBean stockListBean = gson.fromJson(needModel, BrandHotBean.class);

                    // A null context or null response returns early and leaves the loading view
                    // up.
                    if (mContext == null || stockListBean == null) {
                        return;
                    }

                    List<BrandItem> lt = stockListBean.getResult();

                    if (null == lt) {
                        return;
                    }

                    // When hot brands were loaded, dealerList is that same list object and the
                    // full list is appended after it; otherwise the full list becomes dealerList.
                    if (null == dealerList) {
                        dealerList = lt;
                    } else {
                        dealerList.addAll(lt);
                    }

                    for (BrandItem item : lt) {
                        if (null != dealerList) {
                            DealerBrandList.add(item.getFirstLetter());
                        }
                    }

                    // Marks the data as coming from the server before the sections are built.
                    modelAdapter.setCacheData(false);
                    dealBrandList(DealerBrandList);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (mContext == null) {
                    return;
                }
                // On failure the hot rows are dropped: both parallel lists are rebuilt from the
                // asset list alone.
                if (assetDealerList != null) {
                    DealerBrandList.clear();
                    if (null == dealerList) {
                        dealerList = assetDealerList;
                    } else {
                        dealerList.clear();
                        dealerList.addAll(assetDealerList);
                    }

                    for (BrandItem item : assetDealerList) {
                        if (null != dealerList) {
                            DealerBrandList.add(item.getFirstLetter());
                        }
                    }

                    modelAdapter.setCacheData(true);
                    dealBrandList(DealerBrandList);
                }
            }
        });

    }

    /**
     * First step of the load chain; once a response parses with a context present, it continues to
     * getStockListParams whether the result list is null, empty or filled.
     */
    private void getHotParams() {
        GetRequest getRequestService = (GetRequest) RxHttp.get("car/basic/getHotBrands")
                .baseUrl(UrlContact.BASE_URL);

        getRequestService.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String needModel) {
                if (!TextUtils.isEmpty(needModel) && JsonUtil.validate(needModel)) {
                    Gson gson = new Gson();
                    BrandHotBean response = gson.fromJson(needModel, BrandHotBean.class);
                    if (mContext == null || response == null) {
                        return;
                    }

                    List<BrandItem> lt = response.getResult();

                    if (null == lt) {
                        getStockListParams();
                        return;
                    }

                    if (null == dealerList) {
                        dealerList = lt;
                    } else {
                        dealerList.addAll(lt);
                    }

                    // Adds one star key per hot brand, so the star section covers exactly the hot
                    // rows; for example, 4 hot brands give rows 0 to 3 the star key.
                    if (lt.size() > 0) {
                        for (BrandItem item : lt) {
                            DealerBrandList.add("★");
                        }
                    }

                    getStockListParams();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (mContext == null) {
                    return;
                }
                // Falls back to the asset list without calling the stock request: dealerList
                // contents are replaced and the asset letters are appended to DealerBrandList.
                if (assetDealerList != null) {
                    if (null == dealerList) {
                        dealerList = assetDealerList;
                    } else {
                        dealerList.clear();
                        dealerList.addAll(assetDealerList);
                    }

                    for (BrandItem item : assetDealerList) {
                        if (null != dealerList) {
                            DealerBrandList.add(item.getFirstLetter());
                        }
                    }

                    modelAdapter.setCacheData(true);
                    dealBrandList(DealerBrandList);
                }
            }
        });
    }

    /**
     * Public entry for an earlier selection given as JSON; a blank string skips parsing, but the
     * count query still runs with whatever the map holds.
     */
    public void setSearchMap(String SelectModelList) {
        if (!TextUtils.isEmpty(SelectModelList)) {
            setDefault(SelectModelList);
        }
        searchCarsNumber(selectorDataBeanHashMap);
    }

    /**
     * Encodes the selection as make entries joined by commas. A make with chosen models becomes
     * makeId:model-model; a make with no model list, or whose first model is the localized all
     * entry, becomes just makeId. Example: make 12 with models 5 and 7 plus make 30 with all gives
     * 12:5-7,30. A null or empty map sends an empty string.
     */
    private synchronized void searchCarsNumber(HashMap<String, SelectorDataBean> map) {
        String makeId = "";
        if (map != null && map.size() > 0) {
            StringBuilder selectParams = new StringBuilder();
            for (Map.Entry<String, SelectorDataBean> entry : map.entrySet()) {
                SelectorDataBean selectorDataBean = entry.getValue();
                String allStr = mContext.getResources().getString(R.string.select_make_model_all);
                if (selectorDataBean.getModel() != null && !selectorDataBean.getModel().get(0).getModelName().equals(allStr)) {
                    selectParams.append(selectorDataBean.getMakeId()).append(":");
                    if (selectorDataBean.getModel().size() > 0) {
                        for (int i = 0; i < selectorDataBean.getModel().size(); i++) {
                            SelectorItemDataBean dataBean = selectorDataBean.getModel().get(i);
                            if (i < selectorDataBean.getModel().size() - 1) {
                                selectParams.append(dataBean.getModelId()).append("-");
                            } else {
                                selectParams.append(dataBean.getModelId());
                            }
                        }
                        selectParams.append(",");
                    }
                } else {
                    selectParams.append(selectorDataBean.getMakeId()).append(",");
                }
            }
            // Drops the trailing comma left by the last entry.
            makeId = selectParams.substring(0, selectParams.length() - 1);
        }

        SearchCarHelper.query("makeInfoList", makeId,
                result -> {
                    if (null == result || null == mContext) {
                        return;
                    }

                    // Formats the row count with zero decimals and uses the singular text only
                    // when the raw count equals the string 1.
                    String num = FormatUnitUtil.keepDecimal(0, result.getRowcount());
                    String resultString = result.getRowcount().equals("1") ?
                            mContext.getResources().getString(R.string.dialog_search_btm1)
                            : mContext.getResources().getString(R.string.dialog_search_btm);

                    String numStr = String.format(resultString, num);
                    if (null != stockCountView) {
                        stockCountView.setText(numStr);
                    }
                });

    }

    /**
     * Builds the letter bar and the section titles from the parallel key list. A key starts a new
     * section only when it differs from the previous non-empty key, so keys must arrive grouped;
     * empty keys are skipped. Example: keys ★,★,A,A,B give letterList ★,A,B, positions ★ to 0, A
     * to 2 and B to 4, and titles at 0, 2 and 4. It then binds the selection and the brands to the
     * adapter and swaps the loading view for the list.
     */
    private void dealBrandList(List<String> brandLetter) {
        letterList.clear();
        letterPosition.clear();
        recyclerLetterKey.clear();

        String tmpName = "";
        for (int i = 0; i < brandLetter.size(); i++) {
            String name = brandLetter.get(i);
            if (TextUtils.equals(name, tmpName) || TextUtils.isEmpty(name)) {
                continue;
            }
            letterList.add(name);
            letterPosition.put(name, i);
            recyclerLetterKey.put(i, "★".equals(name) ? mContext.getResources().getString(R.string.research_top_makes) : name);
            tmpName = name;
        }

        letter.setLetters(letterList);
        floatingItemDecoration.setKeys(recyclerLetterKey);

        modelAdapter.setSelectorList(selectorDataBeanHashMap);
        modelAdapter.setLists(dealerList);
        letter.setOnLetterChangeListener(this);
        modelLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // Starts with the first section highlighted.
        letter.updateLetterIndexView(0);
    }

    /**
     * Maps a row's key to its index on the letter bar by comparing only the first character; a key
     * not on the bar gives 0, the first section.
     */
    private int dealLetterIndex(String key) {
        int position = 0;
        if (key != null && key.length()>1) {
            key = key.substring(0, 1);
        }
        for (int i = 0; i < letterList.size(); i++) {
            if (letterList.get(i).equals(key)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Choosing a letter does nothing here; scrolling is driven by onLetterChanged.
     */
    @Override
    public void onLetterChoose(String letter) {

    }

    @Override
    public void onLetterChanged(boolean isSelector, String letter) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Acts only while the bar reports an active selection. scrollToPositionWithOffset with 0
        // puts the section's first row flush at the top, and a letter with no stored position
        // jumps to row 0.
        if (manager instanceof LinearLayoutManager && isSelector) {
            LinearLayoutManager lm = (LinearLayoutManager) manager;
            Integer position = letterPosition.get(letter);
            if (position == null || position == -1) {
                position = 0;
            }
            recyclerView.scrollToPosition(position);
            lm.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Clears every brand's selection flags and the shared count, then installs a fresh adapter
     * built on the same dealerList with an empty selection and sets its click listener again. The
     * count query then runs with an empty make filter.
     */
    private void setResetClick() {
        selectReset.setVisibility(View.GONE);
        if (dealerList != null) {
            for (BrandItem brandItem : dealerList) {
                brandItem.setIsSelector(0);
                brandItem.setSelectorCount(0);
            }
        }
        DataSelectCount.setCount(0);
        selectorDataBeanHashMap = new LinkedHashMap<>();
        modelAdapter = new SelectModelAdapter(mContext, dealerList);
        modelAdapter.setHasStableIds(true);
        recyclerView.setAdapter(modelAdapter);
        modelAdapter.setSelectorList(null);
        modelAdapter.setOnItemClickListener(this);
        searchCarsNumber(null);
    }

    /**
     * Loads the fallback brand list from the German asset when the app language is German,
     * otherwise from the English one; assetDealerList is only set when parsing yields a result
     * list.
     */
    public void getAssets() {
        try {
            InputStream in = null;
            if (Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType())) {
                in = mContext.getAssets().open("SelectModelData_DE.json");
            } else {
                in = mContext.getAssets().open("SelectModelData_EN.json");
            }
            String textStr = getString(in);
            if (!TextUtils.isEmpty(textStr) && JsonUtil.validate(textStr)) {
                Gson gson = new Gson();
                BrandHotBean response = gson.fromJson(textStr, BrandHotBean.class);
                if (response != null) {
                    if (response.getResult() != null) {
                        assetDealerList = response.getResult();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as UTF-8, ends every line with a newline, and closes the reader in
     * all cases; on a read error it returns what was read before the error.
     */
    private String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Parses the preselection JSON and resets the shared count to zero, then adds for each make
     * its number of models or, when the model list is null, its stored select count. Example: one
     * make with 2 models and one with no model list and a count of 1 give 3, which shows reset. A
     * repeated make id replaces the map entry, but both counts are added.
     */
    private void setDefault(String filter) {
        if (TextUtils.isEmpty(filter) || !JsonUtil.validate(filter)) {
            return;
        }

        Type listType = new TypeToken<BaseBean<SelectorDataBean>>() {
        }.getType();

        BaseBean<SelectorDataBean> data = new Gson().fromJson(filter, listType);
        if (data != null) {
            ArrayList<SelectorDataBean> tmpList = data.getResult();
            int currentCount = 0;
            DataSelectCount.setCount(currentCount);
            for (SelectorDataBean dataBean : tmpList) {
                int num = dataBean.getModel() != null ? dataBean.getModel().size() : dataBean.getSelectCount();
                DataSelectCount.addNum(num);
                selectorDataBeanHashMap.put(dataBean.getMakeId(), dataBean);
            }
            currentCount = DataSelectCount.getCount();
            selectReset.setVisibility(currentCount <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Registers for DataSelectCount events only after the dialog is shown; onStop removes the
     * registration.
     */
    @Override
    public void show() {
        super.show();
        if (mContext == null) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread and reads the shared static count, not the event object, to toggle
     * reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calculationCount(DataSelectCount count) {
        if (count == null) {
            return;
        }
        int selectCount = DataSelectCount.getCount();
        selectReset.setVisibility(selectCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The adapter hands back its selection map, which replaces the dialog's own map and refreshes
     * the stock count.
     */
    @Override
    public void onItemClick(LinkedHashMap<String, SelectorDataBean> map, boolean isSelector) {
        selectorDataBeanHashMap = map;
        searchCarsNumber(selectorDataBeanHashMap);
    }

    public void setOnSaveButtonClickListener(OnSaveButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected makes, in map order, when the save button is pressed.
     */
    public interface OnSaveButtonListener {
        void onClick(ArrayList<SelectorDataBean> dataBeans);
    }

}
