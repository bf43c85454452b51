/*
 * A serializable bundle of launch options for the recording and editing screens: the page to open,
 * a channel, per-screen feature switches, preselected music, sources for the multi-capture modes,
 * and how the output video is kept. Every field has a plain getter and setter with no checks. Any
 * value passes through as given, including null strings and ints outside the ranges the field
 * comments describe, so readers must handle those cases. Because the class implements
 * Serializable, the whole bundle can be written and read back as one object. toString is the only
 * method that reads several fields at once.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;

public class InvokeParams implements Serializable {
    /**
     * Fixed version id, so a serialized form stays readable after compatible field changes;
     * changing this value makes previously written instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * No initializer, so a bundle built without calling setTargetpage carries null here.
     */
    private String targetpage; //控制页面之间跳转的参数字段，暂时之后为"videoEditActivity" 或者"videoCameraActivity"
    /**
     * Kept as an int rather than a boolean; the setter accepts any value, so a 2 or a -1 is stored
     * unchanged and its meaning depends on how readers compare it.
     */
    private int canChangeDuration;//是否能够改变视频的时间 0表示不能  1表示能
    private int channel; //1为汽车之家APP 2为模板拍
    private boolean showGuide; //是否需要显示引导层 true表示显示 false表示不显示
    private String businessId; //商家Id 用于需要为定制的货商显示owner贴纸
    /**
     * The initializer runs only through the constructor; when Java deserialization reads a stream
     * written before this field existed, the field is left at 0 rather than 1.
     */
    private int defaultTab = 1; //默认值1表示显示车系 0表示显示自己
    /**
     * Same caveat as defaultTab: the true default comes from construction, and an older stream
     * lacking this field deserializes it as false.
     */
    private boolean animationEnable = true;  //是否需要显示动画
    private String lastPageBackgroundUrl; //在视频编辑页面用于上一页面导航图跳转过来的背景图
    private boolean isCloseFilterGesture; //是否关闭滤镜左右滑动功能 true表示关闭左右滑动设置  false表示开启左右滑动功能
    private boolean isUninstallRecSpeed; //是否移除录制页面速度选择功能 true表示移除  false表示不移除
    private boolean isUninstallRecCamera; //是否卸载录制页面摄像头切换功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecMore; //是否卸载页面“更多”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecBeauty; //是否卸载页面“美颜”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecFlash; //是否卸载页面“闪光灯”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecCount; //是否卸载页面“倒计时”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecMusic; //是否卸载页面“音乐”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecCarNumberMas; //是否卸载页面“车牌遮罩”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecCarRecognize; //是否卸载页面“车型识别”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecDurationChange; //是否卸载页面“时间更改”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecMute; //是否卸载页面“静音”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecProp; //是否卸载页面“道具”功能 true表示卸载  false表示不卸载
    private boolean isUninstallRecRedEnveLope; //是否卸载页面“红包”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditPaster; //是否卸载后编辑页面的“贴纸”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditBeauty; //是否卸载后编辑页面的“美颜”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditMusic; //是否卸载后编辑页面的“音乐”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditCut; //是否卸载后编辑页面的“编辑(裁剪)”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditCover; //是否卸载后编辑页面的“封面”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditEffect; //是否卸载后编辑页面的“特效”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditCarRecognize; //是否卸载后编辑页面的“车型识别”功能 true表示卸载  false表示不卸载
    private boolean isUninstallEditCarNumberMask; //是否卸载后编辑页面的“车牌遮罩”功能 true表示卸载  false表示不卸载
    /**
     * The four music fields are independent strings with no default; a caller that sets only some
     * of them leaves the others null.
     */
    private String musicTitle; //音乐名称
    private String musicId; //音乐id
    private String musicImg; //音乐图片
    private String musicDownloadUrl; //音乐下载路径
    /**
     * The explicit false matches the Java default for boolean, so the initializer changes nothing
     * at construction.
     */
    private boolean isDisableCollectFuc = false; //是否去掉音乐收藏功能
    /**
     * No initializer, so an unset bundle is in mode 0.
     */
    private int capturemode;//录制模式  汽车之家端  0表示默认模式车型   1表示双录模式 2表示车型加人物 3表示人物试驾模式
    private String dualCaptureSourceVideoPath;//双录或三录的源路径
    /**
     * Example: a value of "a**b" holds two URLs. A reader that splits it with String.split must
     * quote the separator, because '*' is a regex quantifier and an unquoted "**" pattern is
     * rejected.
     */
    private String dualCaptureSourceUrl;//这里需要下载的文件url   如果为双录只需要下载一个，如果是三录需要下载两个文件，中间用**隔开  因为需要将音乐提前下载出来 双录也支持警用录制

    private String dualCaptureSourceVideoMusic;//由于双录或者三录文件自带了背景音乐，所以后端传递了提前下载音乐的下载地址，这里是以一个字段
    //中间用**隔开
    private int dualCaptureDownloadOrientaion = 6;  //方向
    private String recordGuideContent;//引导录制文字

    private boolean isDetectByPicIdentifyCarplate;//是否用图像识别检测车牌

    /**
     * Defaults to false through the Java boolean default, which matches the note in the field
     * comment.
     */
    private boolean isPermanentSaveGeneratedVideo; //后期制作成功之后是否需要永久保存合成出来的视频 true 表示永久保存 false表示在下一次启动再清除 默认情况下为false

    private String videoEditInputPathFromOutside;//外部传入的视频路径，在"视频编辑"独立app中使用，跳转之后不能删除  默认情况下为空

    /**
     * This is the only field that toString leaves out, so it never shows in logged bundles.
     */
    private String stickerDataUrl;

    public String getTargetpage() {
        return targetpage;
    }

    public void setTargetpage(String targetpage) {
        this.targetpage = targetpage;
    }

    /**
     * Unlike the other int fields, this getter has no get prefix, and it returns the raw int
     * rather than a boolean test.
     */
    public int canChangeDuration() {
        return canChangeDuration;
    }

    public void setCanChangeDuration(int canChangeDuration) {
        this.canChangeDuration = canChangeDuration;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public boolean isAnimationEnable() {
        return animationEnable;
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    public boolean isCloseFilterGesture() {
        return isCloseFilterGesture;
    }

    /**
     * The setters for the is-prefixed booleans drop the prefix from their names and parameters
     * while the fields keep it; the same pattern repeats for each flag below.
     */
    public void setCloseFilterGesture(boolean closeFilterGesture) {
        isCloseFilterGesture = closeFilterGesture;
    }

    public boolean isUninstallRecSpeed() {
        return isUninstallRecSpeed;
    }

    public void setUninstallRecSpeed(boolean uninstallRecSpeed) {
        isUninstallRecSpeed = uninstallRecSpeed;
    }

    public boolean isUninstallRecCamera() {
        return isUninstallRecCamera;
    }

    public void setUninstallRecCamera(boolean uninstallRecCamera) {
        isUninstallRecCamera = uninstallRecCamera;
    }

    public boolean isUninstallRecMore() {
        return isUninstallRecMore;
    }

    public void setUninstallRecMore(boolean uninstallRecMore) {
        isUninstallRecMore = uninstallRecMore;
    }

    public boolean isUninstallRecBeauty() {
        return isUninstallRecBeauty;
    }

    public void setUninstallRecBeauty(boolean uninstallRecBeauty) {
        isUninstallRecBeauty = uninstallRecBeauty;
    }

    public boolean isUninstallRecFlash() {
        return isUninstallRecFlash;
    }

    public void setUninstallRecFlash(boolean uninstallRecFlash) {
        isUninstallRecFlash = uninstallRecFlash;
    }

    public boolean isUninstallRecCount() {
        return isUninstallRecCount;
    }

    public void setUninstallRecCount(boolean uninstallRecCount) {
        isUninstallRecCount = uninstallRecCount;
    }

    public boolean isUninstallRecMusic() {
        return isUninstallRecMusic;
    }

    public void setUninstallRecMusic(boolean uninstallRecMusic) {
        isUninstallRecMusic = uninstallRecMusic;
    }

    public boolean isUninstallRecCarNumberMas() {
        return isUninstallRecCarNumberMas;
    }

    public void setUninstallRecCarNumberMas(boolean uninstallRecCarNumberMas) {
        isUninstallRecCarNumberMas = uninstallRecCarNumberMas;
    }

    public boolean isUninstallRecCarRecognize() {
        return isUninstallRecCarRecognize;
    }

    public void setUninstallRecCarRecognize(boolean uninstallRecCarRecognize) {
        isUninstallRecCarRecognize = uninstallRecCarRecognize;
    }

    public boolean isUninstallRecDurationChange() {
        return isUninstallRecDurationChange;
    }

    public void setUninstallRecDurationChange(boolean uninstallRecDurationChange) {
        isUninstallRecDurationChange = uninstallRecDurationChange;
    }

    public boolean isUninstallRecMute() {
        return isUninstallRecMute;
    }

    public void setUninstallRecMute(boolean uninstallRecMute) {
        isUninstallRecMute = uninstallRecMute;
    }

    public boolean isUninstallRecProp() {
        return isUninstallRecProp;
    }

    public void setUninstallRecProp(boolean uninstallRecProp) {
        isUninstallRecProp = uninstallRecProp;
    }

    public boolean isUninstallRecRedEnveLope() {
        return isUninstallRecRedEnveLope;
    }

    public void setUninstallRecRedEnveLope(boolean uninstallRecRedEnveLope) {
        isUninstallRecRedEnveLope = uninstallRecRedEnveLope;
    }

    public boolean isUninstallEditPaster() {
        return isUninstallEditPaster;
    }

    public void setUninstallEditPaster(boolean uninstallEditPaster) {
        isUninstallEditPaster = uninstallEditPaster;
    }

    public boolean isUninstallEditBeauty() {
        return isUninstallEditBeauty;
    }

    public void setUninstallEditBeauty(boolean uninstallEditBeauty) {
        isUninstallEditBeauty = uninstallEditBeauty;
    }

    public boolean isUninstallEditMusic() {
        return isUninstallEditMusic;
    }

    public void setUninstallEditMusic(boolean uninstallEditMusic) {
        isUninstallEditMusic = uninstallEditMusic;
    }

    public boolean isUninstallEditCut() {
        return isUninstallEditCut;
    }

    public void setUninstallEditCut(boolean uninstallEditCut) {
        isUninstallEditCut = uninstallEditCut;
    }

    public boolean isUninstallEditCover() {
        return isUninstallEditCover;
    }

    public void setUninstallEditCover(boolean uninstallEditCover) {
        isUninstallEditCover = uninstallEditCover;
    }

    public boolean isUninstallEditEffect() {
        return isUninstallEditEffect;
    }

    public void setUninstallEditEffect(boolean uninstallEditEffect) {
        isUninstallEditEffect = uninstallEditEffect;
    }

    public boolean isUninstallEditCarRecognize() {
        return isUninstallEditCarRecognize;
    }

    public void setUninstallEditCarRecognize(boolean uninstallEditCarRecognize) {
        isUninstallEditCarRecognize = uninstallEditCarRecognize;
    }

    public boolean isUninstallEditCarNumberMask() {
        return isUninstallEditCarNumberMask;
    }

    public void setUninstallEditCarNumberMask(boolean uninstallEditCarNumberMask) {
        isUninstallEditCarNumberMask = uninstallEditCarNumberMask;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicImg() {
        return musicImg;
    }

    public void setMusicImg(String musicImg) {
        this.musicImg = musicImg;
    }

    public String getMusicDownloadUrl() {
        return musicDownloadUrl;
    }

    public void setMusicDownloadUrl(String musicDownloadUrl) {
        this.musicDownloadUrl = musicDownloadUrl;
    }

    public String getLastPageBackgroundUrl() {
        return lastPageBackgroundUrl;
    }

    public void setLastPageBackgroundUrl(String lastPageBackgroundUrl) {
        this.lastPageBackgroundUrl = lastPageBackgroundUrl;
    }

    public boolean isDisableCollectFuc() {
        return isDisableCollectFuc;
    }

    public void setDisableCollectFuc(boolean disableCollectFuc) {
        isDisableCollectFuc = disableCollectFuc;
    }

    public int getCapturemode() {
        return capturemode;
    }

    public void setCapturemode(int capturemode) {
        this.capturemode = capturemode;
    }

    public String getDualCaptureSourceVideoPath() {
        return dualCaptureSourceVideoPath;
    }

    public void setDualCaptureSourceVideoPath(String dualCaptureSourceVideoPath) {
        this.dualCaptureSourceVideoPath = dualCaptureSourceVideoPath;
    }

    public String getDualCaptureSourceVideoMusic() {
        return dualCaptureSourceVideoMusic;
    }

    public void setDualCaptureSourceVideoMusic(String dualCaptureSourceVideoMusic) {
        this.dualCaptureSourceVideoMusic = dualCaptureSourceVideoMusic;
    }

    public String getDualCaptureSourceUrl() {
        return dualCaptureSourceUrl;
    }

    public void setDualCaptureSourceUrl(String dualCaptureSourceUrl) {
        this.dualCaptureSourceUrl = dualCaptureSourceUrl;
    }

    /**
     * Returns the stored value unchanged, which is 6 unless a setter or a deserialized stream
     * supplied another.
     */
    public int getDualCaptureDownloadOrientaion() {
        return dualCaptureDownloadOrientaion;
    }

    public void setDualCaptureDownloadOrientaion(int dualCaptureDownloadOrientaion) {
        this.dualCaptureDownloadOrientaion = dualCaptureDownloadOrientaion;
    }

    public String getRecordGuideContent() {
        return recordGuideContent;
    }

    public void setRecordGuideContent(String recordGuideContent) {
        this.recordGuideContent = recordGuideContent;
    }

    public boolean isDetectByPicIdentifyCarplate() {
        return isDetectByPicIdentifyCarplate;
    }

    public void setDetectByPicIdentifyCarplate(boolean detectByPicIdentifyCarplate) {
        isDetectByPicIdentifyCarplate = detectByPicIdentifyCarplate;
    }

    public boolean isPermanentSaveGeneratedVideo() {
        return isPermanentSaveGeneratedVideo;
    }

    public void setPermanentSaveGeneratedVideo(boolean permanentSaveGeneratedVideo) {
        isPermanentSaveGeneratedVideo = permanentSaveGeneratedVideo;
    }

    public String getVideoEditInputPathFromOutside() {
        return videoEditInputPathFromOutside;
    }

    public void setVideoEditInputPathFromOutside(String videoEditInputPathFromOutside) {
        this.videoEditInputPathFromOutside = videoEditInputPathFromOutside;
    }

    public String getStickerDataUrl() {
        return stickerDataUrl;
    }

    public void setStickerDataUrl(String stickerDataUrl) {
        this.stickerDataUrl = stickerDataUrl;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints and booleans are not. A null string
        // prints as 'null' through concatenation, so a null value and the literal text "null" look
        // the same in the output.
        return "InvokeParams{" +
                "targetpage='" + targetpage + '\'' +
                ", canChangeDuration=" + canChangeDuration +
                ", channel=" + channel +
                ", showGuide=" + showGuide +
                ", businessId='" + businessId + '\'' +
                ", defaultTab=" + defaultTab +
                ", animationEnable=" + animationEnable +
                ", lastPageBackgroundUrl='" + lastPageBackgroundUrl + '\'' +
                ", isCloseFilterGesture=" + isCloseFilterGesture +
                ", isUninstallRecSpeed=" + isUninstallRecSpeed +
                ", isUninstallRecCamera=" + isUninstallRecCamera +
                ", isUninstallRecMore=" + isUninstallRecMore +
                ", isUninstallRecBeauty=" + isUninstallRecBeauty +
                ", isUninstallRecFlash=" + isUninstallRecFlash +
                ", isUninstallRecCount=" + isUninstallRecCount +
                ", isUninstallRecMusic=" + isUninstallRecMusic +
                ", isUninstallRecCarNumberMas=" + isUninstallRecCarNumberMas +
                ", isUninstallRecCarRecognize=" + isUninstallRecCarRecognize +
                ", isUninstallRecDurationChange=" + isUninstallRecDurationChange +
                ", isUninstallRecMute=" + isUninstallRecMute +
                ", isUninstallRecProp=" + isUninstallRecProp +
                ", isUninstallRecRedEnveLope=" + isUninstallRecRedEnveLope +
                ", isUninstallEditPaster=" + isUninstallEditPaster +
                ", isUninstallEditBeauty=" + isUninstallEditBeauty +
                ", isUninstallEditMusic=" + isUninstallEditMusic +
                ", isUninstallEditCut=" + isUninstallEditCut +
                ", isUninstallEditCover=" + isUninstallEditCover +
                ", isUninstallEditEffect=" + isUninstallEditEffect +
                ", isUninstallEditCarRecognize=" + isUninstallEditCarRecognize +
                ", isUninstallEditCarNumberMask=" + isUninstallEditCarNumberMask +
                ", musicTitle='" + musicTitle + '\'' +
                ", musicId='" + musicId + '\'' +
                ", musicImg='" + musicImg + '\'' +
                ", musicDownloadUrl='" + musicDownloadUrl + '\'' +
                ", isDisableCollectFuc=" + isDisableCollectFuc +
                ", capturemode=" + capturemode +
                ", dualCaptureSourceVideoPath='" + dualCaptureSourceVideoPath + '\'' +
                ", dualCaptureSourceUrl='" + dualCaptureSourceUrl + '\'' +
                ", dualCaptureSourceVideoMusic='" + dualCaptureSourceVideoMusic + '\'' +
                ", dualCaptureDownloadOrientaion=" + dualCaptureDownloadOrientaion +
                ", recordGuideContent='" + recordGuideContent + '\'' +
                ", isDetectByPicIdentifyCarplate=" + isDetectByPicIdentifyCarplate +
                ", isPermanentSaveGeneratedVideo=" + isPermanentSaveGeneratedVideo +
                ", videoEditInputPathFromOutside='" + videoEditInputPathFromOutside + '\'' +
                '}';
    }
}
