/*
 * Connects MoreFragment's fields and its single onClick handler to the views of an inflated
 * layout, and later takes those links apart. The constructor runs once per layout. For each row it
 * finds the view by id, casts it into the fragment's field where one exists, keeps it in a private
 * field and attaches a debouncing click listener that forwards to target.onClick. unbind then
 * nulls the fragment's fields, detaches every listener and forgets the kept views. The two steps
 * are meant to run in that order, once each; the target field is the shared state that records
 * whether unbind has already run.
 */
package com.veldadex.android.more.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.android.widgets.TitleLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

/**
 * Implements ButterKnife's Unbinder; unbind is the only teardown path for everything the
 * constructor sets up.
 */
public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; it is set to null by unbind, and that null is how a
   * second unbind is detected.
   */
  private MoreFragment target;

  /**
   * Each view field below holds one clickable view only so unbind can detach its listener. Most
   * match a fragment field, but three rows are kept here that the fragment never stores.
   */
  private View viewTvMoreAboutAceautoll;

  private View viewTvMoreQa;

  private View viewTvLogout;

  private View viewTvPrivacyPolicy;

  private View viewTvTest;

  private View viewTvEditInfo;

  private View viewTvUserIcon;

  private View viewLanguageLayout;

  private View viewTvMoreMyComments;

  private View viewTvMoreLiked;

  private View viewTvMoreFavouriteArticles;

  private View viewTvMoreViewingHistory;

  private View viewTvMoreAppSet;

  private View viewTvMoreSearchCar;

  private View viewTvMoreHotDeals;

  private View viewTvMoreShareApp;

  private View viewTvMoreFindADealer;

  private View viewTvMoreCreditsCentre;

  private View viewTvMoreTaskList;

  private View viewTvMoreCardSet;

  private View viewTvMoreAccountSet;

  private View viewTvImprint;

  private View viewTvMoreReviews;

  private View viewTvMoreNotifications;

  private View viewTvMoreSaveCar;

  /**
   * Named after its numeric id because this row is looked up by a number rather than by an R.id
   * name.
   */
  private View view2131362778;

  /**
   * Must run on the UI thread with source already holding the inflated layout. Every lookup is
   * required, so a layout missing one of these ids, or holding the wrong view type under one,
   * makes construction throw instead of leaving a field null.
   */
  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    // Reused for each clickable row in a fixed order: find the view, cast it into the target
    // field, remember it here, then attach its listener.
    View view;
    // The title bar is bound without a click handler, so there is no matching field here and
    // unbind only nulls it on the target.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", TitleLayout.class);
    // The description string is used only in the exception message when the id is absent; it names
    // both the field and the onClick method the view feeds.
    view = Utils.findRequiredView(source, R.id.tv_more_about_aceAutoLL, "field 'tvMoreAboutAceAutoLL' and method 'onClick'");
    target.tvMoreAboutAceAutoLL = Utils.castView(view, R.id.tv_more_about_aceAutoLL, "field 'tvMoreAboutAceAutoLL'", LinearLayout.class);
    viewTvMoreAboutAceautoll = view;
    // Each clickable row gets its own debouncing listener, but all of them call the same
    // target.onClick. MoreFragment must therefore tell the rows apart by the clicked view, for
    // example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, passed through unchanged to the fragment.
        target.onClick(p0);
      }
    });
    // The version text is display only: it gets no listener and has no entry among the view
    // fields.
    target.tvMoreAboutVersion = Utils.findRequiredViewAsType(source, R.id.tv_more_about_version, "field 'tvMoreAboutVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_more_qa, "field 'tvMoreQa' and method 'onClick'");
    target.tvMoreQa = Utils.castView(view, R.id.tv_more_qa, "field 'tvMoreQa'", TextView.class);
    viewTvMoreQa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    viewTvLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider is typed as plain View, so any view type with this id passes the cast.
    target.viewLineLogout = Utils.findRequiredViewAsType(source, R.id.view_line_logout, "field 'viewLineLogout'", View.class);
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onClick'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    viewTvPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_test, "field 'tvTest' and method 'onClick'");
    target.tvTest = Utils.castView(view, R.id.tv_test, "field 'tvTest'", TextView.class);
    viewTvTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description text repeats the target's own field name, mTvEditInfo, so an error message
    // points at the exact field.
    view = Utils.findRequiredView(source, R.id.tv_edit_info, "field 'mTvEditInfo' and method 'onClick'");
    target.mTvEditInfo = Utils.castView(view, R.id.tv_edit_info, "field 'mTvEditInfo'", TextView.class);
    viewTvEditInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_icon, "field 'mTvUserIcon' and method 'onClick'");
    // The user icon is cast to ImageView; castView throws if the layout places another view type
    // under tv_user_icon.
    target.mTvUserIcon = Utils.castView(view, R.id.tv_user_icon, "field 'mTvUserIcon'", ImageView.class);
    viewTvUserIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_layout, "field 'languageLayout' and method 'onClick'");
    target.languageLayout = Utils.castView(view, R.id.language_layout, "field 'languageLayout'", LinearLayout.class);
    viewLanguageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_my_comments, "field 'tvMoreMyComments' and method 'onClick'");
    target.tvMoreMyComments = Utils.castView(view, R.id.tv_more_my_comments, "field 'tvMoreMyComments'", TextView.class);
    viewTvMoreMyComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_liked, "field 'tvMoreLiked' and method 'onClick'");
    target.tvMoreLiked = Utils.castView(view, R.id.tv_more_liked, "field 'tvMoreLiked'", TextView.class);
    viewTvMoreLiked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_favourite_articles, "field 'tvMoreFavouriteArticles' and method 'onClick'");
    target.tvMoreFavouriteArticles = Utils.castView(view, R.id.tv_more_favourite_articles, "field 'tvMoreFavouriteArticles'", TextView.class);
    viewTvMoreFavouriteArticles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_viewing_history, "field 'tvMoreViewingHistory' and method 'onClick'");
    target.tvMoreViewingHistory = Utils.castView(view, R.id.tv_more_viewing_history, "field 'tvMoreViewingHistory'", TextView.class);
    viewTvMoreViewingHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_app_set, "field 'tvMoreAppSet' and method 'onClick'");
    target.tvMoreAppSet = Utils.castView(view, R.id.tv_more_app_set, "field 'tvMoreAppSet'", TextView.class);
    viewTvMoreAppSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_search_car, "field 'tvMoreSearchCar' and method 'onClick'");
    target.tvMoreSearchCar = Utils.castView(view, R.id.tv_more_search_car, "field 'tvMoreSearchCar'", TextView.class);
    viewTvMoreSearchCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_hot_deals, "field 'tvMoreHotDeals' and method 'onClick'");
    target.tvMoreHotDeals = Utils.castView(view, R.id.tv_more_hot_deals, "field 'tvMoreHotDeals'", TextView.class);
    viewTvMoreHotDeals = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_share_app, "field 'tvMoreShareApp' and method 'onClick'");
    target.tvMoreShareApp = Utils.castView(view, R.id.tv_more_share_app, "field 'tvMoreShareApp'", TextView.class);
    viewTvMoreShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_find_a_dealer, "field 'tvMoreFindADealer' and method 'onClick'");
    target.tvMoreFindADealer = Utils.castView(view, R.id.tv_more_find_a_dealer, "field 'tvMoreFindADealer'", TextView.class);
    viewTvMoreFindADealer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_credits_centre, "field 'tvMoreCreditsCentre' and method 'onClick'");
    target.tvMoreCreditsCentre = Utils.castView(view, R.id.tv_more_credits_centre, "field 'tvMoreCreditsCentre'", TextView.class);
    viewTvMoreCreditsCentre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_task_list, "field 'tvMoreTaskList' and method 'onClick'");
    target.tvMoreTaskList = Utils.castView(view, R.id.tv_more_task_list, "field 'tvMoreTaskList'", TextView.class);
    viewTvMoreTaskList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This row's id is tv_more_card_set, but the target field is tvCardEntrance while the view
    // field here follows the id's name. When changing this row, search by the id, not by the field
    // name.
    view = Utils.findRequiredView(source, R.id.tv_more_card_set, "field 'tvCardEntrance' and method 'onClick'");
    target.tvCardEntrance = Utils.castView(view, R.id.tv_more_card_set, "field 'tvCardEntrance'", TextView.class);
    viewTvMoreCardSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_account_set, "field 'tvMoreAccountSet' and method 'onClick'");
    target.tvMoreAccountSet = Utils.castView(view, R.id.tv_more_account_set, "field 'tvMoreAccountSet'", TextView.class);
    viewTvMoreAccountSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_imprint, "field 'tvImprint' and method 'onClick'");
    target.tvImprint = Utils.castView(view, R.id.tv_imprint, "field 'tvImprint'", TextView.class);
    viewTvImprint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_reviews, "field 'tvMoreReviews' and method 'onClick'");
    target.tvMoreReviews = Utils.castView(view, R.id.tv_more_reviews, "field 'tvMoreReviews'", TextView.class);
    viewTvMoreReviews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The notifications and save-car rows bind only the click method. There is no target field to
    // set, so the lookup message mentions only onClick.
    view = Utils.findRequiredView(source, R.id.tv_more_notifications, "method 'onClick'");
    viewTvMoreNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_save_car, "method 'onClick'");
    viewTvMoreSaveCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up by a numeric id rather than an R.id name. Like the two rows before it, only the
    // listener is bound.
    view = Utils.findRequiredView(source, 2131362778, "method 'onClick'");
    view2131362778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called at most once. A second call finds target already null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the nulling below still reaches the
    // fragment.
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step. If a later line throws, a retry then reports the bindings as
    // already cleared rather than running part of the teardown twice.
    this.target = null;

    // Drops the fragment's references to the old views. Fragment code that reads these fields
    // after unbind sees null.
    target.titleLayout = null;
    target.tvMoreAboutAceAutoLL = null;
    target.tvMoreAboutVersion = null;
    target.tvMoreQa = null;
    target.tvLogout = null;
    target.viewLineLogout = null;
    target.tvPrivacyPolicy = null;
    target.tvTest = null;
    target.mTvEditInfo = null;
    target.mTvUserName = null;
    target.mTvUserIcon = null;
    target.languageLayout = null;
    target.tvMoreMyComments = null;
    target.tvMoreLiked = null;
    target.tvMoreFavouriteArticles = null;
    target.tvMoreViewingHistory = null;
    target.tvMoreAppSet = null;
    target.tvMoreSearchCar = null;
    target.tvMoreHotDeals = null;
    target.tvMoreShareApp = null;
    target.tvMoreFindADealer = null;
    target.tvMoreCreditsCentre = null;
    target.tvMoreTaskList = null;
    target.tvCardEntrance = null;
    target.tvMoreAccountSet = null;
    target.tvImprint = null;
    target.tvMoreReviews = null;

    // Every listener captures target, so removing the listeners frees the views from the fragment.
    // Nulling the view fields then leaves this binding holding no views either.
    viewTvMoreAboutAceautoll.setOnClickListener(null);
    viewTvMoreAboutAceautoll = null;
    viewTvMoreQa.setOnClickListener(null);
    viewTvMoreQa = null;
    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;
    viewTvPrivacyPolicy.setOnClickListener(null);
    viewTvPrivacyPolicy = null;
    viewTvTest.setOnClickListener(null);
    viewTvTest = null;
    viewTvEditInfo.setOnClickListener(null);
    viewTvEditInfo = null;
    viewTvUserIcon.setOnClickListener(null);
    viewTvUserIcon = null;
    viewLanguageLayout.setOnClickListener(null);
    viewLanguageLayout = null;
    viewTvMoreMyComments.setOnClickListener(null);
    viewTvMoreMyComments = null;
    viewTvMoreLiked.setOnClickListener(null);
    viewTvMoreLiked = null;
    viewTvMoreFavouriteArticles.setOnClickListener(null);
    viewTvMoreFavouriteArticles = null;
    viewTvMoreViewingHistory.setOnClickListener(null);
    viewTvMoreViewingHistory = null;
    viewTvMoreAppSet.setOnClickListener(null);
    viewTvMoreAppSet = null;
    viewTvMoreSearchCar.setOnClickListener(null);
    viewTvMoreSearchCar = null;
    viewTvMoreHotDeals.setOnClickListener(null);
    viewTvMoreHotDeals = null;
    viewTvMoreShareApp.setOnClickListener(null);
    viewTvMoreShareApp = null;
    viewTvMoreFindADealer.setOnClickListener(null);
    viewTvMoreFindADealer = null;
    viewTvMoreCreditsCentre.setOnClickListener(null);
    viewTvMoreCreditsCentre = null;
    viewTvMoreTaskList.setOnClickListener(null);
    viewTvMoreTaskList = null;
    viewTvMoreCardSet.setOnClickListener(null);
    viewTvMoreCardSet = null;
    viewTvMoreAccountSet.setOnClickListener(null);
    viewTvMoreAccountSet = null;
    viewTvImprint.setOnClickListener(null);
    viewTvImprint = null;
    viewTvMoreReviews.setOnClickListener(null);
    viewTvMoreReviews = null;
    // These three rows were never fields on the target, so this is the only cleanup they receive.
    viewTvMoreNotifications.setOnClickListener(null);
    viewTvMoreNotifications = null;
    viewTvMoreSaveCar.setOnClickListener(null);
    viewTvMoreSaveCar = null;
    view2131362778.setOnClickListener(null);
    view2131362778 = null;
  }
}
