package com.veldadex.android.dialog.selectModel.bean;

/**
 * One picked model of a make; modelId 0 with the "all" name stands for the whole make.
 */
public class SelectorItemDataBean {
    private int modelId;
    private String modelName;

    public SelectorItemDataBean(int modelId, String modelName) {
        this.modelId = modelId;
        this.modelName = modelName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }
}
