/*
 * Hosts a stack of list fragments through which a make, then a model, optionally a year, and then
 * a trim are picked, and returns the result to the calling activity. Each step is opened by
 * onFragmentPage, which is public and is first called from initView. It pushes a page onto
 * fragments through switchFragment and records the make or model in the shared modelBean. Back
 * navigation pops one page at a time and, in selector-title mode, resets the title from modelBean
 * by stack depth. setResultSelectModel ends the flow with RESULT_OK and the bean, while backing
 * out of the first page or tapping the right title text ends it with RESULT_CANCELED.
 */
package com.veldadex.android.model.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;

import java.util.ArrayList;

/**
 * @class description :选择model activity
 */

public class SelectModelActivity extends BaseActivity {

    @BindView(R.id.select_model_title)
    TitleLayout title;
    @BindView(R.id.fragment_layout)
    FrameLayout fragmentLayout;

    /**
     * The fragment now on screen; switchFragment hides it before showing or adding another.
     */
    private BaseFragment currentFragment;
    /**
     * Pages in the order they were opened; its size also picks the title in onBack, and the first
     * entry is never popped.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Request code used by every invoke overload, for matching the reply in the caller's
     * onActivityResult.
     */
    public final static int REQUEST_SELECT_MODEL = 10011;//进入model选择模块
    /**
     * Key of the SelectModelBean extra in the result Intent built by setResultSelectModel.
     */
    public final static String RESULT_DATA = "data";

    private final static String TITLE_SHOW_TEXT = "title_text";
    private final static String SHOW_SELECTOR_TITLE = "title_show_selector";
    private final static int TITLE_DEFAULT = 0;
    private final static int TITLE_SHOW_SELECTOR = 1;
    private final static String HIDE_YEARS = "hide_year";//年份隐藏
    private SelectModelBean modelBean;
    private String titleText;
    /**
     * With TITLE_SHOW_SELECTOR the title follows the latest pick as pages open and close;
     * otherwise it stays fixed.
     */
    private int titleType = TITLE_DEFAULT;
    /**
     * When true, step 2 skips the year page and opens the trim page with a null year id.
     */
    private boolean hideYear = false;

