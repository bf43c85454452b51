/*
 * Supplies in-memory sample prop lists for the props panel and marks which entry is selected. The
 * face, AR, collect and local lists are built on first use and kept in static fields, so later
 * calls return the same list and entry objects. The "all" list is rebuilt on each call but holds
 * the same face and AR entries. Every public getter runs its list through updateSelectInfo, which
 * changes the selected flag on those shared entries, so a selection made through one getter also
 * shows in any other list holding that entry.
 */
package com.calbedor.microvideo.record.props;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.entity.PropsCategoryEntity;
import com.calbedor.microvideo.entity.PropsEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropsCategoryManage {

    private static final String TAG = PropsCategoryManage.class.getSimpleName();
    
    /**
     * Each static list below stays null until its builder first runs; after that the builder
     * returns this same list object and never replaces it.
     */
    static List<PropsEntity> mCollectData;
    
     /**临时数据**/
    static List<PropsEntity> mLocalData;
    static List<PropsEntity> mFaceData;
    static List<PropsEntity> mARData;
    
    /**
     * Returns the cached local list itself, not a copy, so changes made by the caller carry over
     * into later calls.
     */
    public static List<PropsEntity> getLocalData(PropsEntity systempEntity) {
        return updateSelectInfo(debugLocalData(), systempEntity);
    }
    
  
    /**
     * Gives each entry that PropsEntity.equals matches to systempEntity the selected flag of
     * systempEntity, and clears the flag on every other entry. For example, with [Face01, Face02]
     * and a selected Face02, Face01 ends up false and Face02 true. A null or empty list is
     * returned unchanged.
     */
    private static List<PropsEntity> updateSelectInfo(List<PropsEntity> propsList, PropsEntity systempEntity) {
        if (CollectionUtils.isEmpty(propsList)) {
            return propsList;
        }
        for (PropsEntity propsEntity : propsList) {
            if (propsEntity.equals(systempEntity)) {
                propsEntity.setSelected(systempEntity.isSelected());
                LvLog.i(TAG,"updateSelectInfo:%s",propsEntity);
            }else {
                propsEntity.setSelected(false);
            }
        }
        return propsList;
    }


    public static List<PropsEntity> getCollectData(PropsEntity systempEntity) {
        return updateSelectInfo(debugCollectData(), systempEntity);
    }
    
    /**
     * Types 0, 1 and 2 match the types set in debugCategoryDatas. Any other type returns null, so
     * callers must check for null.
     */
    public static List<PropsEntity> getCategoryData(int type, PropsEntity systempEntity) {
        switch (type) {
            case 0:
                return updateSelectInfo(debugAllCategoryData(), systempEntity);
            case 1:
                return updateSelectInfo(debugFaceCategoryData(), systempEntity);
            case 2:
                return updateSelectInfo(debugARCategoryData(), systempEntity);
            default:
                break;
        }
        return null;
    }
    
    /**
     * 创建临时的Category数据
     * 
     * @return
     */
    public static List<PropsCategoryEntity> debugCategoryDatas() {
        // Each category's list comes from the same builders that getCategoryData uses, so its
        // entries are the cached face and AR objects.
        List<PropsCategoryEntity> entities = new ArrayList<PropsCategoryEntity>();
        PropsCategoryEntity   allEntity = new PropsCategoryEntity();
        allEntity.setName("所有");
        allEntity.setType(0);
        allEntity.setList(debugAllCategoryData());
        entities.add(allEntity);
        PropsCategoryEntity deratEntity = new PropsCategoryEntity();
        deratEntity.setName("装饰");
        deratEntity.setType(1);
        deratEntity.setList(debugFaceCategoryData());
        entities.add(deratEntity);
        PropsCategoryEntity arEntity = new PropsCategoryEntity();
        arEntity.setName("AR");
        arEntity.setType(2);
        arEntity.setList(debugARCategoryData());
        entities.add(arEntity);
        return entities;
    }

    /**
     * A new list on every call, with the face entries first and then the AR entries: 6 + 4 = 10
     * entries.
     */
    public static List<PropsEntity> debugAllCategoryData(){
        List<PropsEntity> entities = new ArrayList<PropsEntity>();
        entities.addAll(debugFaceCategoryData());
        entities.addAll(debugARCategoryData());
        return entities;
    }
    
    public static List<PropsEntity> debugFaceCategoryData(){
        // Built once and holds six entries: Face01 and Face05 come from createCollectProps, the
        // rest carry explicit download URLs.
        if (mFaceData==null) {
            List<PropsEntity>  tmList = new ArrayList<PropsEntity>();
            List<PropsEntity> entities = new ArrayList<PropsEntity>();
            PropsEntity  collectEntity = createCollectProps("Face01");
            entities.add(collectEntity);
            PropsEntity  sEntity = createProps("Face02","https://img.example/appdfs/g29/M06/16/20/car__ChsEn1wnKqWADU6wAJviTC5DFls818.zip");
            entities.add(sEntity);
            entities.add(createProps("Face03","https://img.example/appdfs/g28/M03/16/2F/car__ChsEnlwnKqWAMlMrABf9JsTMQ_g413.zip"));
            entities.add(createProps("Face04","https://img.example/appdfs/g29/M02/1D/D4/car__ChsEflwnKqWAS8_AACkOpnd7n6o023.zip"));
            entities.add(createCollectProps("Face05"));
            entities.add(createProps("Face06","https://img.example/appdfs/g29/M08/1D/D4/car__ChsEflwnKqaATfTzAARmK1tXVKM713.zip"));
            mFaceData = entities;  
        }
        return mFaceData;
    }
    
    public static List<PropsEntity> debugARCategoryData(){
        List<PropsEntity> entities = null;
        if (mARData == null) {
            entities = new ArrayList<PropsEntity>();
            // The cache is set before the adds, so the list it points to is the one being filled.
            mARData = entities;
            entities.add(createProps("AR1"));
            entities.add(createProps("AR2"));
            entities.add(createProps("AR3"));
            entities.add(createCollectProps("AR4"));
        }
        return mARData;
    } 
    
    /**
     * 创建临时收藏数据
     * 
     * @return
     */
    public static List<PropsEntity> debugCollectData() {
        // These entries are new objects separate from the face and AR entries with the same names,
        // so whether updateSelectInfo matches them depends on PropsEntity.equals.
        if (mCollectData == null) {
            mCollectData = new ArrayList<PropsEntity>();
            mCollectData.add(createCollectProps("AR4"));
            mCollectData.add(createCollectProps("Face01"));
            mCollectData.add(createCollectProps("Face05"));
        }
        return mCollectData;
    }

    
    public static List<PropsEntity> debugLocalData() {
        // Five entries, including My2001, which appears in no other list.
        if (mLocalData == null) {
            mLocalData = new ArrayList<PropsEntity>();
            mLocalData.add(createCollectProps("Face01"));
           
            mLocalData.add(createProps("Face02"));
            
            mLocalData.add(createProps("AR2"));
            mLocalData.add(createCollectProps("AR4"));
            mLocalData.add(createCollectProps("My2001"));
        }
        
        return mLocalData;
    }
     
    /**
     * A null or empty input returns null, while an input with no downloaded entries returns an
     * empty list. The result holds only downloaded entries, newest file first.
     */
    public static List<PropsEntity> getLocalData(List<PropsEntity> allLists) {
        List<PropsEntity> downloadedList = new ArrayList<PropsEntity>();
        if (CollectionUtils.isEmpty(allLists)) {
            return null;
        }
        for (PropsEntity dEntiy : allLists) {
            if (dEntiy.isDownloaded()) {
                // Adds the object returned by clone() rather than the source entry.
                downloadedList.add((PropsEntity) dEntiy.clone());
                LvLog.d(TAG,"allLists.dEntiy:%s, downloadedEntity:%s", dEntiy.hashCode(),downloadedList.get(downloadedList.size() - 1).hashCode());
            }
        }
        Collections.sort(downloadedList, new Comparator<PropsEntity>() {

            private long getFileTime(String path) {
                return new File(path).lastModified();
            }

            @Override
            public int compare(PropsEntity arg0, PropsEntity arg1) {
                // Compares arg1's time against arg0's, which reverses the natural order. Files
                // modified at 100 and 300 sort as 300, then 100. File.lastModified gives 0 for a
                // missing file, so such entries sort last.
                Long ret = new Long(getFileTime(arg1.getPath()));
                return ret.compareTo(getFileTime(arg0.getPath()));
            }
        });
        return downloadedList;
    }

    
    
    
    public static PropsEntity createProps(String name){
        return new PropsEntity(name, "http://"+name, name+".zip", false);
    }
    
    public static PropsEntity createProps(String name,String url){
        return new PropsEntity(name, url, name+".zip", false);
    }
    
    /**
     * Same as createProps(String), except that the last constructor argument is true.
     */
    public static PropsEntity createCollectProps(String name){
        return new PropsEntity(name, "http://"+name, name+".zip", true);
    }

    /**
     * Six labels built apart from debugCategoryDatas, which makes only three categories. The first
     * three labels line up, in order, with types 0 to 2.
     */
    public static  List<String>  createCategory() {
        List<String> categoryList = new ArrayList<String>();
        categoryList.add("全部");
        categoryList.add("装饰");
        categoryList.add("AR");
        categoryList.add("道具");
        categoryList.add("摸板");
        categoryList.add("背景框");
        return categoryList;
    }
    
}
