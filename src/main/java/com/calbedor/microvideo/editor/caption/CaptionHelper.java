/*
 * Builds the caption style lists by matching assets against bundled info.json catalogues, one for
 * text captions and one for label captions, and loads label position data from opposite_info.json.
 * Both asset methods take the same steps: read the catalogue, then for each catalogue entry scan
 * every asset and keep reserved ones whose uuid equals the entry's package id.
 */
package com.calbedor.microvideo.editor.caption;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.asset.NvAsset;

import java.util.ArrayList;

public class CaptionHelper {


    /**
     * 获取所有的文字字幕FX：
     * 只保留预置且在info.json中登记过的素材，并用其中的名称、比例和封面填充后返回副本
     */
    public static ArrayList<NvAsset> getAllTextCaptionNvAsset(Context context,ArrayList<NvAsset> assets) {
        // A null context or list gives null, not an empty list, so callers must handle both
        // outcomes; a missing catalogue gives an empty list.
        if(context == null || assets == null){
            return null;
        }
        ArrayList<NvAsset> availables = new ArrayList<>();
        ArrayList<ParseJsonFile.FxJsonFileInfo.JsonFileInfo> captionInfo = ParseJsonFile.readBundleFxJsonFile(context,"lvres/captionstyle/textcaption/info.json");
        if (captionInfo != null) {
            for (ParseJsonFile.FxJsonFileInfo.JsonFileInfo item : captionInfo) {
                // Catalogue entries drive the outer loop, so results follow info.json order; an
                // asset listed twice, or matched by two entries, is added once per match.
                for (NvAsset asset : assets) {
                    if (asset != null && !TextUtils.isEmpty(asset.uuid) &&
                            asset.isReserved && asset.uuid.equals(item.getFxPackageId())) {
                        // The input asset itself is updated before copying, so the caller's list
                        // also carries the catalogue name, ratio and cover.
                        asset.name = item.getName();
                        // fitRatio must be an integer string, otherwise Integer.parseInt throws
                        // NumberFormatException.
                        asset.aspectRatio = Integer.parseInt(item.getFitRatio());
                        asset.coverUrl = item.getImageName();
                        NvAsset copy = new NvAsset();
                        copy.copyAsset(asset);
                        availables.add(copy);
                    }
                }
            }
        }
        return availables;
    }

    /**
     * 获取所有的标签字幕FX
     */
    public static ArrayList<NvAsset> getAllLabelCaptionNvAsset(Context context, ArrayList<NvAsset> assets) {
        if(context == null || assets == null){
            return null;
        }
        ArrayList<NvAsset> availables = new ArrayList<>();
        // Same matching as the text case, against the label caption catalogue.
        ArrayList<ParseJsonFile.FxJsonFileInfo.JsonFileInfo> captionInfo = ParseJsonFile.readBundleFxJsonFile(context,"lvres/captionstyle/labelcaption/info.json");
        if (captionInfo != null) {
            for (ParseJsonFile.FxJsonFileInfo.JsonFileInfo item : captionInfo ) {
                for (NvAsset asset : assets) {
                    if (asset != null && !TextUtils.isEmpty(asset.uuid)
                            && asset.isReserved && asset.uuid.equals(item.getFxPackageId())) {
                        asset.name = item.getName();
                        asset.aspectRatio = Integer.parseInt(item.getFitRatio());
                        asset.coverUrl = item.getImageName();
                        NvAsset copy = new NvAsset();
                        copy.copyAsset(asset);
                        availables.add(copy);
                    }
                }
            }
        }
        return availables;
    }

    /**
     * 根据标签获取对象的FX和字幕位置
     */
    public static ArrayList<ParseJsonFile.FxCaptionOppositeInfo.CaptionOppositeInfo>  getLabelCaptionOppositeInfos(Context context){
        if(context == null){
            return null;
        }
        return ParseJsonFile.readFxCaptionOppositeJsonFile(context, "lvres/captionstyle/labelcaption/opposite_info.json");
    }
}
