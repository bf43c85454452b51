/*
 * Gives source pictures numbered, zero-padded names such as PIC_IMG_007.jpg in an "ahpic2video"
 * folder under external storage. The digit count set in the constructor fixes both the padding and
 * the largest usable number. Each added picture takes the next index from a synchronized counter
 * and is recorded in a map from source path to target path. copyPicPath2CollectionPath creates the
 * folder if needed and copies every mapped pair.
 */
package com.calbedor.microvideo.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.microvideo.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Pic2VideoMgr {
    //动态图生成视频，图片命名方式:PIC_IMG_%d.jpg或PIC_IMG_%0nd.jpg  n的值，是图片数目的位数
    public static final float PIC2VIDEO_PLAY_1S_PIC = 1.0f; //每张图片 播放1秒
    public static final float PIC2VIDEO_PLAY_2S_PIC = 0.5f; //每张图片 播放2秒
    public static final float PIC2VIDEO_PLAY_3S_PIC = 0.333f; //每张图片 播放3秒
    /**
     * Like the other rates, this is the reciprocal of the seconds each picture is shown, so 1/0.2
     * = 5 seconds.
     */
    public static final float PIC2VIDEO_PLAY_5S_PIC = 0.2f;

    private int picCollectionMaxNum;    //图片收集的最大数量
    private int picCollectionNum;       //图片收集的位数
    private int picIndex;
    private String picCollectionFile;
    /**
     * Maps each source path to its numbered target path. The target may be null once the numbers
     * run out.
     */
    private Map<String, String> matchingMap = new HashMap<String, String>();
    private File externalStorageDirectory = Environment.getExternalStorageDirectory();
    private File picCollectionPath = new File(externalStorageDirectory.getAbsolutePath() + "/ahpic2video");


    //@param:picCollectionNum:图片序号的位数，决定可收集图片的最大数量
    public Pic2VideoMgr(int picCollectionNum) {
        setPicCollectionNum(picCollectionNum);
    }

    //取得最大值，以便给后面的判断使用
    private void updatePicCollectionMaxNum() {
        String maxNum = "";
        for (int i = 0; i < picCollectionNum; i++) {
            maxNum += "9";
        }
        // For example, 3 digits give "999" and a limit of 999. A count of 0 or less leaves the
        // string empty, and a count over 9 overflows int, so the constructor throws
        // NumberFormatException.
        picCollectionMaxNum = Integer.parseInt(maxNum);
    }

    //动态图生成视频，图片命名方式:PIC_IMG_%d.jpg或PIC_IMG_%0nd.jpg  n的值，是图片数目的位数
    private String getExpressionString() {
        if (picCollectionNum == 1) {
            return "%d";
        } else if (picCollectionNum > 1) {
            // For example, 3 digits give the format "%03d".
            return "%0" + picCollectionNum + "d";
        } else {
            return "%d";
        }
    }

    private void setPicCollectionNum(int picCollectionNum) {
        this.picCollectionNum = picCollectionNum;
        updatePicCollectionMaxNum();
        picCollectionFile = picCollectionPath.getAbsolutePath() + "/PIC_IMG_" + getExpressionString() + ".jpg";
    }

    private synchronized int getIndex() {
        // Post-increment under the lock, so concurrent callers never get the same value. The first
        // call returns 0.
        return picIndex++;
    }

    public int getLen(int n) {
        // Counts decimal digits by repeated division. For example, 123 gives 3, and any value
        // below 10, including negatives, gives 1.
        if (n < 10)
            return 1;
        return getLen(n / 10) + 1;
    }

    private String getPicIndexString(int n) {
        int len = getLen(n);
        // If the number has as many digits as the count or more, padCount is 0 or negative and no
        // zeros are added.
        int padCount = picCollectionNum - len;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < padCount; i++) {
            sb.insert(i, "0");
        }
        return sb.toString() + n;
    }

    private String getCollectionPicPath() {
        // Numbering starts at 1. With 3 digits, numbers 1 to 998 get paths and 999 or higher gives
        // null, so no file name ever exceeds the padding width.
        int index = getIndex() + 1;
        if (index >= picCollectionMaxNum) {
            return null;
        } else {
            // For example, number 7 with 3 digits gives ".../ahpic2video/PIC_IMG_007.jpg".
            return externalStorageDirectory.getAbsolutePath() + "/ahpic2video/" + "PIC_IMG_" + getPicIndexString(index) + ".jpg";
        }
    }

    //对放入的照片进行管理
    private synchronized void setMapCollectionPicPath(String srcPicPath, String dstPicPath) {
        if (srcPicPath == null) {
            return;
        }
        // Adding the same source again replaces its target, and the number taken for the earlier
        // entry is not reused.
        matchingMap.put(srcPicPath, dstPicPath);
    }

    //往照片列表中放入一张照片
    public void addPic2Buff(String srcPicPath) {
        if (TextUtils.isEmpty(srcPicPath)) {
            return;
        }
        // This single-path version does not check that the file exists, so a missing file still
        // takes a number.
        setMapCollectionPicPath(srcPicPath, getCollectionPicPath());
    }

    //往照片列表中放入一个照片集合
    public void addPic2Buff(List<String> picList) {
        if (picList.size() == 0) {
            return;
        }
        for (String srcPicPath : picList) {
            // Missing files are skipped before a number is taken, so the numbers stay consecutive.
            if (FileUtils.isFileExist(srcPicPath)) {
                setMapCollectionPicPath(srcPicPath, getCollectionPicPath());
            }
        }
    }

    //将本地图片拷贝到约定的图片收集的位置
    private void copyPicPath2CollectionPath() {
        if (matchingMap.size() == 0) {
            return;
        }
        if (!picCollectionPath.exists()) {
            // Only the last directory level is created, so this relies on the external storage
            // root already existing.
            picCollectionPath.mkdir();
        }
        //拷贝文件
        Iterator<Map.Entry<String, String>> iterator = matchingMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            FileUtils.copyFile(entry.getKey().toString(), entry.getValue().toString());
        }
    }
}
