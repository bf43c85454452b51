/*
 * Base for a full-width dialog anchored to the bottom of the screen, holding a list, a title, a
 * clear control and a button that shows a stock count for the current multiple-choice filter. The
 * constructor builds the window and views at once; subclasses supply the title, the query key and
 * the refresh that runs after selections are loaded through setCacheData. Selections are kept both
 * as the raw comma-separated string and as split lists. When the dialog is shown, the search
 * string, or the plain selection when there is none, is sent with the key to SearchCarHelper, and
 * the returned row count is written to the stock label.
 */
package com.veldadex.android.dialog.fiterDialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.common.utils.SearchCarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public abstract class MultipleChoiceFilterDialog extends Dialog implements View.OnClickListener {
    public static final String FUEl_KEY_COLOR = "fuelType";
    public static final String SEARCH_KEY_COLOR = "color";
    public static final String BODY_KEY_COLOR = "bodyStyle";
    protected LinearLayout selectorButton;
    protected TextView clearView;
    protected TextView titleView;
    protected TextView stockView;
    protected RecyclerView recyclerView;
    /**
     * Split selections; setCacheData appends to these lists without clearing them, so calling it
     * twice keeps the earlier entries.
     */
    protected ArrayList<String> cacheData = new ArrayList<>();
    protected ArrayList<String> searchCacheData = new ArrayList<>();
    protected String cache;
    protected String searchCache;
    protected Context mContext;
    private String title;
    private String key = "";

    public MultipleChoiceFilterDialog(Context context) {
        this(context, null, null);
    }

    /**
     * A null or empty title or key is filled from setTitle or currentKey in initData. Because
     * setup runs inside this constructor, those subclass methods run before the subclass's own
     * field initializers.
     */
    public MultipleChoiceFilterDialog(Context context, String title, String key) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.key = key;
        onCreate();
    }

    private void onCreate() {
        // Android requires window features to be requested before setContentView.
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multiple_choice_filter);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is the screen height less 54 dp, leaving that strip uncovered above the
        // dialog; on a 2000 px screen at density 3 this gives 2000 - 162 = 1838 px.
        lp.height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dpToPxInt(mContext, 54);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
        initData();
    }

    /**
     * Formats the row count with no decimal places and inserts it into the button's string
     * resource template.
     */
    private void setStockCount(String stockcount) {
        String str = FormatUnitUtil.keepDecimal(0, stockcount);
        String stock = String.format(mContext.getResources().getString(R.string.dialog_search_btm), str);
        stockView.setText(stock);
    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        clearView = findViewById(R.id.dialog_clear_tv);
        recyclerView = findViewById(R.id.recycler_model_view);
        selectorButton = (LinearLayout) findViewById(R.id.select_button_view);
        stockView = (TextView) findViewById(R.id.stock_count_view);
        selectorButton.setBackgroundResource(R.drawable.select_model_new_button_bg);
        setClearViewVisibility(View.GONE);
    }

    public void initListener() {
        selectorButton.setOnClickListener(this);
        clearView.setOnClickListener(this);
        selectorButton.setOnClickListener(this);
    }

    public void initData() {
        if (TextUtils.isEmpty(title)) {
            title = setTitle();
        }
        if (TextUtils.isEmpty(key)) {
            key = currentKey();
        }
        titleView.setText(title);
    }

    @Override
    public void show() {
        // The stock query runs after the window is shown. It uses the search selection when one is
        // set and the plain one otherwise; when neither is set, cache is null and is passed on as
        // is.
        super.show();
        if (TextUtils.isEmpty(searchCache)) {
            filterSearch(cache);
        } else {
            filterSearch(searchCache);
        }
    }

    public void setCacheData(String cache) {
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        this.cache = cache;
        // A non-empty string always yields at least one entry, e.g. "Van,Estate" adds two, so the
        // clear control becomes visible before the subclass refresh runs.
        String[] models = cache.trim().split(",");
        cacheData.addAll(Arrays.asList(models));
        if (cacheData != null && cacheData.size() > 0) {
            setClearViewVisibility(View.VISIBLE);
        } else {
            setClearViewVisibility(View.GONE);
        }
        setCacheUpdate();
    }

    public void setCacheData(String cache, String searchCache) {
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        this.cache = cache;
        String[] models = cache.trim().split(",");
        cacheData.addAll(Arrays.asList(models));
        this.searchCache = searchCache;
        // With no search selection given, the plain selection fills searchCacheData instead, while
        // the searchCache field keeps the empty or null value, so show() queries with cache.
        String[] seaModels = (TextUtils.isEmpty(searchCache) ? cache : searchCache).trim().split(",");
        searchCacheData.addAll(Arrays.asList(seaModels));
        if (cacheData != null && cacheData.size() > 0) {
            setClearViewVisibility(View.VISIBLE);
        } else {
            setClearViewVisibility(View.GONE);
        }
        setCacheUpdate();
    }

    public void setClearViewVisibility(int visibility) {
        clearView.setVisibility(visibility);
    }

    /**
     * Synchronized on the dialog; the callback updates the label only when a result arrives and a
     * context is still held.
     */
    protected synchronized void filterSearch(String cache) {
        SearchCarHelper.query(key, cache, restultBean -> {
            if (restultBean != null) {
                if (mContext != null) {
                    setStockCount(restultBean.getRowcount());
                }
            }
        });
    }

    public abstract void setCacheUpdate();

    public abstract String currentKey();

    public abstract String setTitle();

    @Override
    public void onClick(View v) {

    }
}
