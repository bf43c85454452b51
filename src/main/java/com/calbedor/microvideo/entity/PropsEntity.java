/*
 * Holds one downloadable prop: its id, display data, download progress and its selection and like
 * flags, and finds its files on disk. The zip path is always rebuilt from
 * RecordPropsPagePresenter's cache dir and the id, and isDownloaded checks that file, so id must
 * be set before any path or resource lookup. Resource lookups list the folder that
 * RecordPropsPagePresenter.getUnZipDestDir gives for this entity and return "" when nothing
 * matches. Equality and hashing use only id, and clone makes a shallow copy.
 */
package com.calbedor.microvideo.entity;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.record.props.RecordPropsPagePresenter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

/**********************************************************************************************
 * <p>道具类</p>
 **********************************************************************************************/
public class PropsEntity implements Serializable, Cloneable {
	/** gesture speical props tip res file name*/
	private static final String GESTURE_PROPS_TIP_RES_FILE_NAME = "tipRes";

	/** gesture speical props render res file name*/
	private static final String GESTURE_PROPS_RENDER_RES_FILE_NAME = "renderRes";

	/**
	 * The only key for equals and hashCode, and the base of the zip name: id 7 gives the cache dir
	 * followed by 7.zip.
	 */
	private int id ;
	private String name ;
	private String img ;
	private String downloadurl ;
	private String path ;
	private String unzipPath ;
	private String prompt ;
	private int typeid;
	/** 下载进度*/
	private float downloadProgress ;
	private boolean isManage = false ;
	/** 是否已经使用了*/
	private boolean used ;
	private boolean delete = false;
	/** 是否喜欢，1为是，0为否 */
	private int islike = 0 ;

	private boolean isSelected = false ;

	public PropsEntity(){
	}

