/*
 * Formats numbers or numeric strings for the app's current language, optionally inside a currency
 * or distance template, and also checks postcodes and parses ints. Each String overload first
 * checks the text with matchNumber and returns it unchanged on failure; otherwise it parses the
 * text and calls the matching double overload. Overloads without a count use two decimals. Floor
 * and ceil variants first round with BigDecimal in roundToDecimals. Every number then ends in
 * keepDecimal(int, ...), which sets the JVM default Locale to German or English from LanguageUtil
 * before building a NumberFormat, and that default stays changed after the call.
 */
package com.veldadex.android.Utils;

import android.text.TextUtils;

import com.veldadex.android.language.LanguageUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUnitUtil {

    /**
     * The %s receives a number keepDecimal has already formatted, so the separators come from the
     * locale and only the unit word and its position come from these templates.
     */
    private static final String LENGTH_UNIT_ENGLISH_MILES = "%s miles";
    private static final String LENGTH_UNIT_GERMAN_KM = "%s km";
    private static final String MONETARY_UNIT_ENGLISH = "£ %s";
    private static final String MONETARY_UNIT_GERMAN = "%s €";

    /**
     * Matched against the whole string. Digits with at most one dot as the decimal point, so at
     * least one digit is needed. "46.25" and "46" match, while "-1.5" and "46,25" do not and are
     * handed back unformatted.
     */
    private static final Pattern pattern = Pattern.compile("([0-9]*)([0-9]\\.?[0-9]*|\\.[0-9]+)");
    private static final Pattern GB_POSTCODE_PATTERN = Pattern.compile("([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9][A-Za-z]?))))\\s?[0-9][A-Za-z]{2})");
    /**
     * Whitespace-only text counts as empty, so "  " fails matchNumber and gives 0 from
     * stringToInt.
     */
    private static boolean isEmpty(String content) {
        return content == null || content.trim().length() == 0;
    }

    /**
     * Rounds the decimal form of the value to the given number of decimals with the given mode.
     */
    private static double roundToDecimals(int decimalsCount, double content, RoundingMode mode) {
        // BigDecimal.valueOf throws NumberFormatException for NaN or infinity, so such values skip
        // rounding and go to the formatter as they are.
        if (Double.isNaN(content) || Double.isInfinite(content)) {
            return content;
        }
        // valueOf works from the shortest decimal text of the double, so 0.29 is FLOORed as
        // exactly 0.29 and stays 0.29. Its binary value lies just below 0.29, so flooring that
        // value would give 0.28.
        return BigDecimal.valueOf(content).setScale(decimalsCount, mode).doubleValue();
    }


    /**
     * Text that fails matchNumber, such as "-5" or "1e3", comes back as it is, with no currency
     * sign added.
     */
    public static String floorKeepDecimalMonetary(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return floorKeepDecimalMonetary(decimalsCount,Double.parseDouble(content));
    }


    /**
     * Floors first, then picks the template: with German, 46.259 gives "46,25 €"; with any other
     * language it gives "£ 46.25".
     */
    public static String floorKeepDecimalMonetary(int decimalsCount,double content){
        String value = floorKeepDecimal(decimalsCount,content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 €
            return String.format(MONETARY_UNIT_GERMAN,value);
        }else {
            // format = £ 46.25
            return String.format(MONETARY_UNIT_ENGLISH,value);
        }
    }

    /**
     * Two-decimal form of the monetary floor; unmatched text is returned without a currency sign.
     */
    public static String floorKeepDecimalMonetary(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return floorKeepDecimalMonetary(Double.parseDouble(content));
    }

    /**
     * Two decimals are fixed by floorKeepDecimal(double).
     */
    public static String floorKeepDecimalMonetary(double content){
        String value = floorKeepDecimal(content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 €
            return String.format(MONETARY_UNIT_GERMAN,value);
        }else {
            // format = £ 46.25
            return String.format(MONETARY_UNIT_ENGLISH,value);
        }
    }





    /**
     * Unmatched text is returned without a unit.
     */
    public static String floorKeepDecimalLength(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return floorKeepDecimalLength(decimalsCount,Double.parseDouble(content));
    }


    /**
     * Only the label changes with the language; the value is not converted between units, so 10
     * prints as "10 km" or "10 miles".
     */
    public static String floorKeepDecimalLength(int decimalsCount, double content){
        String value = floorKeepDecimal(decimalsCount,content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 km
            return String.format(LENGTH_UNIT_GERMAN_KM,value);
        }else {
            // format = 46.25 miles
            return String.format(LENGTH_UNIT_ENGLISH_MILES,value);
        }
    }

    /**
     * Two-decimal form; unmatched text is returned without a unit.
     */
    public static String floorKeepDecimalLength(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return floorKeepDecimalLength(Double.parseDouble(content));
    }

    /**
     * Floors to two decimals before adding the unit, so 3.999 gives "3.99 miles".
     */
    public static String floorKeepDecimalLength(double content){
        String value = floorKeepDecimal(content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 km
            return String.format(LENGTH_UNIT_GERMAN_KM,value);
        }else {
            // format = 46.25 miles
            return String.format(LENGTH_UNIT_ENGLISH_MILES,value);
        }
    }







    /**
     * 不进行四舍五入的保留两位小数，示例：10.46666 输出 10.46
     * @param content 待处理数字字符串
     * @return 处理结果
     */
    public static String floorKeepDecimal(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return floorKeepDecimal(Double.parseDouble(content));
    }

    /**
     * 不进行四舍五入的保留两位小数，示例：10.46666 输出 10.46
     * @param content 待处理数字
     * @return 处理结果
     */
    public static String floorKeepDecimal(double content){
        // Fixes the count at two, so 10.469 gives "10.46".
        return floorKeepDecimal(2,content);
    }

    /**
     * 不进行四舍五入的保留小数，示例：10.46666 保留两位输出 10.46
     * @param decimalsCount 保留的小数位数
     * @param content 处理的数字字符串
     * @return 返回处理的结果
     */
    public static String floorKeepDecimal(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return floorKeepDecimal(decimalsCount,Double.parseDouble(content));
    }

    /**
     * 不进行四舍五入的保留小数，示例：10.46666 保留两位输出 10.46
     * @param decimalsCount 保留的小数位数
     * @param content 处理的数字
     * @return 返回处理的结果
     */
    public static String floorKeepDecimal(int decimalsCount,double content){
        // Scale, floor, then scale back: 10.46666 with 2 decimals becomes 1046.666, floors to
        // 1046, then gives 10.46. Floor goes toward negative infinity, so -10.461 gives -10.47.
        // keepDecimal then drops trailing zeros and adds grouping, so 1200.50 floored to 2 places
        // prints "1,200.5" in English.
        return keepDecimal(decimalsCount, roundToDecimals(decimalsCount, content, RoundingMode.FLOOR));
    }








    /**
     * Unmatched text is returned without a currency sign.
     */
    public static String ceilKeepDecimalMonetary(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return ceilKeepDecimalMonetary(decimalsCount,Double.parseDouble(content));
    }


    /**
     * Rounds up before adding the currency, so 46.251 with 2 decimals gives "£ 46.26" or "46,26
     * €".
     */
    public static String ceilKeepDecimalMonetary(int decimalsCount,double content){
        String value = ceilKeepDecimal(decimalsCount,content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 €
            return String.format(MONETARY_UNIT_GERMAN,value);
        }else {
            // format = £ 46.25
            return String.format(MONETARY_UNIT_ENGLISH,value);
        }
    }

    /**
     * Two-decimal form of the monetary ceiling.
     */
    public static String ceilKeepDecimalMonetary(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return ceilKeepDecimalMonetary(Double.parseDouble(content));
    }

    /**
     * Two decimals are fixed by ceilKeepDecimal(double).
     */
    public static String ceilKeepDecimalMonetary(double content){
        String value = ceilKeepDecimal(content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 €
            return String.format(MONETARY_UNIT_GERMAN,value);
        }else {
            // format = £ 46.25
            return String.format(MONETARY_UNIT_ENGLISH,value);
        }
    }





    /**
     * Unmatched text is returned without a unit.
     */
    public static String ceilKeepDecimalLength(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return ceilKeepDecimalLength(decimalsCount,Double.parseDouble(content));
    }


    /**
     * Rounds up to decimalsCount, then adds km or miles with no unit conversion.
     */
    public static String ceilKeepDecimalLength(int decimalsCount, double content){
        String value = ceilKeepDecimal(decimalsCount,content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 km
            return String.format(LENGTH_UNIT_GERMAN_KM,value);
        }else {
            // format = 46.25 miles
            return String.format(LENGTH_UNIT_ENGLISH_MILES,value);
        }
    }

    /**
     * Two-decimal form; unmatched text is returned without a unit.
     */
    public static String ceilKeepDecimalLength(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return ceilKeepDecimalLength(Double.parseDouble(content));
    }

    /**
     * 3.001 gives "3.01 miles" or "3,01 km".
     */
    public static String ceilKeepDecimalLength(double content){
        String value = ceilKeepDecimal(content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 km
            return String.format(LENGTH_UNIT_GERMAN_KM,value);
        }else {
            // format = 46.25 miles
            return String.format(LENGTH_UNIT_ENGLISH_MILES,value);
        }
    }






    /**
     * 向上取整的保留两位小数，示例：10.46666 输出 10.47
     * @param content 待处理数字字符串
     * @return 处理结果
     */
    public static String ceilKeepDecimal(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return ceilKeepDecimal(Double.parseDouble(content));
    }

    /**
     * Fixes the count at two, so 10.461 gives "10.47".
     */
    public static String ceilKeepDecimal(double content){
        return ceilKeepDecimal(2,content);
    }

    /**
     * 向上取整的保留小数，示例：10.46666 保留两位输出 10.47
     * @param decimalsCount 保留的小数位数
     * @param content 处理的数字字符串
     * @return 返回处理的结果
     */
    public static String ceilKeepDecimal(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return ceilKeepDecimal(decimalsCount,Double.parseDouble(content));
    }

    /**
     * 向上取整的保留小数，示例：10.46666 保留两位输出 10.47
     * @param decimalsCount 保留的小数位数
     * @param content 处理的数字
     * @return 返回处理的结果
     */
    public static String ceilKeepDecimal(int decimalsCount,double content){
        // CEILING goes toward positive infinity, so -10.469 gives -10.46. A value already at the
        // scale, such as 10.46, stays 10.46 because BigDecimal holds it exactly.
        return keepDecimal(decimalsCount, roundToDecimals(decimalsCount, content, RoundingMode.CEILING));
    }






    /**
     * Unmatched text is returned without a currency sign.
     */
    public static String keepDecimalMonetary(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return keepDecimalMonetary(decimalsCount,Double.parseDouble(content));
    }


    /**
     * No pre-rounding here: NumberFormat rounds half-even, so 0.125 with 2 decimals gives "£
     * 0.12".
     */
    public static String keepDecimalMonetary(int decimalsCount,double content){
        String value = keepDecimal(decimalsCount,content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 €
            return String.format(MONETARY_UNIT_GERMAN,value);
        }else {
            // format = £ 46.25
            return String.format(MONETARY_UNIT_ENGLISH,value);
        }
    }

    /**
     * Two-decimal form of the plain monetary format.
     */
    public static String keepDecimalMonetary(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return keepDecimalMonetary(Double.parseDouble(content));
    }

    /**
     * Two decimals are fixed by keepDecimal(double).
     */
    public static String keepDecimalMonetary(double content){
        String value = keepDecimal(content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 €
            return String.format(MONETARY_UNIT_GERMAN,value);
        }else {
            // format = £ 46.25
            return String.format(MONETARY_UNIT_ENGLISH,value);
        }
    }







    /**
     * Unmatched text is returned without a unit.
     */
    public static String keepDecimalLength(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        return keepDecimalLength(decimalsCount,Double.parseDouble(content));
    }


    /**
     * Rounds half-even through NumberFormat, then adds km or miles.
     */
    public static String keepDecimalLength(int decimalsCount, double content){
        String value = keepDecimal(decimalsCount,content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 km
            return String.format(LENGTH_UNIT_GERMAN_KM,value);
        }else {
            // format = 46.25 miles
            return String.format(LENGTH_UNIT_ENGLISH_MILES,value);
        }
    }

    /**
     * Two-decimal form; unmatched text is returned without a unit.
     */
    public static String keepDecimalLength(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return keepDecimalLength(Double.parseDouble(content));
    }

    /**
     * 1234.5 gives "1,234.5 miles" or "1.234,5 km".
     */
    public static String keepDecimalLength(double content){
        String value = keepDecimal(content);
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())){
            // format = 46,25 km
            return String.format(LENGTH_UNIT_GERMAN_KM,value);
        }else {
            // format = 46.25 miles
            return String.format(LENGTH_UNIT_ENGLISH_MILES,value);
        }
    }








    /**
     * The text is checked here and checked again inside keepDecimal(int, String).
     */
    public static String keepDecimal(String content){
        if (!matchNumber(content)) {
            return content;
        }
        return keepDecimal(2,content);
    }

    /**
     * Fixes the count at two.
     */
    public static String keepDecimal(double content){
        return keepDecimal(2,content);
    }


    /**
     * Sets the locale first, then parses and formats the text.
     */
    public static String keepDecimal(int decimalsCount,String content){
        if (!matchNumber(content)) {
            return content;
        }
        // 如果语言类型为德国,则 , 逗点为小数点
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())) {
            // Locale.setDefault changes the default for the whole process, so any default-locale
            // formatting elsewhere in the app follows this branch until it is set again.
            Locale.setDefault(Locale.GERMAN);
        } else {
            Locale.setDefault(Locale.ENGLISH);
        }
        double value = Double.parseDouble(content);
        // getNumberInstance reads the default just set. German uses '.' for grouping and ',' for
        // decimals, and English the reverse: 1234.5 prints "1.234,5" or "1,234.5".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Only the maximum is set and the minimum stays 0, so 46.50 prints "46.5" and 46.0 prints
        // "46". Extra digits are rounded half-even, so 0.125 gives "0.12".
        numberFormat.setMaximumFractionDigits(decimalsCount);
        return numberFormat.format(value);
    }


    /**
     * Same locale switch and formatting as the String version, but without parsing or validation.
     */
    public static String keepDecimal(int decimalsCount,double content){
        // 如果语言类型为德国,则 , 逗点为小数点
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage())) {
            Locale.setDefault(Locale.GERMAN);
        } else {
            Locale.setDefault(Locale.ENGLISH);
        }
        // Built after setDefault so the separators match the branch taken above.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(decimalsCount);
        return numberFormat.format(content);
    }





    /**
     * Returns false for null, blank text, or any text with a sign, exponent, comma or surrounding
     * space. Every String overload uses this result to decide whether to return its input
     * untouched.
     */
    public static boolean matchNumber(String content){

        if (isEmpty(content)) {
            return false;
        } else {
            Matcher m = pattern.matcher(content);
            return m.matches();
        }
    }

    /**
     * Blank text gives 0. Other text goes straight to Integer.parseInt, which throws
     * NumberFormatException for "4.5", " 5" or values beyond the int range.
     */
    public static int stringToInt(String content){
        if (isEmpty(content)) {
            return 0;
        }
        return Integer.parseInt(content);
    }

    /**
     * 判断是否为英国邮编
     * @param postcode 邮编
     * @return 符合英国邮编格式： true ; 空或不符合： false
     */
    public static boolean isGBPostcode(String postcode) {

        if (isEmpty(postcode)) {
            return false;
        } else {
            // matches() needs the whole string to fit, so "SW1A 1AA X" fails.
            Matcher m = GB_POSTCODE_PATTERN.matcher(postcode);
            return m.matches();
        }
    }

    /**
     * 判断是否为德国邮编
     * @param postcode 邮编
     * @return 空邮编或5位数字： true ; 其他： false
     */
    public static boolean isDEPostcode(String postcode) {
        // Length is checked before digits, so "12345" passes while "1234" and "12a45" fail.
        return isEmpty(postcode) ||
                (!isEmpty(postcode) && postcode.length() == 5 && TextUtils.isDigitsOnly(postcode));
    }
}
