/*
 * Loads the prop feed for a recording page and reshapes it into category tabs and prop lists for a
 * RecordPropsPage. It also drives prop downloads and collect (like) toggles against the server.
 * request() fills mCategoryDatas, and the list getters, collect sync and tab rebuilds all read it;
 * until a feed has arrived, getLocalData and getPropEntityByCategoryId return null. Gesture and
 * car categories (types 3 and 2) stay hidden until downloadGestureMode or downloadCarPropsMode
 * succeeds, and the tab list is then rebuilt. A comma-separated log of used prop ids is restored
 * from SharedPreferences at construction, appended on first selection and used to mark entities as
 * used.
 */
package com.calbedor.microvideo.record.props;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.PropsCategoryEntity;
import com.calbedor.microvideo.entity.PropsCollectResponse;
import com.calbedor.microvideo.entity.PropsEntity;
import com.calbedor.microvideo.entity.PropsFeedResponse;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.utils.EditorPathUtil;
import com.calbedor.microvideo.utils.IdentyCarPropsUtils;
import com.calbedor.microvideo.utils.LvFuncDeviceSupportHelper;
import com.calbedor.microvideo.utils.ZipUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecordPropsPagePresenter {
    private static final String TAG = RecordPropsPagePresenter.class.getSimpleName();
    private RecordPropsPage mUi;
    private List<PropsCategoryEntity> mCategoryDatas;
    /**
     * True from the start of downloadProp until its success, failure or unzip-failure path clears
     * it; read through isDownloading().
     */
    private boolean isDownloading = false;
    /**
     * The prop being downloaded. updateSelectedAndDownloadingInfo may repoint this to an equal
     * entity from a newly built list, so later progress lands on the instance the UI is showing.
     */
    private PropsEntity mDownloadingPropsEntity;
    /**
     * Whether the list last passed through updateSelectedAndDownloadingInfo holds the downloading
     * prop; a successful download only calls onPropDownloaded while this is true.
     */
    private boolean hasDownloadingThisTab = false;
    /**
     * Static, so once resolved the path is shared by every presenter instance.
     */
    private static String gPropsCacheDir;
    /**
     * Separate downloaders let stopDownloadGestureMode and stopDownloadProps each stop only their
     * own transfer.
     */
    private HttpDownloader mGestureModeDownloadManager = new HttpDownloader();
    private HttpDownloader mPropsDownloadManager = new HttpDownloader();
    /**
     * When true, createRequestParams leaves type 5 out of typeIds; it only affects requests made
     * after setDualCapture.
     */
    private boolean isDualCapture;

    private static final String GESTURE_MODE_URL = "https://cdn.example/props/gesture_detect.zip";

    private boolean hasDownGestureMode;
    private boolean hasDownCarPropMode;
    /**
     * Written by unzipCarProps and read right after it in the download success path.
     */
    private boolean mCarPropsUnzipFailed;

    public RecordPropsPagePresenter(RecordPropsPage ui) {
        this.mUi = ui;
        // Restoring here gives hasUsed and addUsedLog the persisted string before any feed or
        // selection arrives.
        restoreUsedLog();
    }

    public static String getPropsCacheDir() {
        if (gPropsCacheDir == null) {
            gPropsCacheDir = PathManager.getPropsCacheDir();
        }
        return gPropsCacheDir;
    }

    /**
     * Fetches the feed asynchronously. On success it stores the categories, strips unsupported car
     * props and marks used ones, then pushes only the visible tabs. An empty response shows the
     * error view with code 6, and a request failure shows it with code 1.
     */
    public void request() {
        PropsFeedRequest propFeedReq = new PropsFeedRequest();
        HashMap<String, String> para = createRequestParams();
        propFeedReq.request(para, new INetRequestCallback<PropsFeedResponse>() {
            @Override
            public void onSuccess(PropsFeedResponse entity) {
                if(isUiDestroy()){
                    return;
                }
                if (entity == null || (null == entity.getResult()) || (entity.getResult().getData() == null)) {
                    mUi.showErrorView(true, 6);
                    return;
                }
                mCategoryDatas = entity.getResult().getData();
                // This must run before the tabs are built, because it removes car props from the
                // category lists in place.
                syncCategoryUsedLog(mCategoryDatas);
                mUi.setPropCategory(getCategoryTab(mCategoryDatas));
                LvLog.i(TAG, "PropsFeedRequest.onSuccess:%d", mCategoryDatas.size());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if(isUiDestroy()){
                    return;
                }
                mUi.showErrorView(true, 1);
            }
        });
    }

    /**
     * Every request in this class starts from these parameters; callers add their own keys
     * afterwards.
     */
    private HashMap<String, String> createRequestParams() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userid", LvConfig.getInstance().getUserId());
        param.put("auth", LvConfig.getInstance().getAuth());
        param.put("timestmap", "" + System.currentTimeMillis());
        String category = createTypeIds(isDualCapture);
        param.put("typeIds", category);
        return param;
    }

    /**
     * Builds the comma-separated type list from device support, in the fixed order 1, 2, 3, 5. For
     * example, a device supporting decorate, gesture and EasyAR but not car props gives "1", then
     * ",3", then ",5", so "1,3,5". With dual capture on, it gives "1,3". With no support at all,
     * it gives "".
     */
    public static String createTypeIds(boolean isDualCapture) {
        StringBuilder category = new StringBuilder();
        if (LvFuncDeviceSupportHelper.isSupportDecorateProp()) {
            category.append(TextUtils.isEmpty(category.toString())?"1":",1");
        }

        if (LvFuncDeviceSupportHelper.isSupportCarProp()) {
            category.append(TextUtils.isEmpty(category.toString())?"2":",2");
        }

        if (LvFuncDeviceSupportHelper.isSupportGestureProp()) {
            category.append(TextUtils.isEmpty(category.toString())?"3":",3");
        }

        if(LvFuncDeviceSupportHelper.isDeviceSupportEasyAR() && !isDualCapture){
            category.append(TextUtils.isEmpty(category.toString()) ? "5" : ",5");
        }

        return category.toString();
    }

    /**
     * Returns a new list in feed order. For example, feed types [1, 2, 3, 5] with only the gesture
     * model downloaded give [1, 3, 5]. A null or empty input gives an empty list.
     */
    private List<PropsCategoryEntity> getCategoryTab(List<PropsCategoryEntity> list) {
        List<PropsCategoryEntity> data = new ArrayList<PropsCategoryEntity>();
        if (CollectionUtils.isEmpty(list)) {
            return data;
        }
        for (PropsCategoryEntity category : list) {
            // type 3: gesture props, type 2: car props; shown only once their model is downloaded
            if (category.getType() == 3 || category.getType() == 2) {
                if (category.getType() == 3 && hasDownGestureMode) {
                    data.add(category);
                } else if (category.getType() == 2 && hasDownCarPropMode) {
                    data.add(category);
                }
            } else {
                data.add(category);
            }
        }
        return data;
    }

    /**
     * Sends the collect state for one prop. On success it updates the entity and copies its like
     * state to every equal prop across all categories.
     */
    public void requestCollect(final PropsEntity entity, final boolean isCollect) {
        LvLog.d(TAG, "requestCollect", entity);
        PropsCollectRequest propCollectReq = new PropsCollectRequest();
        HashMap<String, String> para = createRequestParams();
        para.put("id", entity.getId() + "");
        para.put("state", isCollect ? "true" : "false");
        propCollectReq.request(para, new INetRequestCallback<PropsCollectResponse>() {
            @Override
            public void onSuccess(PropsCollectResponse response) {
                if(isUiDestroy()){
                    return;
                }
                // Toggles between 0 and 1 instead of using isCollect, so it assumes islike is
                // already 0 or 1 (0 becomes 1, 1 becomes 0).
                entity.setIslike(1 - entity.islike());
                mUi.onPropsCollected(true, isCollect, null);
                // Needed because the same prop can appear in several category lists; the other
                // tabs would otherwise show the old like state.
                syncCategoryCollect(mCategoryDatas, entity);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if(isUiDestroy()){
                    return;
                }
                mUi.onPropsCollected(false, isCollect, errorMsg);
            }
        });
    }

    /**
     * A missing UI counts as destroyed, so callbacks never touch a null mUi.
     */
    private boolean isUiDestroy() {
        return mUi == null || mUi.isUiDestroy();
    }

    /**
     * The local list is derived from the first category's props through PropsCategoryManage.
     * Returns null before any feed has loaded.
     */
    public List<PropsEntity> getLocalData(PropsEntity selectedProp) {
        if (CollectionUtils.isEmpty(mCategoryDatas)) {
            return null;
        }
        List<PropsEntity> datas = PropsCategoryManage.getLocalData(mCategoryDatas.get(0).getList());
        datas = updateSelectedAndDownloadingInfo(datas, selectedProp);
        if (!CollectionUtils.isEmpty(datas)) {
            // The manage entry is only added to a non-empty list and always sits at index 0, so
            // real props start at index 1.
            datas.add(0, createManagePropsEntity());
        }
        return datas;
    }

    private PropsEntity createManagePropsEntity() {
        PropsEntity entity = new PropsEntity();
        entity.setManage(true);
        LvLog.d(TAG, "Add one ManagePropsEntity");
        return entity;
    }

    /**
     * The result arrives asynchronously through mUi.flushPropsList; the return value is null in
     * every case.
     */
    public List<PropsEntity> getCollectData(final PropsEntity selectedProp) {
        PropsCollectListRequest req = new PropsCollectListRequest();
        HashMap<String, String> para = createRequestParams();
        req.request(para, new INetRequestCallback<PropsCollectResponse>() {
            @Override
            public void onSuccess(PropsCollectResponse responseData) {
                if(isUiDestroy()){
                    return;
                }
                // Removes unsupported car props from the collect list and sets used flags before
                // the UI receives it.
                syncUsedLog(responseData.getResult().getCollect());
                LvLog.i(TAG, "PropsCollectListRequest.onSuccess:%s", responseData.getResult().getCollect());
                mUi.flushPropsList(updateSelectedAndDownloadingInfo(responseData.getResult().getCollect(), selectedProp));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if(isUiDestroy()){
                    return;
                }
                mUi.onNetError(errorCode, errorMsg);
            }

            private List<PropsEntity> createEmptyList() {
                return new ArrayList<PropsEntity>();
            }
        });
        return null;
    }

    public List<PropsEntity> getCategoryData(int categoryId, PropsEntity selectedProp) {
        List<PropsEntity> datas = getPropEntityByCategoryId(categoryId);
        datas = updateSelectedAndDownloadingInfo(datas, selectedProp);
        return datas;
    }

    /**
     * Concatenates the props of every category whose type equals categoryId. Returns null if no
     * feed is loaded, or an empty list when nothing matches.
     */
    public List<PropsEntity> getPropEntityByCategoryId(int categoryId) {
        if (CollectionUtils.isEmpty(mCategoryDatas)) {
            return null;
        }
        List<PropsEntity> propList = new ArrayList<>();
        for (PropsCategoryEntity entity : mCategoryDatas) {
            if (entity.getType() == categoryId) {
                propList.addAll(entity.getList());
            }
        }
        return propList;
    }

    /**
     * Mutates and returns the same list. A prop equal to selectedProp copies its selected flag. A
     * prop equal to the downloading prop takes over its progress and becomes the tracked instance.
     * Every other prop is deselected. A null or empty list is returned untouched, and
     * hasDownloadingThisTab then keeps its previous value.
     */
    private List<PropsEntity> updateSelectedAndDownloadingInfo(List<PropsEntity> propsList, PropsEntity selectedProp) {
        if (CollectionUtils.isEmpty(propsList)) {
            return propsList;
        }
        // Reset first, so after switching to a tab without the downloading prop, its success will
        // not call onPropDownloaded.
        hasDownloadingThisTab = false;
        for (PropsEntity entity : propsList) {
            if (entity.equals(selectedProp)) {
                entity.setSelected(selectedProp.isSelected());
                LvLog.i(TAG, "updateSelecteAndDownlingInfo:%s", entity);
            } else if (entity.equals(mDownloadingPropsEntity)) {
                entity.setDownloadProgress(mDownloadingPropsEntity.getDownloadProgress());
                // Zeroing the old instance leaves only the newly tracked entity carrying the
                // progress.
                mDownloadingPropsEntity.setDownloadProgress(0.0f);
                mDownloadingPropsEntity = entity;
                hasDownloadingThisTab = true;
                LvLog.w(TAG, "updateDownloadingInfo:%s", entity);
            } else {
                entity.setSelected(false);
            }
            // Used flags are refreshed here only after this presenter has logged a selection;
            // before that, the flags set by syncUsedLog at load time stand.
            if(hasAddUsed){
                entity.setUsed(hasUsed(entity.getId()));
            }
        }
        return propsList;
    }

    /**
     * Downloads the prop zip to its own path. Car and gesture props are unzipped next to the file,
     * and an unzip failure is reported to the UI as a failed download with error 0. Only one prop
     * is tracked: calling this again before completion replaces mDownloadingPropsEntity.
     */
    public void downloadProp(final PropsEntity propsEntity) {
        isDownloading = true;
        mDownloadingPropsEntity = propsEntity;
        hasDownloadingThisTab = true;
        checkCacheDir();
        mPropsDownloadManager.asyncDownload(propsEntity.getDownloadurl(), propsEntity.getPath(), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onSucceed(final String filePath) {
                if(isUiDestroy()){
                    return;
                }
                LvLog.i(TAG, "downloadProp.onSucceed:%s, isCarProps%b", filePath, propsEntity.isCarProp());
                if(propsEntity.isCarProp() || propsEntity.isGestureProp()){
                    unzipCarProps(propsEntity);
                    if (mCarPropsUnzipFailed) {
                        mDownloadingPropsEntity.setDownloadProgress(0f);
                        mUi.onPropDownloaded(false, mDownloadingPropsEntity, 0);
                        mDownloadingPropsEntity = null;
                        isDownloading = false;
                        return;
                    }
                }
                mDownloadingPropsEntity.setDownloadProgress(1.0f);
                // The state below is cleared whether or not the UI is told, so a later tab switch
                // will not show this prop as downloading.
                if (hasDownloadingThisTab) {
                    mUi.onPropDownloaded(true, mDownloadingPropsEntity, 0);
                }
                mDownloadingPropsEntity = null;
                isDownloading = false;
                LogReporter.reportLogToNewSystem(145531, "downloadProp ok");
            }

            @Override
            public void onProgress(String fileName, int progress, float totalSize, float downloadedSize) {
                LvLog.d(TAG, "downloadProp.onProgress: filename(%s), progress(%d)", fileName, progress);
                // Progress is a percentage, for example 45 becomes 0.45f.
                mDownloadingPropsEntity.setDownloadProgress(progress / 100.0f);
            }

            @Override
            public void onFailed(final String filePath, int error) {
                if(isUiDestroy()){
                    return;
                }
                LvLog.e(TAG, "downloadProp.onFailed:%s, err:%d", filePath, error);
                mDownloadingPropsEntity.setDownloadProgress(0f);
                mUi.onPropDownloaded(false, mDownloadingPropsEntity, error);
                mDownloadingPropsEntity = null;
                isDownloading = false;
                LogReporter.reportLogToNewSystem(145532, "downloadProp.onFailed:" + filePath + ", err:" + error);
            }
        });
    }

    public void stopDownloadProps(){
        if(mPropsDownloadManager == null){
            return;
        }
        mPropsDownloadManager.stop();
    }


    private static final String SP_KEY = "usedProps";
    private SharedPreferences mSp;
    /**
     * Format is each id followed by a comma, for example "3,17,"; entries are only ever appended.
     */
    private String mUsedLog;
    /**
     * Set by addUsedLog; it gates the used-flag refresh in updateSelectedAndDownloadingInfo.
     */
    private boolean hasAddUsed = false;

    /**
     * Does nothing when no model directory can be created. On success it unzips (or reuses) the
     * model, marks the gesture tab as available, hands the model path to the UI, and rebuilds the
     * tabs if a feed is already loaded.
     */
    public void downloadGestureMode() {
        String path = EditorPathUtil.generateGesturePropModeDir(LittleVideo.getInstance().getContext());
        if (TextUtils.isEmpty(path)) {
            return;
        }

        path = path + File.separator + "gesture_detect.zip";
        LvLog.d(TAG, "start download gesture mode file");
        mGestureModeDownloadManager.asyncDownload(GESTURE_MODE_URL, path, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String fileName, int progress, float totalSize, float downloadedSize) {
            }

            @Override
            public void onSucceed(final String filePath) {
                LvLog.d(TAG, "downloadGestureMode, success， path = %1s", filePath);
                if (mUi.isUiDestroy()) {
                    return;
                }
                String path = unzipGestureMode(filePath);
                if (!TextUtils.isEmpty(path)) {
                    hasDownGestureMode = true;
                    mUi.onGestureModeFinish(path);
                    //手势道具已经下载完成
                    if (mCategoryDatas != null && mCategoryDatas.size() > 0) {
                        // If the feed arrives only after this download, request() builds the tabs
                        // with the flag already set, so both orders end with the gesture tab
                        // shown.
                        mUi.post(new Runnable() {
                            @Override
                            public void run() {
                                mUi.setPropCategory(getCategoryTab(mCategoryDatas));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(String filePath, int error) {
                LvLog.e(TAG, "downloadGestureMode, fail");
                if (mUi.isUiDestroy()) {
                    return;
                }
                hasDownGestureMode = false;
                LogReporter.reportLogToNewSystem(145545, "download gesture base mode failed");
            }
        });
    }

    public void stopDownloadGestureMode() {
        mGestureModeDownloadManager.stop();
    }


    /**
     * Same flow as the gesture model. An empty filePath counts as no result, so the flag stays
     * unchanged and the tabs are not rebuilt.
     */
    public void downloadCarPropsMode() {
        IdentyCarPropsUtils.downloadModelFile(LittleVideo.getInstance().getContext(), LittleVideo.getInstance().isDebug(), new IdentyCarPropsUtils.IdentifyCarModeDownloadCallback() {
            @Override
            public void onDownloadSucess(String filePath) {
                LvLog.d(TAG, "downloadCarPropMode, success， path = %1s", filePath);
                if (mUi.isUiDestroy()) {
                    return;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    hasDownCarPropMode=true;
                    mUi.onCarPropModeDownloadFinish();
                    if (mCategoryDatas != null && mCategoryDatas.size() > 0) {
                        mUi.post(new Runnable() {
                            @Override
                            public void run() {
                                mUi.setPropCategory(getCategoryTab(mCategoryDatas));
                            }
                        });
                    }
                }
            }

            @Override
            public void onDownloadError() {
                LvLog.d(TAG, "downloadCarPropMode, fail");
                if (mUi.isUiDestroy()) {
                    return;
                }
                hasDownCarPropMode = false;
            }
        });
    }

    /**
     * Extracts into the directory from getUnZipDestDir and adds a .nomedia file. Any exception
     * sets mCarPropsUnzipFailed and deletes the downloaded zip.
     */
    private void unzipCarProps(PropsEntity entity) {
        String destPath = getUnZipDestDir(entity);
        // Cleared first, so a failure from an earlier download cannot leak into this one.
        mCarPropsUnzipFailed = false;
        try {
            ZipUtils.unzipFile(entity.getPath(), destPath);
            String noMediaFilePath = destPath + File.separator + ".nomedia";
            FileUtils.createFile(noMediaFilePath);
            LvLog.i(TAG, "unzipCarProps: %s", destPath);
        } catch (Exception e) {
            LvLog.e(TAG, "unzipCarProps IOException: %s", e.getMessage());
            e.printStackTrace();
            mCarPropsUnzipFailed = true;
            new File(entity.getPath()).delete();
            LogReporter.reportLogToNewSystem(145535, "unzipCarProps.Exception:" + entity + ", Exception:" + e.getMessage());
        }
    }

    /**
     * Extracts into the zip path without its suffix plus "_unzip", for example
     * ".../gesture_detect.zip" into ".../gesture_detect_unzip". A directory that already has a
     * visible entry is reused without unzipping. Returns null on IOException or when nothing
     * visible is extracted.
     */
    private String unzipGestureMode(String path) {
        try {
            String unzipPath = null;
            String destPath = com.calbedor.common.littlevideo.utils.FileUtils.deleteFilenameSuffix(path) + "_unzip";
            unzipPath = getUnzipGestureModePath(destPath);
            if (!TextUtils.isEmpty(unzipPath)) {
                return unzipPath;
            }
            ZipUtils.unzipFile(path, destPath);
            unzipPath = getUnzipGestureModePath(destPath);
            return unzipPath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first entry whose name does not start with "."; File.listFiles guarantees no
     * order, so this assumes a single visible entry.
     */
    private String getUnzipGestureModePath(String destPath) {
        String unzipPath = null;
        if (FileUtils.isDirExist(destPath)) {//解压之后
            File destFile = new File(destPath);
            File[] childFiles = destFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && !name.startsWith(".");
                }
            });
            if (childFiles != null && childFiles.length != 0) {
                File theOne = childFiles[0];
                unzipPath = theOne.getAbsolutePath();
                return unzipPath;
            }
        }
        return unzipPath;
    }

    /**
     * Uses the same naming rule as unzipGestureMode: the path without its suffix, plus "_unzip".
     */
    public static String getUnZipDestDir(PropsEntity entity) {
        return com.calbedor.common.littlevideo.utils.FileUtils.deleteFilenameSuffix(entity.getPath()) + "_unzip";
    }

    private void checkCacheDir() {
        File dir = new File(getPropsCacheDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    private void syncCategoryCollect(List<PropsCategoryEntity> sourceData, PropsEntity selectedProp) {
        if (CollectionUtils.isEmpty(sourceData)) {
            return;
        }
        for (PropsCategoryEntity category : sourceData) {
            syncCollect(category.getList(), selectedProp);
        }
    }

    /**
     * Matches by equals, so every equal entity in the list gets the like state, not only the
     * first.
     */
    private void syncCollect(List<PropsEntity> sourceData, PropsEntity selectedProp) {
        if (CollectionUtils.isEmpty(sourceData)) {
            return;
        }
        for (PropsEntity entity : sourceData) {
            if (entity.equals(selectedProp)) {
                entity.setIslike(selectedProp.islike());
                LvLog.d(TAG, "syncCollect:%s", entity);
            }
        }
    }

    public String getUsedLog() {
        return mUsedLog;
    }

    private void syncCategoryUsedLog(List<PropsCategoryEntity> propsCategoryEntityList) {
        if (CollectionUtils.isEmpty(propsCategoryEntityList)) {
            return;
        }
        for (PropsCategoryEntity category : propsCategoryEntityList) {
            syncUsedLog(category.getList());
        }
    }

    /**
     * Uses an iterator so unsupported car props can be removed from the feed lists in place while
     * the rest get their used flag.
     */
    private void syncUsedLog(List<PropsEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Iterator<PropsEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            PropsEntity entity = iterator.next();
            if(!LvFuncDeviceSupportHelper.isSupportCarProp() && entity.isCarProp()){
                iterator.remove();
            }else {
                entity.setUsed(hasUsed(entity.getId()));
            }
        }
    }

    private boolean hasUsed(int id) {
        // leading comma so that e.g. id 1 does not match a logged "11,"
        return ("," + mUsedLog).contains("," + id + ",");
    }

    /**
     * Only the first selection of an entity not yet marked used is written to the log.
     */
    public void onPropSelected(PropsEntity propsEntity) {
        if (!propsEntity.isUsed()) {
            propsEntity.setUsed(true);
            addUsedLog(propsEntity.getId());
        }
    }

    private void addUsedLog(int id) {
        LvLog.d(TAG, "addUsedLog:%d", id);
        mUsedLog += (id + ",");//未判重
        saveUsedLog();
        hasAddUsed = true;
    }

    private void saveUsedLog() {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(SP_KEY, mUsedLog);
        // commit writes synchronously on the calling thread before the log line below.
        editor.commit();
        LvLog.i(TAG, "saveUsedLog:%s", mUsedLog);
    }

    private String restoreUsedLog() {
        SharedPreferences preference = getSp();
        // Defaults to "" when nothing has been saved, so hasUsed matches no id.
        mUsedLog = preference.getString(SP_KEY, "");
        LvLog.w(TAG, "restoreUsedLog:%s", mUsedLog);
        return mUsedLog;
    }

    private SharedPreferences getSp() {
        if (mSp == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            mSp = LittleVideo.getInstance().getContext().getSharedPreferences("lvSdk", 0);
        }
        return mSp;
    }

    public void setDualCapture(boolean isDualCapture) {
        this.isDualCapture = isDualCapture;
    }

}
