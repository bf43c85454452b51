/*
 * Merges single analytics records into one JSON object kept in a file on external storage, keyed
 * by info type with an array of records under each key, plus an appkey field. saveInfoToFile wraps
 * a record as {type:[record]}; saveInfo reads the whole file, merges the record in and rewrites
 * the file from scratch. Nothing is written when PackageUtil.checkExternalWritable returns false.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FileUtil
 * @Description: 文件处理类
 */
public class FileUtil {

	public static String getLogFileNameFull(Context context) {
		// The file sits directly in the external storage root, named
		// "mobclick_agent_cached_<package>".
		String logFileName = "mobclick_agent_cached_" + context.getPackageName();
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + logFileName;
	}

	public static void saveInfoToFile(String infoType, JSONObject jsonObjectInfo, Context context) {
		JSONArray jsonArray = new JSONArray();
		try {
			// The one-element array matters: when the key already exists, saveInfo appends only
			// element 0 of each array.
			jsonArray.put(0, jsonObjectInfo);
			JSONObject jsonObjectLogInfo = new JSONObject();
			jsonObjectLogInfo.put(infoType, jsonArray);
			LogUtil.printLog("UMS_FileUtil_saveInfoToFile","jsonObject: "+jsonObjectLogInfo.toString());
			saveInfo(context, jsonObjectLogInfo);
		} catch (JSONException e) {
			LogUtil.printError("UMS_FileUtil_saveInfoToFile","JSONException: "+ e.getMessage(),e);
		}

	}
	
	private static void saveInfo(Context context, final JSONObject jsonObjectLogInfo) {
		try {
			if (PackageUtil.checkExternalWritable(context)) {
				String strLogFile = getLogFileNameFull(context);
				File file = new File(strLogFile);
				if (file.exists()) {
					LogUtil.printLog("UMS_FileUtil_saveInfo","log file exists: "+file.getAbsolutePath());
				} else {
					file.createNewFile();
					LogUtil.printLog("UMS_FileUtil_saveInfo","create new log file");
				}
				
				FileInputStream inputStream = new FileInputStream(strLogFile);
				byte[] buff = new byte[4096];
				int len = 0;
				StringBuffer buffer = new StringBuffer();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The whole file is read into memory and decoded with the platform default charset
				// before parsing.
				while ((len = inputStream.read(buff)) != -1) {
					bytes.write(buff, 0, len);
				}
				inputStream.close();
				buffer.append(bytes.toString());
				
				JSONObject existJSONObject = null;
				// A zero-length file, such as one just created above, skips parsing and is treated
				// like an unreadable one.
				if (buffer.length() != 0) {
					try {
						existJSONObject = new JSONObject(buffer.toString());
					} catch (JSONException e) {
						LogUtil.printError("UMS_FileUtil_saveInfo","JSONException: "+ e.getMessage(),e);
					}
				}
				
				// An empty or unreadable file starts a new object. The appkey is added only on this path.
				if (existJSONObject == null) {
					Iterator<String> keys = jsonObjectLogInfo.keys();
					JSONObject newJSONObject = new JSONObject();
					while (keys.hasNext()) {
						String key = keys.next();
						newJSONObject.put(key, jsonObjectLogInfo.getJSONArray(key));
					}
					newJSONObject.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
					
					LogUtil.printLog("UMS_FileUtil_saveInfo","newJSON: "+newJSONObject.toString());
					// Passing false truncates the file, so after a successful write it holds
					// exactly the newly serialized object.
					FileOutputStream outputStream = new FileOutputStream(strLogFile, false);
					outputStream.write(newJSONObject.toString().getBytes());
					outputStream.flush();
					outputStream.close();
				} else {
					Iterator<String> keys = jsonObjectLogInfo.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						JSONArray array = jsonObjectLogInfo.getJSONArray(key);
						// Example: file {"eventInfo":[a],"appkey":"k"} plus eventInfo record b
						// gives {"eventInfo":[a,b],"appkey":"k"}; a clientData record c would add
						// "clientData":[c].
						if (existJSONObject.has(key)) {
							existJSONObject.getJSONArray(key).put(array.get(0));
						} else {
							existJSONObject.put(key, jsonObjectLogInfo.getJSONArray(key));
						}
					}
					
					LogUtil.printLog("UMS_FileUtil_saveInfo","existJSON: "+existJSONObject.toString());
					FileOutputStream outputStream = new FileOutputStream(strLogFile, false);
					outputStream.write(existJSONObject.toString().getBytes());
					outputStream.flush();
					outputStream.close();
				}
				
			} else {
				LogUtil.printError("UMS_FileUtil_saveInfo","Can not write external storage");
			}
			
		} catch (IOException e) {
			LogUtil.printError("UMS_FileUtil_saveInfo","IOException: "+ e.getMessage(),e);
		} catch (JSONException e) {
			LogUtil.printError("UMS_FileUtil_saveInfo","JSONException: "+ e.getMessage(),e);
		}
		
	}
	
}
