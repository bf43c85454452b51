/*
 * Caches performance records as "type~json" lines in one file per day on external storage under
 * autohome_ums/infos, and turns a finished day's file into a JSON upload body. saveInfoToCache
 * appends to today's file, getCacheFiles lists the files of other days, and readCache and
 * deleteCache take those bare names. Only lines of type sdkInfo are carried into the body.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.os.Environment;

import com.calbedor.ums.objects.PerfInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: LocalInfoUtil
 * @Description: 本地信息缓存工具类
 */
public class LocalInfoUtil {

	private static String getDateFormatStr(){
		// Eight digits in the device's default time zone; the same string names today's file and
		// excludes it in getCacheFiles.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return dateFormat.format(new Date());
	}
	
	public static String getCacheDir(Context context) { 
		// This directory is on external storage, unlike CacheUtil's; mkdirs runs on each call so
		// callers get an existing folder.
		String cacheFileName = Environment.getExternalStorageDirectory().getAbsolutePath() 
								+ File.separator + "autohome_ums" + File.separator + "infos";
		File flCacheDir = new File(cacheFileName);
		if (!flCacheDir.exists()) {
			flCacheDir.mkdirs();
		}
        return cacheFileName; 
    } 
	
	public static String getCacheFileNameByDate(Context context){
		String logid = getDateFormatStr();
		// Names look like "<package>_sdk_<yyyyMMdd>", so a new file starts when the day changes.
		return getCacheDir(context) +File.separator + context.getPackageName() + "_sdk_" + logid;
    }
	
	public static String getCacheFileNameByName(Context context, String nameFile){
		return getCacheDir(context) +File.separator + nameFile;
    }
	
	public static File getCacheFileByDate(Context context){
		String cacheFileName = getCacheFileNameByDate(context);
		File cacheFile = new File(cacheFileName);
		// null only when createNewFile throws; saveInfoToCache then drops the record.
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (Exception e) {
				return null;
			}
		}
		return cacheFile;
	}
	
	// 列出除当天以外的缓存文件
	public static ArrayList<String> getCacheFiles(Context context){
		ArrayList<String> al = new ArrayList<String>();
    	File file = new File(getCacheDir(context));
    	if(file.exists()){
    		File[] files = file.listFiles();
    		String dataNow = getDateFormatStr();
    		if(files != null && files.length > 0){
    			for(File f: files){
    				String fileName = f.getName();
    				// Today's file is still being appended to, so it is skipped; a past day's file
    				// matches the prefix but lacks today's eight digits.
    				if(fileName.startsWith(context.getPackageName()) && !fileName.contains(dataNow))
    					al.add(fileName);
    			}
    		}
    	}
    	return al;
	} 
    
    /**
     * Each call opens today's file, appends one line and closes it; write errors are swallowed.
     */
    public static void saveInfoToCache(Context context, PerfInfo baseInfo){
    	StringBuffer infoBuf = new StringBuffer();
    	infoBuf.append(baseInfo.getInfoType());
    	infoBuf.append('~');
    	infoBuf.append(baseInfo.getObjectJSON().toString());
    	File file = getCacheFileByDate(context);
        if(file!=null){
            FileWriter fw = null;
			try {
				fw = new FileWriter(file, true);
				BufferedWriter out = new BufferedWriter(fw);
				out.write(infoBuf.toString());
				out.newLine();
				out.flush();
				out.close();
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
    
    //读取缓存文件内容
    public static String readCache(Context context, String nameFile){
        // The result has appkey, uploadtime and, if any sdkInfo line was read, an "sdkInfo" array;
        // "" is returned only when adding the first two fields or closing the readers throws.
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
					// A line without '~' makes substring throw, which stops reading and keeps what
					// was collected.
					int positon = infoStr.indexOf("~");
					String infoType = infoStr.substring(0, positon);
					String infoDetail =  infoStr.substring(positon + 1);
					JSONObject jsonObjectInfo = new JSONObject(infoDetail);
					if (infoType.equals("sdkInfo")) {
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
			} catch(Exception e){
				// 读取出错时保留已读取的内容
			} finally{
		           if(fr != null)
		        	   fr.close();
		           if(br != null)
		    		   br.close();
		    }
        } catch(Exception e){
        	return "";
        }
        return json.toString();
    }
    
    public static void deleteCache(Context context, String nameFile) { 
		File file = new File(getCacheFileNameByName(context, nameFile));
		file.delete(); 
    } 
}
