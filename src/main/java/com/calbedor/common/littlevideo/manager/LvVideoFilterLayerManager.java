/*
 * Keeps one process-wide ordered list of filter layers for the video playback page, each tagged
 * with one of six type constants. Position gives render order, and type 1 goes to index 0.
 * addFilterLayer computes an insert index directly after the first layer of the nearest lower type
 * present, inserts there and returns that index. getFilterLayerIndex does the lookups that the add
 * logic depends on, and getAllFilterLayers exposes the live list. Only singleton creation is
 * synchronized; list operations have no locking.
 */
package com.calbedor.common.littlevideo.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 视频回放页 滤镜管理器 负责多层渲染管理
 */
public class LvVideoFilterLayerManager {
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
     * Insert positions are derived from its current contents, so any outside change to it shifts
     * where later layers go.
     */
    private ArrayList<FilterLayer> mFilterLayerArrayList = new ArrayList<>();
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static LvVideoFilterLayerManager mInstance = null;

    private LvVideoFilterLayerManager() {
    }

    public static LvVideoFilterLayerManager getInstance() {
        if (mInstance == null) {
            synchronized (LvVideoFilterLayerManager.class) {
                if (mInstance == null) {
                    mInstance = new LvVideoFilterLayerManager();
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
        // Serves as the null-input return value and as the insert slot when no lower-typed layer
        // exists.
        int index = 0;
        if (filterLayer == null) {
            return index;
        }
        // Car-recognition layers are put at the very front, pushing every other layer up one.
        if (filterLayer.layerType == FILTER_LAYER_CAR_IDENTIFY) {
            mFilterLayerArrayList.add(index, filterLayer);
        } else if (filterLayer.layerType == FILTER_LAYER_BRAND_MOSAIC) {
            // Example: list [car, filters], adding mosaic inserts at 1, giving [car, mosaic,
            // filters], and returns 1.
            int carIndentifyIndex = getFilterLayerIndex(FILTER_LAYER_CAR_IDENTIFY);
            if (carIndentifyIndex == -1) {
                mFilterLayerArrayList.add(index, filterLayer);
            } else {
                index = carIndentifyIndex + 1;
                mFilterLayerArrayList.add(index, filterLayer);
            }
        } else if (filterLayer.layerType == FILTER_LAYER_FILTERS) {
            // Falls back from mosaic to car to the front. Example: empty list, adding filters
            // inserts at 0 and returns 0.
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
            // Example: list [mosaic], adding beauty finds no filters, finds mosaic at 0, inserts
            // at 1.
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
            // Example: list [car, beauty, decorate], adding effect finds beauty at 1 and inserts
            // at 2, just below decorate.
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
            // Decorate searches from effect downward; a layer of the same type already present is
            // not consulted, so a new decorate lands below older ones.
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
        // Types outside the six constants fall through every branch: nothing is inserted, yet 0 is
        // returned just as for null.
        return index;
    }

    /**
     * 移除图层
     *
     * @param filterLayer
     */
    public void remoteFilterLayer(FilterLayer filterLayer) {
        // FilterLayer keeps Object equality, so the exact instance must be passed; only its first
        // occurrence is removed, and an unknown layer changes nothing.
        mFilterLayerArrayList.remove(filterLayer);
    }

    /**
     * 获取指定图层位置
     *
     * @param layerType
     * @return
     */
    public int getFilterLayerIndex(@VideoPlayerFilterLayerType int layerType) {
        // -1 signals absence; the loop stops at the first match, nearest index 0.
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
     * 获取所有图层
     *
     * @return
     */
    public ArrayList<FilterLayer> getAllFilterLayers() {
        // Returns the backing list itself, so callers that modify it change what addFilterLayer
        // and getFilterLayerIndex see.
        return mFilterLayerArrayList;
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
     * Carries only a type; identity, not type, tells layers apart.
     */
    public static class FilterLayer {
        public int layerType = 0;

        public FilterLayer(@VideoPlayerFilterLayerType int layerType) {
            this.layerType = layerType;
        }


    }

    /**
     * Source-only retention with no members: it marks parameters for readers and tools and does
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPlayerFilterLayerType {

    }
}
