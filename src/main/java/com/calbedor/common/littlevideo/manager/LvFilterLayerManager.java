/*
 * Keeps one process-wide ordered list of filter layers, each tagged with one of six type
 * constants, for the picture player. Position in the list gives stacking order, with type 1 kept
 * at index 0. addFilterLayer inserts a layer directly after the first existing layer of the
 * nearest lower type and returns that insert index. getFilterLayerIndex finds the first layer of a
 * type, and the add logic relies on it. Only singleton creation is synchronized; the list itself
 * has no locking.
 */
package com.calbedor.common.littlevideo.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 滤镜图层管理器
 */
public class LvFilterLayerManager {
    //识别滤镜层级类型 最底部
    public static final int FILTER_LAYER_CAR_IDENTIFY = 1;
    //带车牌贴纸层级
    public static final int FILTER_LAYER_BRAND_MOSAIC = 2;
    //风格滤镜层级
    public static final int FILTER_LAYER_FILTERS = 3;
    //美颜层级
    public static final int FILTER_LAYER_BEAUTY = 4;
    //动态特效层级
    public static final int FILTER_LAYER_EFFECT = 5;
    //静态贴纸层级
    public static final int FILTER_LAYER_DECORATE = 6;


    /**
     * Order matters: index 0 is the lowest layer, and insert positions are computed from the
     * current contents.
     */
    private ArrayList<FilterLayer> mFilterLayerArrayList = new ArrayList<>();
    /**
     * Volatile pairs with the double-checked locking in getInstance so other threads never see a
     * partly built instance.
     */
    private volatile static LvFilterLayerManager mInstance = null;

    private LvFilterLayerManager() {
    }

