/*
 * Shows a video's comments in a bottom drawer and lets a logged-in user post one. The host sets
 * the video id, analytics params and comment count. Opening the drawer fetches the first page if
 * nothing is loaded, and pull-to-refresh or load-more appends further pages using the server's
 * page_id cursor. A successful post resets the cursor and reloads from the first page, and
 * resetDrawer clears all state so the drawer can be reused for another video. A global layout
 * listener pads the activity's content root while the keyboard is up, and empty or network-error
 * views are added as siblings of the comment list.
 */
package com.veldadex.android.smallvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.EndlessRecyclerOnScrollListener;
import com.veldadex.android.Utils.KeyboardUtil;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.smallvideo.adapter.CommentReplyAdapter;
import com.veldadex.android.smallvideo.bean.VideoCommentBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.drawer.Drawer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class CommentDrawer extends Drawer implements View.OnClickListener {
    private static final String TAG = "CommentDrawer";
    private Context context;
    private EditText commentEditView;
    private ImageView commentSendView;
    private ImageView closeView;
    private RecyclerView commentsRvView;
    private TextView titleView;
    private SmartRefreshLayout commentRefreshLayout;
    private RefreshLayout mRefreshLayout;
    private ClassicsFooter commentFooter;
    private ProgressBar commentLoadingView;
    /**
     * Every page fetched so far, in arrival order; the whole list is handed to the adapter after
     * each page is appended.
     */
    private List<VideoCommentBean.Data> mItemList = new ArrayList<>();

    private CommentReplyAdapter commentReplyAdapter;
    private long videoId;
    private UmsParamUtil.UmsParamsEntity umsParamsEntity;

    /**
     * Set for the whole life of a create request, so taps on the send button while a post is in
     * flight are ignored.
     */
    private boolean isCommentSending = false;
    /**
     * Copied from the server's has_more flag; once false, refresh and load-more only end the
     * spinner and make no request.
     */
    private boolean isHasMore = true;
    /**
     * Lets the keyboard-shown branch of the layout listener run once per keyboard appearance
     * rather than on every layout pass.
     */
    private boolean showKeyboard = false;
    private int operation = 0;
    /**
     * Paging cursor sent as page_id: "0" requests the first page, and each non-empty response
     * replaces it with the server's next page_id.
     */
    private String pageId = "0";

    public CommentDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrawer();
    }

    private void initDrawer() {
        setCancelButtonEnable(false);

        View drawerChildView = getDrawer().getContent();
        if (null != drawerChildView) {
            drawerChildView.setBackground(null);
        }
        setTransHalfBackground(Color.parseColor("#7f000000"));//设置动画结束后，剩余手机屏幕的透明度

        // Inflated without a parent, so the layout params are set explicitly below before the view
        // is added to the drawer.
        View commentLayout = LayoutInflater.from(context).inflate(R.layout.video_comment_drawer_layout, null);
        titleView = commentLayout.findViewById(R.id.comments_title);
        closeView = commentLayout.findViewById(R.id.comments_close);
        closeView.setOnClickListener(this);

        commentRefreshLayout = commentLayout.findViewById(R.id.comment_layout);
        commentRefreshLayout.setEnableRefresh(true);
        commentsRvView = commentLayout.findViewById(R.id.comment_recycler_view);
        commentFooter = commentLayout.findViewById(R.id.comment_footer_view);

        //评论输入
        commentEditView = commentLayout.findViewById(R.id.comment_edit_view);
        commentSendView = commentLayout.findViewById(R.id.comment_send_view);
        commentSendView.setOnClickListener(this::onClick);
        commentLoadingView = commentLayout.findViewById(R.id.comment_loading_view);

        int height = AppScreenMgr.getScreenHeight(context);
        // The panel takes 63% of the screen height; for example, a 2000 px screen gives (int)(2000
        // * 0.63) = 1260 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.63));
        commentLayout.setLayoutParams(params);
        addDrawerChildView(commentLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        commentsRvView.setLayoutManager(layoutManager);
        commentsRvView.setItemAnimator(new DefaultItemAnimator());
        commentReplyAdapter = new CommentReplyAdapter(context, 1);
        commentsRvView.setAdapter(commentReplyAdapter);
        commentsRvView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
            }
        });

        // data init . . .
        operation = 0;
        // Refresh and load-more run the same path: neither resets pageId, so both fetch the page
        // after the last one loaded and append it.
        commentRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Kept so loadFinish can stop this layout's spinner when the network callback
                // arrives.
                mRefreshLayout = refreshlayout;
                if (!isHasMore) {
                    loadFinish();
                    return;
                }
                initData();
            }
        });
        commentRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mRefreshLayout = refreshlayout;
                if (!isHasMore) {
                    loadFinish();
                    return;
                }
                initData();
            }
        });

        commentEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the send button's background changes here; spaces are stripped before the
                // length check, so "  " becomes "" and keeps the normal background.
                if (s == null) {
                    return;
                }
                String text = s.toString();
                String str = text.replaceAll(" ", "");
                if (str.length() > 0) {
                    commentSendView.setBackgroundResource(R.drawable.comment_send_focus_bg);
                } else {
                    commentSendView.setBackgroundResource(R.drawable.comment_send_normal_bg);
                }
            }
        });

        // adjustInputView casts the context to Activity, so this drawer must be created with an
        // Activity context.
        adjustInputView();
    }

    /**
     * Only stores the id. openDrawer fetches only when the list is empty, so switching videos
     * needs resetDrawer first or the old comments stay.
     */
    public void updateVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void updateCommentCounts(int counts) {
        refreshTitleView(counts);
    }

    /**
     * 调整评论输入框在显示键盘时的位置
     */
    private void adjustInputView() {
        // The cast throws ClassCastException if the view was inflated with a non-Activity context.
        Activity activity = (Activity) this.getContext();
        final View decorView = activity.getWindow().getDecorView();
        final View activityRoot = activity.findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        //获得ViewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, activityRoot));
    }

    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View activityRoot) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the drawer is closed, keyboards opened by other inputs leave the root
                // padding untouched.
                if (!isOpenDrawer()) {
                    return;
                }

                //判断窗口可见区域大小
                Rect r = new Rect();
                //获取屏幕的可见区域大小
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = decorView.getContext().getResources()
                        .getDisplayMetrics().heightPixels;

                //计算出键盘的高度
                int heightDiff = screenHeight - (r.bottom);
                // The keyboard height is the screen height minus the visible frame's bottom; for
                // example, 2000 − 1200 = 800 px of bottom padding. Any positive difference counts
                // as the keyboard being shown.
                if (heightDiff > 0) {
                    // Users who are not logged in never get the send button or the padding,
                    // because this whole branch is skipped for them.
                    if (!showKeyboard && LoginUtil.isLogin(context)) {
                        commentSendView.setVisibility(View.VISIBLE);
                        showKeyboard = true;
                        if (activityRoot.getPaddingBottom() != heightDiff) {
                            //在键盘显示时，将根布局向上推一段距离
                            activityRoot.setPadding(0, 0, 0, heightDiff);
                        }
                    }
                } else {
                    // Runs on every layout pass with no visible overlap; the padding check avoids
                    // calling setPadding when it is already 0.
                    if (activityRoot.getPaddingBottom() != 0) {
                        //键盘隐藏，将根布局的padding设为0
                        activityRoot.setPadding(0, 0, 0, 0);
                    }
                    showKeyboard = false;
                }
            }
        };
    }

    /**
     * Returns the drawer to its initial state so the next openDrawer fetches the first page again.
     * Setting videoId to 0 also makes any response still in flight for the previous video fail the
     * requestVideoId check in initData and be dropped.
     */
    public void resetDrawer() {
        MyLog.d("CommonDrawer", "-------> resetDrawer");
        isHasMore = true;
        isCommentSending = false;
        showKeyboard = false;
        videoId = 0;
        operation = 0;
        pageId = "0";
        mItemList.clear();
        titleView.setText(context.getString(R.string.small_video_comment));
        commentEditView.setText("");
        commentSendView.setVisibility(View.GONE);
        commentSendView.setBackgroundResource(R.drawable.comment_send_normal_bg);

        removePageEmpty(commentsRvView);
        commentReplyAdapter.clearData();
    }

    public void setUmsParams(UmsParamUtil.UmsParamsEntity umsParams) {
        this.umsParamsEntity = umsParams;
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
        // Reopening with comments already loaded shows them without a new request.
        if (mItemList.isEmpty()) {
            initData();
        }
    }

    @Override
    public void closeDrawer() {
        super.closeDrawer();
        // Hides the soft keyboard as well, which in turn lets the layout listener drop the root
        // padding.
        KeyboardUtil.hideKeyboard((Activity) context);
    }

    /**
     * Fetches one page of up to 10 comments for obj_type 2 and the current videoId, starting at
     * pageId. The loading spinner is shown only when no empty-state view is already a sibling of
     * the list.
     */
    private void initData() {
        if (!showErrorpage(commentsRvView)) {
            commentLoadingView.setVisibility(View.VISIBLE);
        }
        // Captured at request time so a response that arrives after the video changed can be
        // recognised and ignored.
        final long requestVideoId = videoId;
        RxHttp.get("reply/reply/get_replylist_more")
                .baseUrl(UrlContact.BASE_URL)
                .params("take_count", "10")
                .params("page_id", pageId)
                .params("obj_type", "2")
                .params("obj_id", String.valueOf(videoId))
                .params("target_reply_count", "1")
                .execute(new SimpleCallBack<VideoCommentBean>() {
                    @Override
                    public void onSuccess(VideoCommentBean videoCommentBean) {
                        if (requestVideoId != videoId) {
                            return;
                        }
                        commentLoadingView.setVisibility(View.GONE);
                        // Called before the data check, so an empty response still ends the
                        // refresh or load-more spinner as a success.
                        loadFinish(true);
                        if (videoCommentBean != null && videoCommentBean.getData() != null && !videoCommentBean.getData().isEmpty()) {
                            // The next request continues from the server's page_id; an empty
                            // response leaves pageId and isHasMore unchanged.
                            pageId = videoCommentBean.getPage_id();
                            removePageEmpty(commentsRvView);
                            mItemList.addAll(videoCommentBean.getData());
                            commentReplyAdapter.setData(mItemList);
                            isHasMore = videoCommentBean.getHas_more();
                            commentFooter.setNoMoreData(!isHasMore);
                        } else {
                            // An empty response adds the empty view only when operation is 0;
                            // otherwise the list already shown is left as it is.
                            if (operation == 0) {
                                addPageEmpty(context, commentsRvView);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Unlike onSuccess, this path does not compare the video id; it hides the
                        // spinner, adds the empty or network-error view unless operation is 2, and
                        // reports the load as failed.
                        commentLoadingView.setVisibility(View.GONE);
                        if (operation != 2) {
                            addPageEmpty(context, commentsRvView);
                        }
                        loadFinish();
                    }
                });

        // The analytics event is posted 200 ms after every fetch is issued, including refreshes,
        // load-more and the reload after a post.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                UmsHelper.onEvent(context, "object_more_comment_click", "verticle_video", UmsParamUtil.getParams(umsParamsEntity));
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            closeDrawer();
        } else if (view == commentSendView) {
            // A second tap while a post is pending does nothing.
            if (!isCommentSending) {
                sendComment();
            }
        }
    }

    private void sendComment() {
        // The flag is raised before the content check, so the empty-text path must clear it again.
        // TextUtils.isEmpty does not trim, so a comment of only spaces passes this check.
        isCommentSending = true;
        String content = commentEditView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            isCommentSending = false;
            return;
        }
        // Posts the text against the current videoId with the user token held in
        // Consts.USER_TOKEN; obj_class_id is sent as "0".
        RxHttp.post("reply/reply/create_reply")
                .baseUrl(UrlContact.BASE_URL)
                .params("obj_type", "2")
                .params("obj_id", String.valueOf(videoId))
                .params("obj_class_id", "0")
                .params("content", content)
                .params("user_token", Consts.USER_TOKEN)
                .execute(new SimpleCallBack<VideoCommentBean.Data>() {
                    @Override
                    public void onSuccess(VideoCommentBean.Data dataBean) {
                        AppToastMgr.shortTopToast(context, context.getString(R.string.comment_success), 0);
                        // Clears the cursor and the local list, then reloads from the first page
                        // so the new comment comes back from the server. The adapter keeps its old
                        // rows until that reload returns data.
                        pageId = "0";
                        mItemList.clear();
                        initData();
                        commentEditView.setText("");
                        isCommentSending = false;
                        UmsHelper.onEvent(context, "object_comment_click", "verticle_video", UmsParamUtil.getParams(umsParamsEntity));
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Clears the flag so the user can retry; the typed text stays in the input
                        // field.
                        AppToastMgr.shortTopToast(context, context.getString(R.string.comment_failed), 3);
                        isCommentSending = false;
                    }
                });
    }

    private void refreshTitleView(int counts) {
        // A count of 1 uses the singular title and larger counts the plural, so 5 gives the plural
        // string followed by "(5)". Zero or negative counts show the plain singular title with no
        // number.
        if (counts == 1) {
            titleView.setText(context.getString(R.string.small_video_comment).concat("(1)"));
        } else if (counts > 1) {
            titleView.setText(context.getString(R.string.small_video_comments).concat("(").
                    concat(String.valueOf(counts)).concat(")"));
        } else {
            titleView.setText(context.getString(R.string.small_video_comment));
        }
    }

    /**
     * Reports the load as failed, as used by the has-no-more paths and by request errors.
     */
    private void loadFinish() {
        loadFinish(false);
    }

    private void loadFinish(boolean success) {
        try {
            // Both calls pass the same success flag, and both are called whichever of refresh or
            // load-more started the request.
            mRefreshLayout.finishRefresh(success);
            mRefreshLayout.finishLoadMore(success);
        } catch (Exception e) {
            // mRefreshLayout stays null until the first refresh or load-more
        }
    }

    /**
     * Picks the empty-comments layout when the network is reachable and the network-error layout
     * when it is not. Either view is added to the list's parent, which must be a ViewGroup, and
     * each call adds a new view.
     */
    public void addPageEmpty(Context ctx, View mainView) {
        if (NetUtil.checkNetworkState(ctx)) {
            View emptyView = LayoutInflater.from(ctx).inflate(R.layout.module_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_text_title)).setVisibility(View.INVISIBLE);
            ((TextView) emptyView.findViewById(R.id.empty_hint)).setText(ctx.getString(R.string.small_video_empty_comment_text));
            ((TextView) emptyView.findViewById(R.id.empty_subhint)).setText(ctx.getString(R.string.small_video_empty_subcomment_text));
            if (emptyView.getParent() != null) {
                ViewGroup parent = (ViewGroup) emptyView.getParent();
                parent.removeView(emptyView);
            }
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) mainView.getParent()).addView(emptyView);
        } else {
            View emptyView = LayoutInflater.from(ctx).inflate(R.layout.module_net_error_layout, null);
            if (emptyView.getParent() != null) {
                ViewGroup parent = (ViewGroup) emptyView.getParent();
                parent.removeView(emptyView);
            }
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) mainView.getParent()).addView(emptyView);
        }
    }

    /**
     * True when any direct sibling of the list carries the id R.id.module_empty_layout; initData
     * uses this to skip the loading spinner over an empty-state view.
     */
    private boolean showErrorpage(View mainView) {
        boolean flag = false;
        ViewGroup parent = (ViewGroup) mainView.getParent();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (parent.getChildAt(i).getId() == R.id.module_empty_layout) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Walks the children from last to first, so removing one does not shift the indices still to
     * be checked; every child with the matching id is removed.
     */
    public void removePageEmpty(View mainView) {
        if (mainView == null || mainView.getParent() == null) return;
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            int count = parent.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                if (parent.getChildAt(i) != null && parent.getChildAt(i).getId() == R.id.module_empty_layout) {
                    parent.removeView(parent.getChildAt(i));
                }
            }
        }
    }
}
