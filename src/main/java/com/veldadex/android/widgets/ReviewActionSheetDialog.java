/*
 * Shows a bottom sheet of ten review-topic rows; tapping any row closes the sheet and reports the
 * row's index, 0 to 9, to a ReviewDialogOnClickListener. Callers create it with newInstance and
 * attach the listener before showing it. onCreateDialog inflates the rows, makes the default white
 * sheet background transparent, and keeps the sheet's BottomSheetBehavior, which onStart then uses
 * to open the sheet fully expanded.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.veldadex.android.R;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ReviewActionSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {

  private CallbackManager callbackManager;
  private ShareDialog shareDialog;
  private BottomSheetBehavior mBehavior;
  private LinearLayout itemPickModel;
  private LinearLayout itemOverallRating;
  private LinearLayout itemSpace;
  private LinearLayout itemPower;
  private LinearLayout itemControl;
  private LinearLayout itemFuelConsumption;
  private LinearLayout itemComfort;
  private LinearLayout itemExterior;
  private LinearLayout itemInterior;
  private LinearLayout itemValueOfMoney;
  private ReviewDialogOnClickListener mDialogOnClickListener;

  public static ReviewActionSheetDialog newInstance() {
    ReviewActionSheetDialog dialog = new ReviewActionSheetDialog();
    return dialog;
  }

  /**
   * Returns the same fragment so the listener can be chained straight after newInstance().
   */
  public DialogFragment setOnShareDialogListener(ReviewDialogOnClickListener listener) {
    mDialogOnClickListener = listener;
    return this;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    View contentView = View.inflate(getContext(), R.layout.dialog_review_action_sheet, null);
    initView(contentView);
    dialog.setContentView(contentView);
    ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));     //去除系统dialog默认的白色背景
    dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);  //去除默认的白色主题
    // The behavior is bound to the content's parent, the sheet container, which exists only after
    // setContentView.
    mBehavior = BottomSheetBehavior.from(((View) contentView.getParent()));

    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();

    //默认完全展开
    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  /**
   * Each row registers this fragment as its click listener, and onClick tells the rows apart by
   * view id.
   */
  private void initView(View view) {
    itemPickModel = view.findViewById(R.id.item_pick_model);
    itemPickModel.setOnClickListener(this);

    itemOverallRating = view.findViewById(R.id.item_overall_rating);
    itemOverallRating.setOnClickListener(this);

    itemSpace = view.findViewById(R.id.item_space);
    itemSpace.setOnClickListener(this);

    itemPower = view.findViewById(R.id.item_power);
    itemPower.setOnClickListener(this);

    itemControl = view.findViewById(R.id.item_control);
    itemControl.setOnClickListener(this);

    itemFuelConsumption = view.findViewById(R.id.item_consumption);
    itemFuelConsumption.setOnClickListener(this);

    itemComfort = view.findViewById(R.id.item_comfort);
    itemComfort.setOnClickListener(this);

    itemExterior = view.findViewById(R.id.item_exterior);
    itemExterior.setOnClickListener(this);

    itemInterior = view.findViewById(R.id.item_interior);
    itemInterior.setOnClickListener(this);

    itemValueOfMoney = view.findViewById(R.id.item_money);
    itemValueOfMoney.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The sheet closes on every tap before the listener runs; an id matching no case leaves which
    // at -1.
    dismiss();
    int which = -1;
    switch (v.getId()) {
      case R.id.item_pick_model:
        which = 0;
        break;
      case R.id.item_overall_rating:
        which = 1;
        break;
      case R.id.item_space:
        which = 2;
        break;
      case R.id.item_power:
        which = 3;
        break;
      case R.id.item_control:
        which = 4;
        break;
      case R.id.item_consumption:
        which = 5;
        break;
      case R.id.item_comfort:
        which = 6;
        break;
      case R.id.item_exterior:
        which = 7;
        break;
      case R.id.item_interior:
        which = 8;
        break;
      case R.id.item_money:
        which = 9;
        break;
    }
    // With no listener attached, a tap only closes the sheet.
    if (mDialogOnClickListener != null) {
      mDialogOnClickListener.onDialogClick(which);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The indices follow the row order: 0 pick model, 1 overall rating, then space, power, control,
   * consumption, comfort, exterior, interior and value for money up to 9.
   */
  public interface ReviewDialogOnClickListener {
    void onDialogClick(int which);
  }
}
