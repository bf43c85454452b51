/*
 * Shows a fixed-width dialog without a title that lists ParametersItem entries in a RecyclerView,
 * with a search box and Cancel and Post buttons. showDialog copies the given entries into oldList.
 * The search box narrows the list on the keyboard search action and restores oldList when its text
 * becomes empty. The adapter reports the checked entries through onSelItemClick, which stores them
 * in items, and Post hands that list to the OnPostListener before dismissing. The constructor runs
 * onCreate itself, so the views exist before showDialog or setPostListener is called.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.search.adapter.ParametersDialogAdapter;
import com.veldadex.android.search.bean.ParametersItem;

import java.util.ArrayList;
import java.util.List;

public class SearchParametersDialog extends Dialog implements View.OnClickListener, ParametersDialogAdapter.OnSelItemListener {

    private Context mContext;
    private TextView tvCancel;
    private TextView tvPost;
    private TextView tvTitle;
    private RecyclerView rvParameters;
    private ParametersDialogAdapter mAdapter;
    private EditText etSearch;
    /**
     * Full list as last passed to showDialog. Searching never changes it, so clearing the search
     * box can always restore it.
     */
    private List<ParametersItem> oldList = new ArrayList<>();
    private OnPostListener listener;
    private boolean isSel = false;
    /**
     * Latest selection reported by the adapter. showDialog empties it, so Post sends an empty list
     * until the adapter reports again.
     */
    List<ParametersItem> items = new ArrayList<>();

    public SearchParametersDialog(Context context) {
        super(context);
        mContext = context;
        // Called directly rather than through Dialog's lifecycle. requestFeature must run before
        // setContentView adds content, and it does because onCreate starts with it.
        onCreate();
    }

    protected void onCreate() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_parameters);
        Window dialogWindow = getWindow();
        // A fully transparent window background, so only the layout's own background is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300);
        lp.width = width;
        // Width comes from dimen_300 and height wraps the content. setHeight later caps the height
        // once the window has focus.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        etSearch = findViewById(R.id.et_dialog_top_search);
        tvCancel = findViewById(R.id.tv_search_par_cancel);
        tvPost = findViewById(R.id.tv_search_par_post);
        tvTitle = findViewById(R.id.tv_search_par_dialog);
        tvCancel.setOnClickListener(this);
        tvPost.setOnClickListener(this);

        rvParameters = findViewById(R.id.rl_search_par_dialog);
        rvParameters.setLayoutManager(new LinearLayoutManager(mContext));
        rvParameters.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ParametersDialogAdapter(mContext);
        rvParameters.setAdapter(mAdapter);
        mAdapter.setSelItemListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the empty check, so even an empty search
                    // closes it.
                    immDown();
                    String mHttpSearch = v.getText().toString();
                    if (TextUtils.isEmpty(mHttpSearch)) {
                        // An empty query leaves the shown list as it is. Returning false on every
                        // path lets the editor's default handling run as well.
                        return false;
                    }
                    // This local list shadows the items field, so a search never touches the
                    // selection that Post sends.
                    List<ParametersItem> items = new ArrayList<>();
                    for (int i = 0; i < oldList.size(); i++) {
                        if (TextUtils.equals(oldList.get(i).getName().toLowerCase(), mHttpSearch.toLowerCase())) {
                            items.add(oldList.get(i));
                            // Names are compared whole and in lower case, and the loop stops at
                            // the first hit. For example, with names "ABS" and "abs" and the query
                            // "Abs", only "ABS" is shown. With no hit, the adapter keeps its
                            // current list.
                            mAdapter.setData(items);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Once the box is emptied, the full oldList is
                // shown again.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    mAdapter.setData(oldList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void immDown() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        // Runs only when focus is gained, when the decor view has a measured height to compare.
        setHeight();
    }

    private void setHeight() {
        Window dialogWindow = getWindow();
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //窗口的背景图的高度
        int decorView = dialogWindow.getDecorView().getHeight();
        // For example, on a 2000 px tall screen the limit is 1200. A 1500 px decor is fixed at
        // 1200 px, while a 900 px decor keeps wrap-content.
        if (decorView >= (int) (0.6 * dm.heightPixels)) {
            lp.height = (int) (0.6 * dm.heightPixels);
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialogWindow.setAttributes(lp);
    }

    //显示Dialog
    public void showDialog(List<ParametersItem> lists, String title) {
        // Does nothing while the dialog is already showing, so a second call cannot swap the list
        // underneath the user.
        if (!isShowing()) {
            oldList.clear();
            oldList.addAll(lists);
            mAdapter.setData(lists);
            items.clear();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                TextUtils.equals(title, mContext.getResources().getString(R.string.search_advanced_all_models));
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Height is reset to wrap-content before each show, so a 60% cap from an earlier
            // showing does not carry over until setHeight runs again.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_par_cancel:
                dismiss();
                break;
            case R.id.tv_search_par_post:
                if (listener != null) {
                    // The listener receives the items field itself, which the next showDialog or
                    // adapter report clears and refills.
                    listener.onPostComment(items);
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setPostListener(OnPostListener listener) {
        this.listener = listener;
    }

    public interface OnPostListener {
        void onPostComment(List<ParametersItem> items);
    }

    @Override
    public void onSelItemClick(List<ParametersItem> items) {
        // Copies the entries into the field's own list rather than keeping the adapter's list.
        this.items.clear();
        this.items.addAll(items);
    }
}
