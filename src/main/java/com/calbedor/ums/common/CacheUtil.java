/*
 * Keeps analytics records as text lines "type~json" in files under the app's internal files
 * directory, and turns one cache file back into a single JSON upload body. saveInfoToCache appends
 * to a default file and moves to session-named files once that passes 300 KB. getCacheFiles lists
 * every file whose name starts with the package name, and readCache and deleteCache take those
 * bare names. iCacheRows is a process-wide count of activity and event rows written.
 */
package com.calbedor.ums.common;

import android.content.Context;

import com.calbedor.ums.objects.BaseInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: CacheUtil
 * @Description: 日志缓存工具类
 */
public class CacheUtil {
	
	/**
	 * 300 * 1024 = 307200 bytes, computed as long and compared with File.length() to pick the file
	 * for the next append.
	 */
	public static final long MAX_DEFAULT_CACHE_SIZE = 300l*1024l;//300k
	/**
	 * Number of random overflow files per session; Random.nextInt(5) gives suffixes 0 through 4.
	 */
	public static final int NUM_CACHE_EXTRA_FILES = 5;
	public static final String CACHE_DEFAULT_SUFFIX = "log_cache";
	
	/**
	 * Counts activityInfo and eventInfo lines written since the class loaded; nothing in this
	 * class reads or resets it.
	 */
	public static int iCacheRows;
	
	// 把日志缓存文件放在内部存储，而不是外部存储
	public static String getCacheDir(Context context) { 
		// The directory is created on each call, so every path built from it points into an
		// existing folder.
		String cacheDir = context.getFilesDir() + File.separator + "autohome_ums";
		File flCacheDir = new File(cacheDir);
		if (!flCacheDir.exists()) {
			flCacheDir.mkdirs();
		}
		return cacheDir;
    }
	
	public static String getCacheFileNameBySuffix(Context context, String suffix) {
		// Names look like "<package>_<suffix>", which is why getCacheFiles filters on the
		// package-name prefix.
		String logid = context.getPackageName() + "_" + suffix;
		return getCacheDir(context) +File.separator + logid;
    }
	
	public static String getCacheFileNameBySuffixRandom(Context context, String suffix) {
		return getCacheFileNameBySuffix(context, suffix)+"_"+(new Random().nextInt(NUM_CACHE_EXTRA_FILES)); 
    }
	
	public static String getCacheFileNameByName(Context context, String nameFile) {
        return getCacheDir(context) +File.separator + nameFile; 
    }
	
	public static File getCacheFileBySuffix(Context context, String suffix) {
		String cacheFileName = getCacheFileNameBySuffix(context, suffix);
		File cacheFile = new File(cacheFileName);
		// Returns null only when createNewFile throws; an existing file is reused as is.
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (Exception e) {
				return null;
			}
		}
		