    public static LvFilterLayerManager getInstance() {
        if (mInstance == null) {
            synchronized (LvFilterLayerManager.class) {
                if (mInstance == null) {
                    mInstance = new LvFilterLayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加层级
     * 根据空间添加
     *
     * @param filterLayer
     */
    public int addFilterLayer(FilterLayer filterLayer) {
        // Returned as-is for null input, and also the insert slot when no lower-typed layer is
        // present.
        int index = 0;
        if (filterLayer == null) {
            return index;
        }
        // Car-recognition layers go to the front; a second one goes in front of the first.
        if (filterLayer.layerType == FILTER_LAYER_CAR_IDENTIFY) {
            mFilterLayerArrayList.add(index, filterLayer);
        } else if (filterLayer.layerType == FILTER_LAYER_BRAND_MOSAIC) {
            // Example: list [car], adding a mosaic layer gives carIndentifyIndex 0, so it is
            // inserted at 1 and 1 is returned.
            int carIndentifyIndex = getFilterLayerIndex(FILTER_LAYER_CAR_IDENTIFY);
            if (carIndentifyIndex == -1) {
                mFilterLayerArrayList.add(index, filterLayer);
            } else {
                index = carIndentifyIndex + 1;
                mFilterLayerArrayList.add(index, filterLayer);
            }
        } else if (filterLayer.layerType == FILTER_LAYER_FILTERS) {
            // Falls back step by step: after mosaic, then after car, else at 0. Example: list
            // [car, filters], adding another filters layer inserts at 1, ahead of the older
            // filters layer.
            int mosaicIndex = getFilterLayerIndex(FILTER_LAYER_BRAND_MOSAIC);
            if (mosaicIndex == -1) {
                int carIndentifyIndex = getFilterLayerIndex(FILTER_LAYER_CAR_IDENTIFY);
                if (carIndentifyIndex == -1) {
                    mFilterLayerArrayList.add(index, filterLayer);
                } else {
                    index = carIndentifyIndex + 1;
                    mFilterLayerArrayList.add(index, filterLayer);
                }
            } else {
                index = mosaicIndex + 1;
                mFilterLayerArrayList.add(index, filterLayer);
            }
        } else if (filterLayer.layerType == FILTER_LAYER_BEAUTY) {
            // Same fallback one level deeper. Example: list [car, filters], adding beauty finds
            // filterIndex 1, inserts at 2 and returns 2.
            int filterIndex = getFilterLayerIndex(FILTER_LAYER_FILTERS);
            if (filterIndex == -1) {
                int mosaicIndex = getFilterLayerIndex(FILTER_LAYER_BRAND_MOSAIC);
                if (mosaicIndex == -1) {
                    int carIndentifyIndex = getFilterLayerIndex(FILTER_LAYER_CAR_IDENTIFY);
                    if (carIndentifyIndex == -1) {
                        mFilterLayerArrayList.add(index, filterLayer);
                    } else {
                        index = carIndentifyIndex + 1;
                        mFilterLayerArrayList.add(index, filterLayer);
                    }
                } else {
                    index = mosaicIndex + 1;
                    mFilterLayerArrayList.add(index, filterLayer);
                }
            } else {
                index = filterIndex + 1;
                mFilterLayerArrayList.add(index, filterLayer);
            }
        } else if (filterLayer.layerType == FILTER_LAYER_EFFECT) {
            // Example: list [mosaic], adding effect finds no beauty or filters, finds mosaic at 0,
            // inserts at 1.
            int beautyIndex = getFilterLayerIndex(FILTER_LAYER_BEAUTY);
            if (beautyIndex == -1) {
                int filterIndex = getFilterLayerIndex(FILTER_LAYER_FILTERS);
                if (filterIndex == -1) {
                    int mosaicIndex = getFilterLayerIndex(FILTER_LAYER_BRAND_MOSAIC);
                    if (mosaicIndex == -1) {
                        int carIndentifyIndex = getFilterLayerIndex(FILTER_LAYER_CAR_IDENTIFY);
                        if (carIndentifyIndex == -1) {
                            mFilterLayerArrayList.add(index, filterLayer);
                        } else {
                            index = carIndentifyIndex + 1;
                            mFilterLayerArrayList.add(index, filterLayer);
                        }
                    } else {
                        index = mosaicIndex + 1;
                        mFilterLayerArrayList.add(index, filterLayer);
                    }
                } else {
                    index = filterIndex + 1;
                    mFilterLayerArrayList.add(index, filterLayer);
                }
            } else {
                index = beautyIndex + 1;
                mFilterLayerArrayList.add(index, filterLayer);
            }
        } else if (filterLayer.layerType == FILTER_LAYER_DECORATE) {
            // Decorate walks the full chain down from effect; with an empty list it goes to index
            // 0.
            int effectIndex = getFilterLayerIndex(FILTER_LAYER_EFFECT);
            if (effectIndex == -1) {
                int beautyIndex = getFilterLayerIndex(FILTER_LAYER_BEAUTY);
                if (beautyIndex == -1) {
                    int filterIndex = getFilterLayerIndex(FILTER_LAYER_FILTERS);
                    if (filterIndex == -1) {
                        int mosaicIndex = getFilterLayerIndex(FILTER_LAYER_BRAND_MOSAIC);
                        if (mosaicIndex == -1) {
                            int carIndentifyIndex = getFilterLayerIndex(FILTER_LAYER_CAR_IDENTIFY);
                            if (carIndentifyIndex == -1) {
                                mFilterLayerArrayList.add(index, filterLayer);
                            } else {
                                index = carIndentifyIndex + 1;
                                mFilterLayerArrayList.add(index, filterLayer);
                            }
                        } else {
                            index = mosaicIndex + 1;
                            mFilterLayerArrayList.add(index, filterLayer);
                        }
                    } else {
                        index = filterIndex + 1;
                        mFilterLayerArrayList.add(index, filterLayer);
                    }
                } else {
                    index = beautyIndex + 1;
                    mFilterLayerArrayList.add(index, filterLayer);
                }
            } else {
                index = effectIndex + 1;
                mFilterLayerArrayList.add(index, filterLayer);
            }
        }
        // A type matching none of the six constants (e.g. 0 or 7) inserts nothing yet returns 0,
        // the same value a null layer gives.
        return index;
    }

    /**
     * 移除图层
     *
     * @param filterLayer
     */
    public void remoteFilterLayer(FilterLayer filterLayer) {
        // FilterLayer does not override equals, so this removes by identity; the first matching
        // entry goes, and an absent layer leaves the list unchanged.
        mFilterLayerArrayList.remove(filterLayer);
    }

    /**
     * 获取指定图层位置
     *
     * @param layerType
     * @return
     */
    public int getFilterLayerIndex(@PicPlayerFilterLayerType int layerType) {
        // -1 means no layer of that type; the scan starts at index 0, so the lowest match wins.
        int index = -1;
        for (int i = 0; i < mFilterLayerArrayList.size(); i++) {
            FilterLayer filterLayer = mFilterLayerArrayList.get(i);
            if (filterLayer.layerType == layerType) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 清空图层
     */
    public void clearAllLayer() {
        if (mFilterLayerArrayList != null) {
            mFilterLayerArrayList.clear();
        }
    }


    /**
     * Holds only its type; two layers of the same type are still distinct list entries.
     */
    public static class FilterLayer {
        public int layerType = 0;

        public FilterLayer(@PicPlayerFilterLayerType int layerType) {
            this.layerType = layerType;
        }


    }

    /**
     * Source retention with no members, so it only marks int parameters and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PicPlayerFilterLayerType {

    }
}