    /**
     * Any extra not supplied by an overload falls back to its default in initIntent: no custom
     * title, fixed title, years shown.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        activity.startActivityForResult(intent, REQUEST_SELECT_MODEL);

    }

    public static void invoke(Activity activity, boolean hideYear) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        intent.putExtra(HIDE_YEARS, hideYear);
        activity.startActivityForResult(intent, REQUEST_SELECT_MODEL);

    }

    public static void invoke(Activity activity, String titleText, boolean hideYear) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        intent.putExtra(TITLE_SHOW_TEXT, titleText);
        intent.putExtra(HIDE_YEARS, hideYear);
        activity.startActivityForResult(intent, REQUEST_SELECT_MODEL);
    }

    /**
     * isShow switches the title into selector mode.
     */
    public static void invoke(Activity activity, boolean isShow, boolean hideYear) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        intent.putExtra(SHOW_SELECTOR_TITLE, isShow);
        intent.putExtra(HIDE_YEARS, hideYear);
        activity.startActivityForResult(intent, REQUEST_SELECT_MODEL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_model);
        // Views must be bound before initIntent, because setTitleText writes to the bound title
        // view.
        ButterKnife.bind(this);
        initIntent();
        initView();
        initListener();

    }

    private void initIntent() {
        Intent intent = getIntent();
        String text = intent.getStringExtra(TITLE_SHOW_TEXT);
        if (!TextUtils.isEmpty(text)) {
            setTitleText(text);
        }
        if (intent.getBooleanExtra(SHOW_SELECTOR_TITLE, false)) {
            setTitleShowSelector();
        }
        hideYear = intent.getBooleanExtra(HIDE_YEARS, false);
    }

    private void initView() {
        // A title from the intent wins; only without one is the default string shown.
        if (TextUtils.isEmpty(titleText))
            setTitleText(getResources().getString(R.string.select_model));
        // Opens the first page; case 0 ignores the id, name, logo and year arguments.
        onFragmentPage(0, "0", "", "", "");
    }

    private void initListener() {
        title.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        title.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole flow at once as cancelled, whatever the depth.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    public void setTitleText(String text) {
        titleText = text;
        title.setTitle(text);
    }

    public void setTitleShowSelector() {
        titleType = TITLE_SHOW_SELECTOR;
    }

    /**
     * fragment 页面切换回调
     *
     * @param type     哪个fragment
     * @param modelId  品牌ID  车型ID  年份ID
     * @param modelStr 品牌name  车型name 年份 Name
     */
    public void onFragmentPage(int type, String modelId, String modelStr, String logo, String yearId) {
        SelectModelItemFragment itemFragment;
        // Type 0 opens the first list, type 1 records the make and opens item mode 0, type 2
        // records the model and opens mode 1 (or trims when hideYear), and type 3 opens trims for
        // yearId.
        switch (type) {
            case 0: {
                SelectModelFragment modelFragment = new SelectModelFragment();
                switchFragment(modelFragment).commit();
                fragments.add(modelFragment);
                // The same flag set is applied in onBack when the stack falls back to one page.
                title.setBackButtonVisibility(false, false, true, false, false, true);
                break;
            }
            case 1: {
                itemFragment = new SelectModelItemFragment();
                itemFragment.setModelId(modelId);
                itemFragment.setModelName(modelStr);
                itemFragment.setModelType(0);
                switchFragment(itemFragment).commit();
                fragments.add(itemFragment);
                title.setBackButtonVisibility(true, true, true, false, false, true);
                if (titleType == TITLE_SHOW_SELECTOR)
                    setTitleText(modelStr);
                // modelBean is created on the first pick and then updated field by field; going
                // back never clears these fields.
                if (modelBean == null) {
                    modelBean = new SelectModelBean();
                }
                modelBean.setMakeId(modelId);
                modelBean.setMakeName(modelStr);
                modelBean.setLogo(logo);
                break;
            }
            case 2: {
                if (hideYear) {
                    // With years hidden the model id goes straight to the trim page, with no year
                    // id.
                    setTrim(modelId, modelStr, null);
                } else {
                    itemFragment = new SelectModelItemFragment();
                    itemFragment.setModelId(modelId);
                    itemFragment.setModelName(modelStr);
                    itemFragment.setModelType(1);
                    switchFragment(itemFragment).commit();
                    fragments.add(itemFragment);
                    title.setBackButtonVisibility(true, true, true, false, false, true);
                    if (titleType == TITLE_SHOW_SELECTOR)
                        setTitleText(modelStr);
                    if (modelBean == null) {
                        modelBean = new SelectModelBean();
                    }
                    modelBean.setModelId(modelId);
                    modelBean.setModelName(modelStr);
                    // The logo is only replaced when non-empty, so a logo recorded with the make
                    // stays if the model has none.
                    if (!TextUtils.isEmpty(logo)) {
                        modelBean.setLogo(logo);
                    }

                }
                break;
            }
            case 3:
                setTrim(modelId, modelStr, yearId);
                break;
        }

    }

    private void setTrim(String modelId, String modelStr, String yearId) {
        SelectModelItemFragment itemFragment;
        itemFragment = new SelectModelItemFragment();
        itemFragment.setModelId(modelId);
        itemFragment.setModelName(modelStr);
        itemFragment.setYearId(yearId);
        itemFragment.setModelType(2);
        switchFragment(itemFragment).commit();
        fragments.add(itemFragment);
        title.setBackButtonVisibility(true, true, true, false, false, true);
        // In selector mode the title shows the year name held in modelBean, if a bean exists.
        if (titleType == TITLE_SHOW_SELECTOR && getModelBean() != null && getModelBean().getYearName() != null)
            setTitleText(getModelBean().getYearName());
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // With more than one page the top one is popped; on the first page back ends the activity
        // as cancelled.
        if (fragments != null && fragments.size() > 1) {
            // Removing it from the list first makes get(size - 1) the page beneath, which
            // switchFragment then shows.
            BaseFragment popped = fragments.remove(fragments.size() - 1);
            // The popped fragment is removed from the fragment manager. The previous
            // fragment is shown again with its state intact.
            switchFragment(fragments.get(fragments.size() - 1)).remove(popped).commit();
            if (fragments.size() <= 1) {
                title.setBackButtonVisibility(false, false, true, false, false, true);
            }
            // Only selector mode uses the depth; otherwise 0 matches no case and the title is left
            // alone. Example: with four pages open, back pops the fourth, leaving three, so the
            // title becomes modelBean.getModelName().
            switch (titleType == TITLE_SHOW_SELECTOR ? fragments.size() : 0) {
                case 1:
                    if (titleType == TITLE_SHOW_SELECTOR)
                        setTitleText(getResources().getString(R.string.select_model));
                    break;
                case 2:
                    if (modelBean != null && modelBean.getMakeName() != null) {
                        setTitleText(modelBean.getMakeName());
                    } else {
                        setTitleText(getResources().getString(R.string.select_model));
                    }
                    break;
                case 3:
                    if (modelBean != null && modelBean.getModelName() != null) {
                        setTitleText(modelBean.getModelName());
                    } else {
                        setTitleText(getResources().getString(R.string.select_model));
                    }
                    break;
                case 4:
                    if (modelBean != null && modelBean.getYearName() != null) {
                        setTitleText(modelBean.getYearName());
                    } else {
                        setTitleText(getResources().getString(R.string.select_model));
                    }
                    break;
            }

        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Builds but does not commit the transaction, so callers can add steps such as remove(popped)
     * in onBack before committing. A fragment not yet added is added to fragment_layout under its
     * class name with the current one hidden; an added one is shown and the current one hidden.
     */
    private FragmentTransaction switchFragment(BaseFragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (targetFragment != null) {
            if (!targetFragment.isAdded()) {
                if (currentFragment != null)
                    transaction.hide(currentFragment);
                transaction.add(R.id.fragment_layout, targetFragment, targetFragment.getClass().getName());
            } else {
                transaction.hide(currentFragment).show(targetFragment);
            }
            // currentFragment moves to the target before commit, so the next call hides the right
            // fragment.
            currentFragment = targetFragment;
        }
        return transaction;
    }

    public SelectModelBean getModelBean() {
        return modelBean;
    }

    public void setModelBean(SelectModelBean modelBean) {
        this.modelBean = modelBean;
    }


    /**
     * Returns the collected modelBean as a Serializable extra under RESULT_DATA, marks the result
     * OK and closes the activity.
     */
    public void setResultSelectModel() {
        Intent intent = new Intent();
        Bundle bundles = new Bundle();
        bundles.putSerializable(RESULT_DATA, modelBean);
        intent.putExtras(bundles);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