		return cacheFile;
	}
	
	public static File getCacheFileBySuffixRandom(Context context, String suffix) {
		String cacheFileName = getCacheFileNameBySuffixRandom(context, suffix);
		File cacheFile = new File(cacheFileName);
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (Exception e) {
				return null;
			}
		}
		
		return cacheFile;
	}
	
	public static ArrayList<String> getCacheFiles(Context context) {
		ArrayList<String> al = new ArrayList<String>();
    	File file = new File(getCacheDir(context));
    	if (file.exists()) {
    		File[] files = file.listFiles();
    		if (files != null && files.length > 0) {
    			for (File f : files) {
    				String fileName = f.getName();
    				if (fileName.startsWith(context.getPackageName()))
    					al.add(fileName);
    			}
    		}
    	}
    	return al;
	}
    
	// 日志信息写入到磁盘文件，默认文件过大时改写到按会话命名的文件
    public static void saveInfoToCache(Context context, BaseInfo baseInfo) {
    	StringBuffer infoBuf = new StringBuffer();
    	infoBuf.append(baseInfo.getInfoType());
    	infoBuf.append('~');
    	infoBuf.append(baseInfo.getObjectJSON().toString());
    	
    	String sessionid = "";
        File file = getCacheFileBySuffix(context, CACHE_DEFAULT_SUFFIX);
        LogUtil.printLog("UMS_CacheUtil_saveInfoToCache","getCacheFileBySuffix1 cacheFile = "
        		+ ((file != null) ? file.getName() : "null"));
        // Example: with the default file at 307201 bytes the line goes to "<package>_<sessionid>";
        // if that file is also over 307200 bytes, one of "<package>_<sessionid>_0" to "_4" is
        // picked at random with no further size check.
        if (file != null && file.length() > MAX_DEFAULT_CACHE_SIZE) {
            sessionid = CommonUtil.getSessionID(context);
            file = getCacheFileBySuffix(context, sessionid);
            LogUtil.printLog("UMS_CacheUtil_saveInfoToCache","getCacheFileBySuffix2 cacheFile = "
            		+((file != null) ? file.getName() : "null"));
            if (file != null && file.length() > MAX_DEFAULT_CACHE_SIZE) {
            	file = getCacheFileBySuffixRandom(context, sessionid);
            	LogUtil.printLog("UMS_CacheUtil_saveInfoToCache","getCacheFileBySuffixRandom cacheFile = "
	                		+((file != null) ? file.getName() : "null"));
            }
        }
        
        if (file != null) {
            FileWriter fw = null;
			try {
				fw = new FileWriter(file, true);
				BufferedWriter out = new BufferedWriter(fw);
				out.write(infoBuf.toString());
				out.newLine();
				out.flush();
				out.close();
				// Only these two types count toward iCacheRows, the same types readCache counts in
				// args[0].
				if (baseInfo.getInfoType().equals("activityInfo") || baseInfo.getInfoType().equals("eventInfo")) 
					iCacheRows += 1;
			} catch (Exception e) {
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (Exception e) {
					}
				}
			}
        }
    }
    
    /**
     * args needs at least one element; args[0] grows by the number of activityInfo and eventInfo
     * lines read, so the caller can compare it with the rows written. Returns "" only when adding
     * appkey or uploadtime, or closing the readers, throws.
     */
    public static String readCache(Context context, String nameFile, int[] args) {
        JSONObject json = new JSONObject();
        try {
			json.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
			json.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());
			FileReader fr = null;
			BufferedReader br = null;
			try {
				fr = new FileReader(new File(getCacheFileNameByName(context, nameFile)));
				br = new BufferedReader(fr);
				String infoStr = br.readLine();
				while (null != infoStr) {
					// A line with no '~' gives -1 here, so substring(0, -1) throws and reading
					// stops.
					int positon = infoStr.indexOf("~");
					String infoType = infoStr.substring(0, positon);
					String infoDetail =  infoStr.substring(positon + 1);
					JSONObject jsonObjectInfo = new JSONObject(infoDetail);
					if (infoType.equals("activityInfo") || infoType.equals("eventInfo")) {
						args[0] += 1;
					}
					// Lines of these three types are grouped into one JSON array per type, e.g.
					// two eventInfo lines give "eventInfo":[{..},{..}]; any other type is logged
					// and dropped.
					if (infoType.equals("clientData") || infoType.equals("activityInfo") || infoType.equals("eventInfo")) {
						if (json.has(infoType)) {
							JSONArray array = json.getJSONArray(infoType);
							array.put(jsonObjectInfo);
						} else {
							JSONArray jsonObjects = new JSONArray();
							jsonObjects.put(0, jsonObjectInfo);
							json.put(infoType, jsonObjects);
						}
					} else {
						//deal error info later
						LogUtil.printLog("UMS_CacheUtil_readCache","deal error info later");
					}
					infoStr = br.readLine();
				}
			} catch(Exception e) {
				// 读取出错时保留已读取的内容
			} finally {
		           if(fr != null)
		        	   fr.close();
		           if(br != null)
		    		   br.close();
		    }
        } catch(Exception e) {
        	return "";
        }
        return json.toString();
    }
    
    /**
     * The result of delete() is ignored, so a file that is not removed will be listed again by
     * getCacheFiles.
     */
    public static void deleteCache(Context context, String nameFile) { 
    	File file = new File(getCacheFileNameByName(context, nameFile));
    	file.delete(); 
    } 
}
