/*
 * Groups a make's id and name with a list of item beans, a selection count and a default flag.
 * addData creates the list the first time it is needed, and removeData edits the same list in
 * place.
 */
package com.veldadex.android.dialog.selectModel.bean;

import java.util.ArrayList;

public class SelectorDataBean {
    private String makeId;
    private String makeName;
    /**
     * Stored only through setSelectCount; nothing in this class keeps it in step with the size of
     * the model list.
     */
    private int selectCount;
    private ArrayList<SelectorItemDataBean> model;
    private int isDefault;

    public SelectorDataBean(String makeId, String makeName) {
        this.makeId = makeId;
        this.makeName = makeName;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setMakeId(String makeId) {
        this.makeId = makeId;
    }
    public String getMakeId() {
        return makeId;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }
    public String getMakeName() {
        return makeName;
    }

    public void setModel(ArrayList<SelectorItemDataBean> model) {
        this.model = model;
    }
    /**
     * Returns null until setModel or addData has run.
     */
    public ArrayList<SelectorItemDataBean> getModel() {
        return model;
    }

    public int getDefault() {
        return isDefault;
    }

    public void setDefault(int aDefault) {
        isDefault = aDefault;
    }

    public void addData(SelectorItemDataBean bean){
        if (model == null){
            model = new ArrayList<>();
        }
        model.add(bean);
    }

    public void removeData(int modelId){
        // Before any addData or setModel the list is null, so there is nothing to remove.
        if (model == null){
            return;
        }
        // Removes every entry with a matching id, not just the first. Stepping i back after a
        // removal rechecks the element that shifted into slot i, e.g. ids [5,5,7] with modelId 5
        // leave [7].
        for(int i = 0;i < model.size();i++){
            if (model.get(i).getModelId() == modelId){
                model.remove(i);
                i--;
            }
        }
    }
}