	/**
	 * The like flag is stored as an int, true becoming 1 and false 0; the path given here is
	 * replaced on the first getPath call.
	 */
	public PropsEntity(String name , String downloadurl , String path , boolean islike){
		this.name = name ;
		this.downloadurl = downloadurl ;
		this.path = path ;
		this.islike =  islike?1:0;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		// Falls back to the id as text and keeps it, so id 12 with no name yields "12" from then
		// on, even if id changes later.
		if(name == null){
			name = ""+id ;
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getPath() {
		// Recomputed on every call, overwriting whatever setPath or the constructor stored.
		path = RecordPropsPagePresenter.getPropsCacheDir() + getId() +".zip" ;
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public int islike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	/**
	 * The type checks compare typeid only: 2 for isCarProp, 1 for isDecorateProp, 5 for
	 * isEasyARProp, and isGestureProp tests 3.
	 */
	public boolean isCarProp() {
		return 2 == getTypeid();
	}

	public boolean isDecorateProp() {
		return 1 == getTypeid();
	}

	public boolean isEasyARProp() {
		return 5 == getTypeid();
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * 根据道具类型获取其对应的资源*/
	public String getUnzipPath() {
		// Every prop type gets the result of getCarPropsResDir; typeid and the stored unzipPath
		// play no part.
		return getCarPropsResDir();
	}

	private String getCarPropsResDir(){
		// Without the zip in the cache the unzipped folder is never listed.
		if(!isDownloaded()) return "";

		String unZipDestDir = RecordPropsPagePresenter.getUnZipDestDir(this);
		String dir = "";
		File unZipDir = new File(unZipDestDir);
		File[] fs = unZipDir.listFiles();
		if(fs == null || fs.length == 0) {
			return dir;
		}

		// 取最后一个非隐藏文件
		for(File f : fs){
			// Each later non-hidden entry replaces the one before, so for [.meta, a, b] the result
			// is b's absolute path; File.listFiles gives no set order, and files count as well as
			// folders.
			if(!f.getName().startsWith(".")){
				dir = f.getAbsolutePath();
			}
		}

		return dir;
	}

	/**
	 * gesture speical props tip icon res path if don't, return ""
	 * @return gesture speical props tip icon res path if don't, return ""
	 */
	public String getGesturePropsTipIconResPath(){
		// There is no isDownloaded check here: a missing unzip folder lists as null and yields "".
		String gesturePropsTipIconResPath = "";
		//目标文件夹
		String unZipDestDir = RecordPropsPagePresenter.getUnZipDestDir(this);
		//解压缩目标文件夹下文件
		File[] fs = new File(unZipDestDir).listFiles();
		if(fs == null || fs.length == 0) {
			return gesturePropsTipIconResPath;
		}

		for(File f : fs){
			// Every non-hidden subfolder is scanned, so when several contain tipRes the last one
			// in listing order wins.
			if(!f.getName().startsWith(".") && f.isDirectory()){
				//查找tipRes文件夹
				File[] tipResFile = f.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File file, String s) {
						return s.equals(GESTURE_PROPS_TIP_RES_FILE_NAME);
					}
				});
				//如果存在
				if(tipResFile != null && tipResFile.length > 0){
					File tipResFolder = tipResFile[0];
					//如果是目录
					if(tipResFolder != null && tipResFolder.isDirectory()){
						//获取文件list
						File[] pngList = tipResFolder.listFiles();
						if(pngList != null && pngList.length > 0){
							// Takes the first entry of tipRes as listed, whatever its type or
							// extension.
							File pngFile = pngList[0];
							gesturePropsTipIconResPath = pngFile.getAbsolutePath();
						}
					}
				}
			}
		}
		return gesturePropsTipIconResPath;
	}

	/**
	 * get gesture opencv props render res path
	 * @return gesture opencv props render res path
	 */
	public String getGesturePropsRenderResPath(){
		String resPath = "";
		//目标文件夹
		String unZipDestDir = RecordPropsPagePresenter.getUnZipDestDir(this);
		//解压缩目标文件夹下文件
		File[] fs = new File(unZipDestDir).listFiles();
		if(fs == null || fs.length == 0) {
			return resPath;
		}

		for(File f : fs){
			// Same scan as the tip lookup, but the renderRes entry itself is returned without
			// checking that it is a folder.
			if(!f.getName().startsWith(".") && f.isDirectory()){
				//查找renderRes文件夹
				File[] renderRes = f.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File file, String s) {
						return s.equals(GESTURE_PROPS_RENDER_RES_FILE_NAME);
					}
				});
				//如果存在
				if(renderRes != null && renderRes.length > 0){
					resPath = renderRes[0].getAbsolutePath();
				}
			}
		}
		return resPath;
	}

	public void setUnzipPath(String unzipPath) {
		this.unzipPath = unzipPath;
	}

	public boolean isManage() {
		return isManage;
	}

	public void setManage(boolean isManage) {
		this.isManage = isManage;
	}

	public boolean isDelete() {
		return delete;
	}
	public void setDelete(boolean del) {
		this.delete = del;
	}

	public float getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(float downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public void setDownloading() {
		// Any value other than exactly 0 or 1 counts as downloading, so this small positive value
		// makes isDownloading true before real progress arrives.
		this.downloadProgress = 0.001f;
	}

	public boolean isDownloading() {
		// Float.compare tests exact values: 0.5 is downloading, while 0 and 1 are not.
		return Float.compare(0f, this.downloadProgress) !=0 && Float.compare(1f, this.downloadProgress) != 0;
	}

	/**
	 * whether special props of gesture
 	 * @return whether special props of gesture
	 */
	public boolean isGestureProp(){
		return getTypeid() == 3;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false ;

		// An exact class match is required, so a subclass instance never equals a PropsEntity with
		// the same id.
		if(getClass() != obj.getClass()){
			return false ;
		}

		if(this == obj){
			return true ;
		}

		PropsEntity entity = (PropsEntity) obj ;
		return new Integer(getId()).equals(new Integer(entity.getId()));
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public Object clone(){
		PropsEntity entity = null;
		try {
			// Object.clone does not throw here because the class implements Cloneable; references
			// such as name and img are shared with the copy.
			entity = (PropsEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return entity ;
	}

	@Override
	public String toString() {
		return "PropsEntity{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", img='" + img + '\'' +
				", downloadurl='" + downloadurl + '\'' +
				", typeid='" + typeid + '\'' +
				", path='" + path + '\'' +
				", downloadProgress=" + downloadProgress +
				", islike=" + islike +
				", isSelected=" + isSelected +
				", delete=" + delete +
				'}';
	}

	public void switchSelected(){
		isSelected = !isSelected;
	}

	public boolean isDownloaded() {
		// True only when the zip at getPath exists; the unzipped content is not checked.
		return FileUtils.isFileExist(getPath());
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
