/*
 * Renders an advanced search form from a list of ConditionItem. Each item's getType picks an
 * ADVANCED_TYPE_* row layout through getItemViewType and onCreateViewHolder. onBindViewHolder
 * fills each row from its item and attaches listeners. Some listeners edit the shared list
 * directly: deleting rows, toggling car selection and storing typed text. Others forward choices
 * to OnItemClickListener and PriceInputListener. The list is the caller's own object, so these
 * edits are visible to the caller. Every bound row gets its position as its view tag, and the
 * delete button reads that tag back.
 */
package com.veldadex.android.search.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.search.bean.ConditionItem;

import java.util.List;

/**
 * 高級搜尋
 */
public class SearchAdvancedAdapter extends RecyclerView.Adapter {

    /**
     * These are view type codes, which ConditionItem.getType must return. ALL and PAYMENT_METHOD
     * share one layout and holder.
     */
    public final static int ADVANCED_TYPE_ALL = 1;
    public final static int ADVANCED_TYPE_ADD = 2;
    public final static int ADVANCED_TYPE_CAR = 3;
    public final static int ADVANCED_TYPE_OTHER = 4;
    public final static int ADVANCED_TYPE_SEL = 5;
    public final static int ADVANCED_TYPE_INPUT = 6;
    public final static int ADVANCED_TYPE_PRICE = 7;
    public final static int ADVANCED_TYPE_PAYMENT_METHOD = 8;
    /**
     * Set to "0", "1" or "2" by the radio group in the SEL row, and only when a click listener is
     * present.
     */
    private String type = "1";
    /**
     * Updated by the price radio group and passed to onPriceSelect. If neither radio id matches,
     * it keeps its last value.
     */
    private int payMethod = 0; // 0 -cash price, 1 -monthly cost
    private Context mContext;
    private List<ConditionItem> mData;
    private OnItemClickListener onItemClickListener;
    private PriceInputListener priceInputListener;

    /**
     * Index of the car row most recently switched on. It starts at 0, so the first time a car at
     * another index is selected, the item at index 0 has its car flag cleared and is redrawn.
     */
    private int oldCarPosition;

