package com.veldadex.android.news.view.videoview;

import com.veldadex.android.R;

/**
 * The level a review reaches by its length and pictures, from none (N) up to D, with its name.
 */
public enum ReviewLevel {
    N(R.string.review_level_n),
    A(R.string.review_level_a),
    B(R.string.review_level_b),
    C(R.string.review_level_c),
    D(R.string.review_level_d);

    public final int resId;

    ReviewLevel(int resId) {
        this.resId = resId;
    }
}
