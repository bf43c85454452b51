/*
 * A DialogFragment pinned to the bottom of the screen with a copy-link row, two share rows and a
 * cancel row, all sharing this class as click handler. Share data goes in through chained setters
 * before showing and is kept across recreation by onSaveInstanceState and onCreate. A tap on any
 * row other than cancel first reports the view id to the action listener, then copies the link or
 * sends an ACTION_SEND intent, reports SHARE_SUCCESS to the status listener if that worked, and
 * dismisses the sheet.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;

/**
 * Bottom sheet to share a page: copy its link, or send it to Facebook or Twitter (through the
 * system share sheet when that app is missing). The status listener gets 200 once the link was
 * copied or handed to a sharing app.
 */
public class ShareActionSheetDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The only status value ever passed to onShareStatus; a failure simply produces no call.
     */
    public static final int SHARE_SUCCESS = 200;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private String shareTitle;
    private String shareUrl;
    private String shareThumbUrl;
    private String shareContent;
    /**
     * Controls only whether the copy-link row is visible.
     */
    private boolean shareCopyLink;
    private ShareActionClickListener actionClickListener;
    private SharedStatusCallBack shareStatusListener;

    public interface ShareActionClickListener {
        /** The id of the tapped action view (R.id.tv_copy_link, tv_item_face_book, tv_item_twitter). */
        void onActionClick(int shareAction);
    }

    public interface SharedStatusCallBack {
        void onShareStatus(int state);
    }

    public static ShareActionSheetDialog newInstance() {
        return new ShareActionSheetDialog();
    }

    public ShareActionSheetDialog setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareActionSheetDialog setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareActionSheetDialog setShareThumbUrl(String shareThumbUrl) {
        this.shareThumbUrl = shareThumbUrl;
        return this;
    }

    public ShareActionSheetDialog setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public ShareActionSheetDialog setShareCopyLink(boolean shareCopyLink) {
        this.shareCopyLink = shareCopyLink;
        return this;
    }

    public ShareActionSheetDialog setActionClickListener(ShareActionClickListener listener) {
        this.actionClickListener = listener;
        return this;
    }

    public ShareActionSheetDialog setShareStatusListener(SharedStatusCallBack listener) {
        this.shareStatusListener = listener;
        return this;
    }

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the five share fields are stored in the Bundle; the two listeners are not part of
        // the saved state and are null in a recreated dialog until set again.
        if (savedInstanceState != null) {
            shareTitle = savedInstanceState.getString("share_title");
            shareUrl = savedInstanceState.getString("share_url");
            shareThumbUrl = savedInstanceState.getString("share_thumb_url");
            shareContent = savedInstanceState.getString("share_content");
            shareCopyLink = savedInstanceState.getBoolean("share_copy_link");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("share_title", shareTitle);
        outState.putString("share_url", shareUrl);
        outState.putString("share_thumb_url", shareThumbUrl);
        outState.putString("share_content", shareContent);
        outState.putBoolean("share_copy_link", shareCopyLink);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_action_sheet, container, false);
        View copy = view.findViewById(R.id.tv_copy_link);
        // GONE rather than INVISIBLE, so a hidden copy row takes no space in the sheet.
        copy.setVisibility(shareCopyLink ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(this);
        view.findViewById(R.id.tv_item_face_book).setOnClickListener(this);
        view.findViewById(R.id.tv_item_twitter).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists only once the dialog has been created, so its styling is applied here
        // rather than in onCreateView.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel leaves early, so neither listener hears about it.
        if (id == R.id.tv_share_cancel) {
            dismiss();
            return;
        }
        // The action listener is told about the tap before the copy or share is attempted,
        // whatever the outcome.
        if (actionClickListener != null) {
            actionClickListener.onActionClick(id);
        }
        Context context = requireContext();
        boolean done;
        if (id == R.id.tv_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(shareTitle, shareUrl));
            AppToastMgr.shortToast(context, context.getString(R.string.share_link_copied), 0);
            done = true;
        } else {
            // Any non-cancel id other than the copy and Facebook rows sends to the Twitter
            // package.
            done = send(context, id == R.id.tv_item_face_book ? FACEBOOK_PACKAGE : TWITTER_PACKAGE);
        }
        // Copying always counts as success; sending counts only if send found an activity to open.
        if (done && shareStatusListener != null) {
            shareStatusListener.onShareStatus(SHARE_SUCCESS);
        }
        // The sheet is dismissed whether or not the share succeeded.
        dismiss();
    }

    private boolean send(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        // With content "Hi" and URL u the text is "Hi\nu"; with null or empty content it is just
        // u.
        String text = TextUtils.isEmpty(shareContent) ? shareUrl : shareContent + "\n" + shareUrl;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Clearing the package turns the same intent into an open share, shown through the
            // system chooser titled with shareTitle; false is returned only if even that cannot
            // start.
            intent.setPackage(null);
            try {
                context.startActivity(Intent.createChooser(intent, shareTitle));
                return true;
            } catch (ActivityNotFoundException none) {
                return false;
            }
        }
    }
}
