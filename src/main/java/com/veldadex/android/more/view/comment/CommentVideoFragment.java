/*
 * Shows a web page of comments in a SuperWebView and loads it as soon as the view is created. The
 * URL is WEB_BASE_URL plus "my/comments" plus a query built from a map that holds type "2" and the
 * web view's public parameters. The sibling fragments send "1" and "3" instead. onDestroy clears
 * the web view's cookie cache if the view is still bound.
 */
package com.veldadex.android.more.view.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.SuperWebView;

import java.util.HashMap;
import java.util.Map;

public class CommentVideoFragment extends BaseFragment {

    private Context mContext;
    @BindView(R.id.wv_news_web)
    SuperWebView mWvNewsWeb;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_comment, parent, false);
        mContext = getActivity();
        // Binding must run before mWvNewsWeb is used below.
        ButterKnife.bind(this, view);
        //设置公共参数
        Map<String, String> arguments = new HashMap<>();
        arguments.put("type", "2");
        // The returned map, not the local one passed in, is what gets encoded into the query.
        arguments = mWvNewsWeb.publicParameters(arguments);
        String url = Consts.WEB_BASE_URL + "my/comments" + mWvNewsWeb.changeMapToArguments(arguments);
        mWvNewsWeb.loadUrl(url);
        return view;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips cleanup when the view was never bound or its binding has already
        // been cleared.
        if (mWvNewsWeb != null) {
            //删除缓存
            mWvNewsWeb.clearWebViewCookieCache();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns no event entity for this fragment.
        return null;
    }
}
