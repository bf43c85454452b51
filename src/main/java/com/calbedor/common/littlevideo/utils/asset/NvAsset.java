package com.calbedor.common.littlevideo.utils.asset;

/**
 * A caption style package: its id (uuid), name, aspect ratio, cover and whether it ships with the
 * app (reserved).
 */
public class NvAsset {

    public String uuid;
    public String name;
    public int aspectRatio;
    public String coverUrl;
    public boolean isReserved;
    public String bundledLocalDirPath;

    public void copyAsset(NvAsset asset) {
        uuid = asset.uuid;
        name = asset.name;
        aspectRatio = asset.aspectRatio;
        coverUrl = asset.coverUrl;
        isReserved = asset.isReserved;
        bundledLocalDirPath = asset.bundledLocalDirPath;
    }
}
