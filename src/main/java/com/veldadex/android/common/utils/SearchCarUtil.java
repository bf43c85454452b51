/*
 * Validates the postcode or place text in the car-search location box, restyles that box and the
 * distance selector, and keeps the location entries of SearchCarHelper's search parameters in
 * step. On each edit, the watcher from addPostcodeChangeListener checks the text with
 * isValidPostcode, restyles through refreshLocationLayout and builds a postcode, radius and
 * location map for the caller. setPostcodeLocationType and selectDistance(String) each set one of
 * locationType and distanceName and blank the other, and getRadius reads both. checkLocationLayout
 * and onKeyboardHideCheck set an error state that clickPostcodeView clears.
 */
package com.veldadex.android.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.common.listener.SimpleTextWatcher;

import java.util.HashMap;
import java.util.Map;

public class SearchCarUtil {

    public static final String COUNTRY_RADIUS = "1200";
    /**
     * Fallback radius from getRadius. It equals COUNTRY_RADIUS, which the locked selector shows,
     * so both cases display the same distance text.
     */
    public static final String DEFAULT_RADIUS = "1200";

    /**
     * Empty input is never valid. Input containing the stored cityName passes in either language,
     * e.g. cityName "Berlin" with input "10115, Berlin". Otherwise GB needs
     * FormatUnitUtil.isGBPostcode, and other languages need a stored cityName plus
     * FormatUnitUtil.isDEPostcode. So with no cityName stored, non-GB input always fails.
     */
    public static boolean isValidPostcode(String postcode, boolean isGBLanguage) {
        // 如果postcode为空则不合法
        if (TextUtils.isEmpty(postcode)) {
            return false;
        }

        String distanceCitName = SearchCarHelper.getSearchParams("cityName");
        // 如果查询条件中参考地含有distanceCitName中的字符串，则认为用户输入合法
        if (!TextUtils.isEmpty(distanceCitName) && postcode.contains(distanceCitName)) {
            return true;
        }
        // 根据语言设置判断用户输入的地址内容是否合法
        boolean flag = false;
        if (isGBLanguage) {
            flag = FormatUnitUtil.isGBPostcode(postcode);
        } else {
            if (!TextUtils.isEmpty(distanceCitName)) {
                if (FormatUnitUtil.isDEPostcode(postcode)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 根据半径值获得对应的语言文字
     *
     * @param context
     * @param key 半径值
     * @return 对应的距离文字，找不到时返回最后一项
     */
    private static String selectDistance(Context context, String key) {
        // The text and value arrays are paired by position, so entry i of homepage_distance_value
        // must correspond to entry i of homepage_distance_key.
        String distnace_text[] = context.getResources().getStringArray(R.array.homepage_distance_key);
        String distance_key[] = context.getResources().getStringArray(R.array.homepage_distance_value);
        int index = 0;
        for (String stringKey : distance_key) {
            if (stringKey.equals(key)) {
                return distnace_text[index];
            } else {
                index++;
            }
        }
        return distnace_text[distnace_text.length - 1];
    }


    /**
     * The hint is reset on each call, replacing any error hint. Invalid input only turns the text
     * red; the background keeps whatever it had, such as the error background.
     */
    public static void refreshLocationLayout(Context context, LinearLayout locationLayout, EditText postCodeEditText, TextView distanceTextView, boolean isLocationValid) {
        postCodeEditText.setHint(context.getResources().getString(R.string.home_postcode));
        postCodeEditText.setHintTextColor(Color.parseColor("#8E98B5"));

        if (isLocationValid) {
            postCodeEditText.setTextColor(Color.parseColor("#FF1B1B1B"));
            if (locationLayout != null) {
                locationLayout.setBackgroundResource(R.drawable.home_select_bg);
            }
        } else {
            postCodeEditText.setTextColor(Color.parseColor("#FFFF5C5B"));
        }

        // 根据地址不同展示不同的距离文案
        refreshDistanceView(context, distanceTextView, isLocationValid);
    }

    /**
     * 刷新距离
     *
     * @param context
     */
    private static void refreshDistanceView(Context context, TextView distanceTextView, boolean isLocationValid) {

        if (distanceTextView == null) {
            return;
        }

        // An invalid location locks the selector and shows the COUNTRY_RADIUS text whatever radius
        // is stored. A valid one shows the text for getRadius(true).
        if (isLocationValid) {
            distanceTextView.setClickable(true);
            distanceTextView.setText(selectDistance(context, SearchCarUtil.getRadius(true)));
            distanceTextView.setTextColor(Color.parseColor("#FF1B1B1B"));
            distanceTextView.setBackgroundResource(R.drawable.home_select_bg);
        } else {
            distanceTextView.setClickable(false);
            distanceTextView.setText(selectDistance(context, COUNTRY_RADIUS));
            distanceTextView.setTextColor(Color.parseColor("#FFD3D3D3"));
            distanceTextView.setBackgroundResource(R.drawable.homepage_lock_bg);
        }
    }


    /**
     * For non-GB, empty text is accepted with no restyling. Invalid text puts the box into the
     * error state, and valid text changes nothing. The hidden icon and cursor are the markers
     * clickPostcodeView later checks to undo the error state.
     */
    public static boolean checkLocationLayout(Context context, LinearLayout loactionRelativeLayout, EditText postCodeEditText, ImageView iconImage, boolean isGBLanguage) {
        String postCode = postCodeEditText.getText().toString();
        if (!isGBLanguage && TextUtils.isEmpty(postCode)) {
            // 德语的情况下位置为空不进行输入合法的判断
            return true;
        }
        boolean isLegalInput = SearchCarUtil.isValidPostcode(postCode, isGBLanguage);
        if (!isLegalInput) {
            // 输入不合法时展示错误状态
            postCodeEditText.setCursorVisible(false);
            iconImage.setVisibility(View.GONE);
            loactionRelativeLayout.setBackgroundResource(R.drawable.home_select_error_bg);
            postCodeEditText.setHintTextColor(Color.parseColor("#FFFF5C5B"));
            if (isGBLanguage) {
                postCodeEditText.setHint(context.getResources().getString(R.string.home_postcode_error_hint));
            }
        }
        return isLegalInput;
    }

    /**
     * 点击位置输入框执行
     *
     * @param searchCatLocationRelativeLayout
     * @param postCodeEditText
     * @param iconImage
     */
    public static void clickPostcodeView(LinearLayout searchCatLocationRelativeLayout, EditText postCodeEditText, ImageView iconImage) {
        // Clearing the text fires any watcher from addPostcodeChangeListener with empty, invalid
        // text, which blanks the stored location parameters.
        if ((iconImage.getVisibility() == View.GONE) || (!postCodeEditText.isCursorVisible())) {
            searchCatLocationRelativeLayout.setBackgroundResource(R.drawable.home_select_bg);
            iconImage.setVisibility(View.VISIBLE);
            postCodeEditText.setText("");
        }
        postCodeEditText.setCursorVisible(true);
    }

    /**
     * Like checkLocationLayout but without the icon and without the non-GB empty-text exemption,
     * so empty text shows the error in both languages.
     */
    public static void onKeyboardHideCheck(Context context, LinearLayout locationLayout,
                                           EditText postCodeEditText, boolean isGBLanguage) {
        if (!isValidPostcode(postCodeEditText.getText().toString(), isGBLanguage)) {
            postCodeEditText.setCursorVisible(false);
            locationLayout.setBackgroundResource(R.drawable.home_select_error_bg);
            postCodeEditText.setHintTextColor(Color.parseColor("#FFFF5C5B"));
            // 修改提示文字
            if (isGBLanguage) {
                postCodeEditText.setHint(context.getResources().getString(R.string.home_postcode_error_hint));
            }
        }
    }

    /**
     * 设置gps状态
     */
    public static void setPostcodeLocationType(String locationType) {
        // After this call or selectDistance(String), at most one of locationType and distanceName
        // is non-empty; getRadius depends on that.
        SearchCarHelper.putSearchParams("locationType", locationType);
        SearchCarHelper.putSearchParams("distanceName", "");
    }

    /**
     * 选择半径执行
     *
     * @param key
     */
    public static void selectDistance(String key) {
        SearchCarHelper.putSearchParams("distanceName", key);
        SearchCarHelper.putSearchParams("locationType", "");
    }


    /**
     * 获取查询使用的Radius，无可用值时返回默认值
     *
     * @param isLocationValid
     * @return
     */
    private static String getRadius(boolean isLocationValid) {
        // Trace: invalid input gives "1200". Valid input with a non-empty locationType, an empty
        // distanceName and a stored radius of "50" also gives "1200". Once selectDistance sets
        // distanceName and blanks locationType, "50" is returned. An empty stored radius always
        // gives the default.
        String radius = DEFAULT_RADIUS;

        if (isLocationValid) {
            String locationType = SearchCarHelper.getSearchParams("locationType");
            String savedRadius = SearchCarHelper.getSearchParams("radius");
            String distance = SearchCarHelper.getSearchParams("distanceName");
            if ((TextUtils.isEmpty(locationType) || !TextUtils.isEmpty(distance)) && !TextUtils.isEmpty(savedRadius)) {
                radius = savedRadius;
            }

        }
        return radius;
    }

    public static void addPostcodeChangeListener(final Context context,
                                                 final LinearLayout postcodeLayout,
                                                 final EditText postcodeView,
                                                 final TextView distanceView, final boolean isGbLanguage,
                                                 final IPostcodeChangeListener changeListener) {
        postcodeView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isPostCodeLegal = isValidPostcode(s.toString(), isGbLanguage);
                // PostCode格式合法，修改输入框提示语和展示距离
                refreshLocationLayout(context, postcodeLayout, postcodeView, distanceView, isPostCodeLegal);
                // 输入不合法时清空位置相关的查询条件
                if (distanceView != null && !isPostCodeLegal) {
                    // Wiping happens only when a distance selector was passed. It also removes the
                    // cityName that isValidPostcode matches against.
                    SearchCarHelper.putSearchParams("locationType", "");
                    SearchCarHelper.putSearchParams("location", "");
                    SearchCarHelper.putSearchParams("cityName", "");
                }

                Map<String, String> params = new HashMap<>(3);
                // checkPostcode may shorten "10115,Berlin" to "10115"; the listener's first
                // argument stays the untrimmed text.
                String currentPostCode = checkPostcode(s.toString(), isGbLanguage);
                params.put("postcode", TextUtils.isEmpty(currentPostCode) ? "" : currentPostCode);
                params.put("radius", SearchCarUtil.getRadius(isPostCodeLegal));
                String location = "";
                // GB mode always sends an empty location.
                if (!isGbLanguage) {
                    location = SearchCarHelper.getParams("location");
                }
                params.put("location", location);
                MyLog.e("HomePageFragment", "addPostcodeChangeListener params " + params.toString());
                if (changeListener != null) {
                    changeListener.onPostcodeChange(s.toString(), params);
                }
            }
        });
    }

    /**
     * Non-GB input returns its first comma part when isDeQueryPostcode accepts it, and the whole
     * input otherwise. The length check covers input like ",", for which split returns an empty
     * array.
     */
    private static String checkPostcode(String postcode, boolean isGBLanguage) {
        if (!isGBLanguage && !TextUtils.isEmpty(postcode)) {
            String[] postcodes = postcode.split(",");
            if (postcodes.length > 0 && SearchCarHelper.isDeQueryPostcode(postcodes[0])) {
                postcode = postcodes[0];
            }
        }

        return postcode;
    }

    public interface IPostcodeChangeListener {
        void onPostcodeChange(String postcode, Map<String, String> params);
    }
}
