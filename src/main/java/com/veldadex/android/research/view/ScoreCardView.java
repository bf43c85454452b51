/*
 * Compound rating card that inflates review_car_card_layout into itself and exposes the star
 * rating and the typed review text. Every constructor ends in init, which inflates the layout,
 * binds the child views with ButterKnife and then hooks the rating bar; this order matters because
 * the bar is only set after binding. Rating changes are forwarded to the single listener set
 * through setCloseListener, and getScore and getScoreText read the current values on demand.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

/**
 * 车型评测评分打分控件
 */
public class ScoreCardView extends LinearLayout {
    private Context context;
    private String scoreHint;
    private BaseRatingBar.OnRatingChangeListener onRatingChangeListener;

    @BindView(R.id.score_text_view)
    TextView scoreTextView;
    @BindView(R.id.start_container)
    LinearLayout scoreStarContainer;
    @BindView(R.id.ratingbar)
    ScaleRatingBar scaleRatingBar;
    @BindView(R.id.score_close_view)
    ImageView scoreCloseView;
    @BindView(R.id.score_edit_view)
    EditText scoreReviewView;

    public ScoreCardView(Context context) {
        this(context, null);
    }

    public ScoreCardView(Context context, AttributeSet attrs) {
        // The one- and two-argument constructors chain to the three-argument one with defStyleAttr
        // -1, so init runs exactly once per instance.
        this(context, attrs, -1);
    }

    public ScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    private void init() {
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.review_car_card_layout, this);
        ButterKnife.bind(this);
        bindView();
    }

    private void bindView() {
        // Changes are forwarded only when a listener is set; before setCloseListener is called
        // they are dropped, and a listener set later gets no replay.
        scaleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(ratingBar, rating, fromUser);
                }
            }
        });
    }

    /**
     * Returns the rating bar's current rating, or 0 once the views are unbound.
     */
    public float getScore() {
        if (scoreCloseView != null) {
            return scaleRatingBar.getRating();
        }
        return 0;
    }

    /**
     * Returns the typed review text, or an empty string once the edit field is unbound.
     */
    public String getScoreText() {
        if (scoreReviewView != null) {
            return scoreReviewView.getText().toString();
        }
        return "";
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setCloseListener(BaseRatingBar.OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