    /**
     * The list is kept by reference, not copied. It may be null, and getItemCount then reports
     * zero rows.
     */
    public SearchAdvancedAdapter(Context context, List<ConditionItem> data) {
        this.mContext = context;
        this.mData = data;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A PAYMENT_METHOD row is inflated and bound exactly like an ALL row, including its click
        // behaviour.
        if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_ALL || viewType == SearchAdvancedAdapter.ADVANCED_TYPE_PAYMENT_METHOD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_all, parent, false);
            return new AllViewHolder(view);
        } else if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_ADD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_add, parent, false);
            return new AddViewHolder(view);
        } else if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_CAR) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_car, parent, false);
            return new CarViewHolder(view);
        } else if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_OTHER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_other, parent, false);
            return new OtherViewHolder(view);
        } else if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_SEL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_sel, parent, false);
            return new SelViewHolder(view);
        } else if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_INPUT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_input, parent, false);
            return new InputViewHolder(view);
        } else if (viewType == SearchAdvancedAdapter.ADVANCED_TYPE_PRICE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_advanced_price, parent, false);
            return new PriceViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // This guards against binding a position the list no longer has, or a null list.
        if (mData == null || mData.size() <= position) {
            return;
        }

        final ConditionItem item = mData.get(position);

        if (holder instanceof AllViewHolder) {
            final AllViewHolder allViewHolder = (AllViewHolder) holder;

            // For ALL rows, getTitle is a string resource id and getContent is plain text.
            allViewHolder.mTvSearchAllName.setText(mContext.getResources().getString(item.getTitle()));
            allViewHolder.mTvSearchAllContent.setText(item.getContent());

        } else if (holder instanceof AddViewHolder) {
            final AddViewHolder addViewHolder = (AddViewHolder) holder;

            // A hidden row is set to GONE but stays in the list, so the item count and the
            // positions after it do not change.
            if (item.isShow()) {
                addViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                addViewHolder.itemView.setVisibility(View.GONE);
            }

            addViewHolder.mTvAddOtherCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAddOtherCarClick();
                    }
                }
            });

        } else if (holder instanceof OtherViewHolder) {
            final OtherViewHolder otherViewHolder = (OtherViewHolder) holder;

            otherViewHolder.mIvAdvancedCarDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at the end of every bind. After a
                    // removal, the full refresh rebinds all rows so their tags move with the list.
                    // For example, removing index 3 of 6 makes the old rows 4 and 5 become 3 and 4
                    // when they rebind.
                    int mPosition = (int) otherViewHolder.itemView.getTag();
                    if (mData != null && mData.size() > mPosition) {
                        mData.remove(mPosition);
                    }

                    notifyItemRemoved(mPosition);
                    notifyDataSetChanged();
                }
            });

            otherViewHolder.mTvAdvancedCarName.setText(item.getContent());

        } else if (holder instanceof CarViewHolder) {
            final CarViewHolder carViewHolder = (CarViewHolder) holder;

            // The highlight image tracks the item's carSel flag, which is reapplied on every
            // rebind.
            carViewHolder.mIvAdvancedCarBg.setVisibility(item.isCarSel() ? View.VISIBLE : View.GONE);
            carViewHolder.mIvAdvancedCar.setImageResource(item.getCarImg());
            carViewHolder.mTvAdvancedCarName.setText(mContext.getResources().getString(item.getCarName()));

            carViewHolder.mLayout.setOnClickListener(v -> {

                // At most one car stays selected. Example: with car 2 selected (oldCarPosition 2),
                // tapping car 5 sets 5 on, clears 2, redraws 2 and sets oldCarPosition to 5.
                // Tapping 5 again switches it off and leaves oldCarPosition at 5.
                item.setCarSel(!item.isCarSel());

                if (item.isCarSel()) {
                    if (oldCarPosition != position) {
                        if (mData != null && mData.size() > oldCarPosition) {
                            mData.get(oldCarPosition).setCarSel(false);
                        }

                        notifyItemChanged(oldCarPosition);
                    }

                    oldCarPosition = position;
                }

                // The tapped row is updated directly rather than through notifyItemChanged, so its
                // highlight changes at once.
                carViewHolder.mIvAdvancedCarBg.setVisibility(item.isCarSel() ? View.VISIBLE : View.GONE);

                if (onItemClickListener != null) {
                    // Empty strings are what onCarSel receives when the tap switched the car off.
                    String carName = "";
                    String sendCarName = "";

                    if (item.isCarSel()) {
                        carName = mContext.getResources().getString(item.getCarName());
                        sendCarName = item.getCarSendName();
                    }

                    onItemClickListener.onCarSel(carName, sendCarName);
                }

            });

        } else if (holder instanceof SelViewHolder) {
            final SelViewHolder selViewHolder = (SelViewHolder) holder;

            String isNew = item.getIsNew();

            // The listener is detached before the checked state is set, so restoring the state
            // during binding does not report a user choice; it is attached again below.
            selViewHolder.mLlCbx.setOnCheckedChangeListener(null);

            // "0" checks the car button and "1" the used car button. Any other value, including
            // null, checks the all button.
            if ("0".equals(isNew)) {
                selViewHolder.mRbSearchCar.setChecked(true);
            } else if ("1".equals(isNew)) {
                selViewHolder.mRbSearchUsedCar.setChecked(true);
            } else {
                selViewHolder.mRbSearchAllCar.setChecked(true);
            }

            selViewHolder.mLlCbx.setOnCheckedChangeListener((group, checkedId) -> {

                // Each button reports its own code: "0" for rb_search_car, "1" for
                // rb_search_used_car and "2" for rb_search_all_car.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_search_car:

                        if (onItemClickListener != null) {
                            type = "0";
                            onItemClickListener.onNewOrUserOrAll("0");
                        }
                        break;
                    case R.id.rb_search_used_car:

                        if (onItemClickListener != null) {
                            type = "1";
                            onItemClickListener.onNewOrUserOrAll("1");
                        }
                        break;
                    case R.id.rb_search_all_car:

                        if (onItemClickListener != null) {
                            type = "2";
                            onItemClickListener.onNewOrUserOrAll("2");
                        }
                        break;
                    default:
                        break;
                }

            });

        } else if (holder instanceof InputViewHolder) {
            final InputViewHolder inputViewHolder = (InputViewHolder) holder;
            // The title is resolved once per bind. The watcher compares it with the min and max
            // price strings to decide which bound it edits.
            final String title = mContext.getResources().getString(item.getTitle());

            inputViewHolder.mTvSearchAllName.setText(mContext.getResources().getString(item.getTitle()));
            // A recycled holder still has the watcher from its previous item. Removing it before
            // setText keeps the new text from being written into the old item. Adding the new
            // watcher only after setText means binding does not fire it.
            if (inputViewHolder.mWatcher != null) {
                inputViewHolder.mEtSearchMoney.removeTextChangedListener(inputViewHolder.mWatcher);
            }
            inputViewHolder.mEtSearchMoney.setText(item.getContent());

            inputViewHolder.mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Every edit stores the full current text in the item, so scrolling away and
                    // rebinding restores what was typed.
                    item.setContent(inputViewHolder.mEtSearchMoney.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String money = s.toString();

                    // Empty text is not reported to the price listener, although onTextChanged has
                    // already stored "" in the item.
                    if (!TextUtils.isEmpty(money)) {

                        // Only rows titled with the min or max price strings report to the
                        // listener, as index 0 and 1. Other input rows just keep their text in the
                        // item.
                        if (title.equals(mContext.getString(R.string.search_advanced_min_price))) {
                            if (priceInputListener != null) {
                                priceInputListener.afterTextChanged(0, money);
                            }

                        } else if (title.equals(mContext.getString(R.string.search_advanced_max_price))) {
                            if (priceInputListener != null) {
                                priceInputListener.afterTextChanged(1, money);
                            }

                        }

                    }
                }
            };
            inputViewHolder.mEtSearchMoney.addTextChangedListener(inputViewHolder.mWatcher);

        } else if (holder instanceof PriceViewHolder) {
            final PriceViewHolder priceViewHolder = (PriceViewHolder) holder;

            // Detached for the same reason as in the SEL row: restoring the check state must not
            // fire onPriceSelect.
            priceViewHolder.mRGSearchPrice.setOnCheckedChangeListener(null);

            // A payment method of 0 checks cash; any other value checks monthly cost.
            if (item.getPaymentMethod() == 0) {
                priceViewHolder.cashPrice.setChecked(true);
                priceViewHolder.monthlyCostPrice.setChecked(false);
            } else {
                priceViewHolder.cashPrice.setChecked(false);
                priceViewHolder.monthlyCostPrice.setChecked(true);
            }

            priceViewHolder.mRGSearchPrice.setOnCheckedChangeListener((group, checkedId) -> {
                if (group.getCheckedRadioButtonId() == R.id.monthly_cost) {
                    payMethod = 1;
                } else if (group.getCheckedRadioButtonId() == R.id.cash_price) {
                    payMethod = 0;
                }

                if (onItemClickListener != null) {
                    onItemClickListener.onPriceSelect(payMethod);
                }
            });


        }


        // The tag is set after every branch so that any row type carries its current position.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return 0, which matches none of the ADVANCED_TYPE_* codes.
        if (mData != null && mData.size() > position) {
            return mData.get(position).getType();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class AllViewHolder extends RecyclerView.ViewHolder {

        TextView mTvSearchAllName;
        TextView mTvSearchAllContent;

        private AllViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvSearchAllName = itemView.findViewById(R.id.tv_search_all_name);
            mTvSearchAllContent = itemView.findViewById(R.id.tv_search_all_content);

            // The position is read when the row is tapped, so it reflects removals made since
            // binding. The listener receives the item's title resource id, not text.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    if (mData.size() > getLayoutPosition()) {
                        onItemClickListener.onAllItemClick(v, getLayoutPosition(), mData.get(getLayoutPosition()).getTitle());
                    }
                }
            });
        }
    }

    class CarViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLayout;
        ImageView mIvAdvancedCar;
        ImageView mIvAdvancedCarBg;
        TextView mTvAdvancedCarName;

        private CarViewHolder(@NonNull View itemView) {
            super(itemView);

            mLayout = itemView.findViewById(R.id.ll_advanced_car);
            mIvAdvancedCar = itemView.findViewById(R.id.iv_advanced_car);
            mIvAdvancedCarBg = itemView.findViewById(R.id.iv_advanced_car_sel);
            mTvAdvancedCarName = itemView.findViewById(R.id.tv_advanced_car_name);

        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {

        TextView mTvAdvancedCarName;
        ImageView mIvAdvancedCarDelete;

        private OtherViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvAdvancedCarName = itemView.findViewById(R.id.tv_advanced_car_name);
            mIvAdvancedCarDelete = itemView.findViewById(R.id.iv_advanced_car_delete);

        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        TextView mTvAddOtherCar;

        private AddViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvAddOtherCar = itemView.findViewById(R.id.tv_add_other_car);
        }
    }

    class SelViewHolder extends RecyclerView.ViewHolder {

        RadioButton mRbSearchCar;
        RadioButton mRbSearchUsedCar;
        RadioButton mRbSearchAllCar;
        RadioGroup mLlCbx;

        private SelViewHolder(@NonNull View itemView) {
            super(itemView);

            mRbSearchCar = itemView.findViewById(R.id.rb_search_car);
            mRbSearchUsedCar = itemView.findViewById(R.id.rb_search_used_car);
            mRbSearchAllCar = itemView.findViewById(R.id.rb_search_all_car);
            mLlCbx = itemView.findViewById(R.id.ll_cbx);
        }
    }

    class InputViewHolder extends RecyclerView.ViewHolder {

        TextView mTvSearchAllName;
        EditText mEtSearchMoney;
        /**
         * Holds the watcher currently attached to mEtSearchMoney, so the next bind can detach it.
         */
        TextWatcher mWatcher;

        private InputViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvSearchAllName = itemView.findViewById(R.id.tv_search_all_name);
            mEtSearchMoney = itemView.findViewById(R.id.et_search_money);
        }
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {

        TextView mTvSearchPrice;
        RadioGroup mRGSearchPrice;
        RadioButton cashPrice;
        RadioButton monthlyCostPrice;

        private PriceViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvSearchPrice = itemView.findViewById(R.id.tv_search_price);
            mRGSearchPrice = itemView.findViewById(R.id.rg_search_price);
            cashPrice = itemView.findViewById(R.id.cash_price);
            monthlyCostPrice = itemView.findViewById(R.id.monthly_cost);

        }


    }

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        /**
         * The title argument is a string resource id.
         */
        void onAllItemClick(View v, int position, int title);

        /**
         * Receives "0", "1" or "2", matching the checked radio button.
         */
        void onNewOrUserOrAll(String type);

        /**
         * Both arguments are empty strings when the car was switched off.
         */
        void onCarSel(String carName, String sendCarName);

        void onAddOtherCarClick();

        /**
         * Receives 0 for cash price or 1 for monthly cost.
         */
        void onPriceSelect(int payMethod);
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface PriceInputListener {
        /**
         * The position is 0 for the minimum price row and 1 for the maximum. money is the raw,
         * non-empty field text and is not parsed.
         */
        void afterTextChanged(int position, String money);
    }

    public void setPriceInputListener(PriceInputListener priceInputListener) {
        this.priceInputListener = priceInputListener;
    }
}
