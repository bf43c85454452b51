/*
 * Gathers page-view and click tracking entry points for the shooting, editing, music and record
 * screens into one static facade. Each method has an empty body. A call returns at once without
 * reading its arguments, touching shared state or recording anything, so nulls and any call order
 * are accepted. Page timing comes in Begin and End pairs. Click events come in a simple form with
 * one position string and a fuller form that also takes a map of extra parameters.
 */
package com.calbedor.microvideo.support;

import android.content.Context;

import java.util.HashMap;

public class PVManager {

    /**
     * Position strings are passed through unread, so any value, including null, leaves behavior
     * unchanged.
     */
    public static void videoShotClickEvent(Context context, String postion) {
    }

    public static void videoShotPageGuideShowPv(Context context, String position) {
    }

    public static void multiVideoTopNavigationEvent(Context context, String postion) {
    }

    public static void multiVideoPageClickEvent(Context context, String postion) {
    }

    public static void multiVideoClipEditEvent(Context context, String postion) {
    }

    public static void multiVideoAspectRatioChangeEvent(Context context) {
    }

    public static void captionTabClickEvent(Context context, String postion) {
    }

    public static void dualcaptureTemplateClick(Context context, String gridIsShow) {
    }

    public static void dualcaptureTemplateBtnClick(Context context) {
    }

    public static void editorEffectBtnClick(Context context) {
    }

    public static void editorEffectUsed(Context context, String postion) {
    }

    public static void forRecordBrandMosaic(Context context, String postion, String url) {
    }

    /**
     * First of the Begin and End pairs that bracket a page or panel view; neither keeps state, so
     * an unmatched Begin or End has no effect.
     */
    public static void forBrandMosaicInEditPVBegin() {
    }

    public static void forBrandMosaicInEditPVEnd() {
    }

    public static void forIdentifyInEditPVBegin() {
    }

    public static void forIdentifyInEditPVEnd() {
    }

    public static void forBgmListPVBegin() {
    }

    public static void forBgmListPVEnd() {
    }

    /**
     * Two overloads share this name; the three-argument form adds a bgm id before the position
     * string, and both return without effect.
     */
    public static void forBgmListSimpleClick(Context context, String postion) {
    }

    public static void forBgmListSimpleClick(Context context, String bgmId, String postion) {
    }

    /**
     * The params map is neither read nor stored, so the caller keeps ownership and may reuse it.
     */
    public static void forBgmListClick(Context context, String postion, HashMap<String, String> params) {
    }

    public static void forBgmListDetailPageClick(Context context, String bgmId,
            String postion) {
    }

    public static void forBgmListDetailPageClick(Context context, String postion, HashMap<String, String> params) {
    }

    /**
     * Unlike the other events, this one takes the position as an int, alongside a bgm id and a
     * remove string.
     */
    public static void bgmUseClickEvent(Context context, String bgmId,
            String remove, int position) {
    }

    public static void forEditPagePVBegin() {
    }

    public static void forEditPagePVEnd() {
    }

    public static void forEditPageSimpleClick(Context context, String postion) {
    }

    public static void forEditPageClick(Context context, String bgmId, HashMap<String, String> params) {
    }

    public static void forCutPagePVBegin() {
    }

    public static void forCutPagePVEnd() {
    }

    public static void forCutPageSimpleClick(Context context, String postion) {
    }

    public static void forCutPageClick(Context context, String postion, HashMap<String, String> params) {
    }

    public static void forCutInEditPVBegin() {
    }

    public static void forCutInEditPVEnd() {
    }

    public static void forCutInEditSimpleClick(Context context, String postion) {
    }

    public static void forCutInEditClick(Context context, String postion, HashMap<String, String> params) {
    }

    public static void forMusicChooseInEditPVBegin() {
    }

    public static void forMusicChooseInEditPVEnd() {
    }

    public static void forMusicChooseInEditSimpleClick(Context context,
            String postion) {
    }

    public static void forMusicChooseInEditClick(Context context, String postion,
            HashMap<String, String> params) {
    }

    public static void forFilterInEditPVBegin() {
    }

    public static void forFilterInEditPVEnd() {
    }

    public static void forFilterInEditSimpleClick(Context context, String postion) {
    }

    public static void forFilterInEditClick(Context context, String postion, HashMap<String, String> params) {
    }

    public static void forPosterInEditPVBegin() {
    }

    public static void forPosterInEditPVEnd() {
    }

    public static void forPosterInEditSimpleClick(Context context, String postion) {
    }

    public static void forPosterInEditClick(Context context, String postion, HashMap<String, String> params) {
    }

    public static void forRecordPageRedClick(Context context) {
    }

    public static void forRecordPageSimpleClick(Context context, String postion) {
    }

    public static void forRecordPageClick(Context context, String postion, HashMap<String, String> params) {
    }

    public static void forEditStickerMerge(Context context, String isMerge) {
    }

    /**
     * Sticker and props events identify the item by an int id rather than a position string.
     */
    public static void forEditStickerClick(Context context, int id) {
    }

    public static void forRecordPropsDownload(Context context, int id) {
    }

    public static void forRecordPropsUsed(Context context, String isBack) {
    }

    public static void forRecordPropsClick(Context context, int id) {
    }

    public static void forChoosePageSimpleClick(Context context, String data) {
    }

    /**
     * The choose and record page views take their data string only on Begin; End takes no
     * arguments.
     */
    public static void videoChoosePagePvBegin(String data) {
    }

    public static void videoChoosePagePvEnd() {
    }

    public static void videoRecortPagePvBegin(String data) {
    }

    public static void videoRecortPagePvEnd() {
    }

    /**
     * Private helper taking a context, two strings and an extra-parameter map; its body is empty
     * as well.
     */
    private static void postEvent(Context context, String param3, String param4, HashMap<String, String> params) {
    }
}
