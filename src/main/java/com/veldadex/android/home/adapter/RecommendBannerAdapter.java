/*
 * Runs an endlessly scrolling banner ViewPager, mapping each pager position to position modulo the
 * list size. A banner with source_type 1 shows a WebView that loads source_url; any other banner
 * shows its image through Glide. Each banner index's view is cached in viewBeanHashMap. When that
 * cached view is still attached to a parent, a new view is inflated and recorded in
 * viewBeanReplaceHashMap instead. destroyItem tears down the page's WebView and drops the view
 * from both maps, and getItemPosition returns POSITION_NONE so that notifyDataSetChanged rebuilds
 * every page.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.home.bean.AdapterViewBean;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.research.view.CarVRActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecommendBannerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Must not be empty, because instantiateItem takes the position modulo its size, and a modulo
     * by zero throws ArithmeticException.
     */
    private List<BannerBean.ResultBean._$2Bean> bannerList;
    private LayoutInflater layoutInflater;
    /**
     * Page views are cached by list index, so each banner's view and loaded web page can be reused
     * on later laps until the page is destroyed. The replace map holds the extra views inflated while a cached view is still
     * attached.
     */
    private HashMap<Integer, AdapterViewBean> viewBeanHashMap = new HashMap<>();
    private HashMap<Integer, AdapterViewBean> viewBeanReplaceHashMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    public RecommendBannerAdapter(Context context, List<BannerBean.ResultBean._$2Bean> bannerData) {
        bannerList = bannerData;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An effectively unbounded count lets the pager keep scrolling in either direction. Real
        // content comes from the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        // Wraps the pager position onto the list. For example, with 3 banners, position 7 gives
        // index 1.
        int position_index = position % bannerList.size();
        View convertView = null;
        AdapterViewBean adapterViewBean;
        ImageView imageView = null;
        WebView webView = null;
        final BannerBean.ResultBean._$2Bean currentBanner;
        //指定滚动轮到哪个index
        if (position_index < bannerList.size()) {
            currentBanner = bannerList.get(position_index);
        } else {
            currentBanner = null;
        }

        // A cached entry is reused only when the map holds more entries than the index and has one
        // stored under it. Otherwise a new view is inflated and stored under the index, replacing
        // any entry already there.
        if (viewBeanHashMap.size() > position_index && viewBeanHashMap.get(position_index) != null) {
            adapterViewBean = viewBeanHashMap.get(position_index);
            imageView = adapterViewBean.getBannerImg();
            webView = adapterViewBean.getWebView();
            convertView = adapterViewBean.getRootView();

        } else {
            convertView = layoutInflater.inflate(R.layout.recommend_banner_layout, container, false);
            imageView = (ImageView) convertView.findViewById(R.id.banner_img);
            webView = (WebView) convertView.findViewById(R.id.webview);
            // Makes the WebView follow the page's viewport meta tag for its layout width.
            webView.getSettings().setUseWideViewPort(true);
            adapterViewBean = new AdapterViewBean(convertView, imageView, webView, false);
            viewBeanHashMap.put(position_index, adapterViewBean);
        }
        if (currentBanner != null) {
            //如果 hashmap 中的view已经添加到 viewGroup，从 replaceMap中取
            if ((ViewGroup) convertView.getParent() != null) {
                // The replacement view is new, so its load flag is false and the web banner loads
                // its URL again in it.
                convertView = layoutInflater.inflate(R.layout.recommend_banner_layout, container, false);
                imageView = (ImageView) convertView.findViewById(R.id.banner_img);
                webView = (WebView) convertView.findViewById(R.id.webview);
                webView.getSettings().setUseWideViewPort(true);
                adapterViewBean = new AdapterViewBean(convertView, imageView, webView, false);
                viewBeanReplaceHashMap.put(position_index, adapterViewBean);
                // Reading back right after the put returns the same bean, so the rest of the
                // method works on the replacement.
                adapterViewBean = viewBeanReplaceHashMap.get(position_index);

            } else {
                adapterViewBean = viewBeanHashMap.get(position_index);
            }

            if (currentBanner.getSource_type() == 1) {
                if (adapterViewBean == null) {
                    adapterViewBean = viewBeanReplaceHashMap.get(position_index);
                    if (adapterViewBean == null) {
                        convertView = layoutInflater.inflate(R.layout.recommend_banner_layout, container, false);
                        imageView = (ImageView) convertView.findViewById(R.id.banner_img);
                        webView = (WebView) convertView.findViewById(R.id.webview);
                        webView.getSettings().setUseWideViewPort(true);
                        adapterViewBean = new AdapterViewBean(convertView, imageView, webView, false);
                        viewBeanHashMap.put(position_index, adapterViewBean);
                    }
                }

                // The flag prevents reloading the URL when a cached view is shown again. Only the
                // first display of a bean loads the page.
                if (!adapterViewBean.isLoadWebView()) {
                    webView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // The language parameter is appended with "&", so the result is only a
                    // well-formed query when source_url already has one.
                    webView.loadUrl(currentBanner.getSource_url() + "&prod_country=" + LanguageUtil.getLanguageType());
                    adapterViewBean.setLoadWebView(true);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }

            } else {
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Non-web banners show the image at source_url, with error_car_bg shown if the
                // load fails.
                GlideLoadUtils.getInstance().glideLoad(mContext, bannerList.get(position_index).getSource_url(), R.mipmap.error_car_bg, imageView);

            }

            final BannerBean.ResultBean._$2Bean finalCurrentBanner = currentBanner;
            // Clicks on the root view report target_url. The WebView's own taps are handled by the
            // touch listener below.
            convertView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(finalCurrentBanner.getTarget_url());
                }
            });


            // Tells taps on the WebView apart from drags. Returning true consumes the event, so
            // the WebView's own touch handling only sees the up event of a tap.
            webView.setOnTouchListener(new View.OnTouchListener() {
                float DownX;
                float DownY;
                float moveX;
                float moveY;
                Long currentMS;

                @Override
                public boolean onTouch( View v,  MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            DownX = event.getX();
                            DownY = event.getY();
                            moveX = 0;
                            moveY = 0;
                            currentMS = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Movement adds up the absolute distance of each move event, so a
                            // back-and-forth motion also counts. For example, steps of +10 and
                            // then -12 add up to 22, which is too far for a tap.
                            moveX += Math.abs(event.getX() - DownX);
                            moveY += Math.abs(event.getY() - DownY);

                            DownX = event.getX();
                            DownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // a short touch with little movement counts as a click
                            if (System.currentTimeMillis() - currentMS < 200) {
                                // A tap means an up event within 200 ms of the down event, with
                                // under 20 pixels of accumulated movement on each axis.
                                if (moveX < 20 && moveY < 20) {
                                    MyLog.e("hzq", finalCurrentBanner.getTarget_url());

                                    // Opens CarVRActivity with target_url and sub_title as "name",
                                    // and then also notifies the click listener.
                                    Intent intent = new Intent(mContext, CarVRActivity.class);
                                    intent.putExtra("url", finalCurrentBanner.getTarget_url());
                                    intent.putExtra("name", finalCurrentBanner.getSub_title());
                                    mContext.startActivity(intent);

                                    if (onItemClickListener != null) {
                                        onItemClickListener.onItemClick(finalCurrentBanner.getTarget_url());
                                    }
                                    // Returns false for a tap so the WebView also receives this up
                                    // event.
                                    return false;
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        View view = (View) object;
        WebView webView = (WebView) view.findViewById(R.id.webview);
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Stops the page, turns off JavaScript, clears history and content, and destroys the
            // WebView. The cached bean still points at it, which is why it is removed from the
            // maps below.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();

        }
        // Removes by view identity, so the next instantiateItem for this index inflates a new view
        // and does not reuse the destroyed one.
        removeCachedView(viewBeanHashMap, view);
        removeCachedView(viewBeanReplaceHashMap, view);
        container.removeView((View) object);
    }

    /**
     * Removes through the iterator so that entries can be deleted during the walk without a
     * ConcurrentModificationException. Every entry whose root view is this view is removed.
     */
    private static void removeCachedView(HashMap<Integer, AdapterViewBean> map, View view) {
        Iterator<AdapterViewBean> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRootView() == view) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemPosition( Object object) {
        // Marks every page as gone, so a data change makes the pager destroy and recreate all
        // pages.
        return POSITION_NONE;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String url);
    }
}
