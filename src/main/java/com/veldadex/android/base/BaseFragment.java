/*
 * Base for the app's fragments: onCreate builds the Dagger component that injects service, and the
 * same placeholder helpers as BaseActivity are offered. Visibility arrives from three sources,
 * onHiddenChanged, setUserVisibleHint and onResume/onPause, and all route to onVisible or
 * onHidden. onVisible calls lazyLoad each time and starts a page view, onHidden ends it, and
 * isLastVisible keeps begin and end strictly alternating.
 */
package com.veldadex.android.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.net.NetworkModule;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;

import java.io.File;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Last value passed to onHiddenChanged; onResume and onPause ignore visibility changes while
     * hidden.
     */
    private boolean isHidden = false;
    /**
     * Defaults to true so a fragment never given a hint counts as visible to the user.
     */
    private boolean mIsUserVisibleHint = true;
    /**
     * True between umsPvBegin and umsPvEnd; it stops a second begin when visibility is signalled
     * twice in a row.
     */
    private boolean isLastVisible = false;
    /**
     * onResume skips onVisible while this is true; onResume and onPause both clear it.
     */
    private boolean isExecuteOnVisible = false;
    /**
     * The first false hint only clears this flag, since nothing was shown yet to end; later false
     * hints call onHidden.
     */
    private boolean mIsFirstUserVisibleHint = true;

    public Deps deps;
    @Inject
    public NodeosApi service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs after the fragment attaches.
        File httpCacheDirectory = new File(getActivity().getCacheDir(), "responses");
        deps = DaggerDeps.builder()
                .networkModule(new NetworkModule(httpCacheDirectory))
                .build();
        deps.inject(BaseFragment.this);
        isLastVisible = false;
    }

    /**
     * Called on every onVisible, not once, so implementations must guard against reloading
     * themselves.
     */
    protected abstract void lazyLoad();

    protected void umsPvBegin() {
        if (getUmsEvent() != null && !TextUtils.isEmpty(getUmsEvent().getEventId())) {
            UmsHelper.pvBegin(App.getContext(), getUmsEvent().getEventId(), getUmsEvent().getActivity(), UmsParamUtil.getParams(getUmsEvent()));
        }
    }

    protected void umsPvEnd() {
        if (getUmsEvent() != null && !TextUtils.isEmpty(getUmsEvent().getEventId())) {
            UmsHelper.pvEnd(App.getContext(), getUmsEvent().getEventId(), getUmsEvent().getActivity());
        }
    }

    protected abstract UmsParamUtil.UmsParamsEntity getUmsEvent();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onVisible or onHidden runs before isHidden is updated.
        if (hidden) {
            onHidden();
        } else {
            onVisible();
        }
        isHidden = hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsUserVisibleHint = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            if (!mIsFirstUserVisibleHint) {
                onHidden();
            }
            mIsFirstUserVisibleHint = false;
        }
    }

    /**
     * lazyLoad runs even when a page view is already open; only the page-view start is guarded.
     */
    protected void onVisible() {
        lazyLoad();
        if (!isLastVisible) {
            //PV 开始
            umsPvBegin();
            isLastVisible = true;
        }
    }


    protected void onHidden() {
        if (isLastVisible) {
            //PV 结束
            umsPvEnd();
            isLastVisible = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Needs a true visibility hint and a shown fragment, so a pager page that is off screen
        // does not count as visible on resume.
        if (getUserVisibleHint() && !isHidden && !isExecuteOnVisible) {
            onVisible();
        }
        if (isExecuteOnVisible) {
            isExecuteOnVisible = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the onResume condition, so a page view opened on resume is ended on pause.
        if (!isHidden && mIsUserVisibleHint) {
            onHidden();
        }
        isExecuteOnVisible = false;
    }


    /**
     * Same as BaseActivity.addPageEmpty: empty layout when online, network-error layout when
     * offline, added to child's ViewGroup parent.
     */
    public void addPageEmpty(Context context, View child) {
        if (NetUtil.checkNetworkState(context)) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.module_empty_layout, null);
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) child.getParent()).addView(emptyView);
        } else {
            View netErrorView = LayoutInflater.from(context).inflate(R.layout.module_net_error_layout, null);
            if (netErrorView.getParent() != null) {
                ((ViewGroup) netErrorView.getParent()).removeView(netErrorView);
            }
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) child.getParent()).addView(netErrorView);
        }
    }

    /**
     * Removes the first sibling with id module_empty_layout and stops there.
     */
    public void removePageEmpty(View mChild) {
        int count = ((ViewGroup) mChild.getParent()).getChildCount();
        ViewGroup viewGroup = (ViewGroup) mChild.getParent();
        for (int i = 0; i < count; i++) {
            int id = viewGroup.getChildAt(i).getId();
            if (id == R.id.module_empty_layout) {
                View empty = viewGroup.getChildAt(i);
                viewGroup.removeView(empty);
                break;
            }
        }
    }

    /**
     * Always adds the no-results layout, whatever the network state.
     */
    public void addPageNoResults(Context context, View child) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.module_no_results_layout, null);
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) child.getParent()).addView(emptyView);
    }

    /**
     * Removes the first sibling with id module_no_results_layout and stops there.
     */
    public void removePageNoResults(View mChild) {
        int count = ((ViewGroup) mChild.getParent()).getChildCount();
        ViewGroup viewGroup = (ViewGroup) mChild.getParent();
        for (int i = 0; i < count; i++) {
            int id = viewGroup.getChildAt(i).getId();
            if (id == R.id.module_no_results_layout) {
                View empty = viewGroup.getChildAt(i);
                viewGroup.removeView(empty);
                break;
            }
        }
    }

}
