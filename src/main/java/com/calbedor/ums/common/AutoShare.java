/*
 * Stores and reads four identifier strings: device id, sub device id, uuid and autoid. Each is
 * kept in its own small XML file in one directory on external storage. Each public write method
 * calls a private writer, which checks that external storage is writable, creates the directory
 * and file if they are absent, and then overwrites the file with a PV root holding one element.
 * That element is named by the key and holds the value as text. Each public read method opens the
 * matching file and hands the stream to pullxml, which returns the text of the first PV child
 * whose name matches the key. Write failures come back as false, and read failures come back as an
 * empty string or null.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.calbedor.ums.exception.AutoShareCreateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class AutoShare {
	
	/**
	 * Directory name under the external storage root; getShareDir joins the two, and all four
	 * files live in this directory.
	 */
	private static String autoShareDir = "autohome"; 
	/**
	 * File for the device id; each of the four values has its own file, so writing one value never
	 * overwrites another.
	 */
	private static String autoShareXMLFileName = "autoshare.data";
	private static String autoShareSubFileName = "autoshare.sub.data";
	private static String autoShareUUIDFileName = "autoshare.uuid.data";
	private static String autoShareAUTOIDFileName = "autoshare.autoid.data";
	
	/**
	 * Returns "" when the file does not exist or reading throws, and null when the file parses but
	 * has no deviceid element inside PV.
	 */
	public static String readDeviceId(){
		return readXMLKey("deviceid");
	}
	
	/**
	 * Any exception from the writer, including unwritable storage, is logged and turned into
	 * false, so callers must check the result rather than catch.
	 */
	public static boolean writeDeviceId(Context context, String deviceid){
		try
		{
			writeXMLKey(context, "deviceid", deviceid);
		}
		catch(Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeDeviceId", "AutoShare.writeKey Exception: " + e.getMessage(), e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns "" for a missing or unreadable file and null when the uuid element is absent, as
	 * with readDeviceId.
	 */
	public static String readUUID(){
		return readUUIDKey("uuid");
	}
	
	/**
	 * The value passed as deviceid is stored under the uuid key in the uuid file.
	 */
	public static boolean writeUUID(Context context, String deviceid){
		try
		{
			writeUUIDKey(context, "uuid", deviceid);
		}
		catch(Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeUUID", "AutoShare.writeKey Exception: " + e.getMessage(), e);
			return false;
		}
		
		return true;
	}
	

	/**
	 * Reads the autoid element from its own file, with the same "" and null results as the other
	 * readers.
	 */
	public static String readAUTOID(){
		return readAUTOIDKey("autoid");
	}
	
	/**
	 * Returns false and logs on any failure; on success the autoid file holds only this one value.
	 */
	public static boolean writeAUTOID(Context context, String deviceid){
		try
		{
			writeAUTOIDKey(context, "autoid", deviceid);
			
		}
		catch(Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeAUTOID", "AutoShare.writeKey Exception: " + e.getMessage(), e);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Reads subdeviceid from the sub file; "" means no file or a read error, and null means the
	 * element was not found.
	 */
	public static String readSubDeviceId(){
		return readSubKey("subdeviceid");
	}
	
	/**
	 * Writes subdeviceid into the sub file, replacing that file's whole previous content.
	 */
	public static boolean writeSubDeviceId(Context context, String subdeviceid){
		try
		{
			writeSubKey(context, "subdeviceid", subdeviceid);
		}
		catch(Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubDeviceId", "AutoShare.writeKey Exception: " + e.getMessage(), e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates the directory and file as needed and then writes the document; each failure step is
	 * rethrown as AutoShareCreateException.
	 */
	private static void writeXMLKey(Context context, String key, String value) throws Exception
	{
		// Checked before touching the filesystem, so unmounted storage fails at once with a clear
		// exception instead of a file error.
		boolean writable = PackageUtil.checkExternalWritable(context);
		if (!writable)
		{
			throw new AutoShareCreateException("External Strorage UnMounted");
		}
		
		File fileDir = new File(getShareDir());
		if (fileDir.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeKey", "fileDir exist: " + fileDir);
		}
		else
		{
			// If the directory cannot be created, createNewFile below throws IOException, which is
			// reported as AutoShareCreateException.
			fileDir.mkdirs();
		}
		
		File newXMLFile = new File(getShareXMLFileFull());
		if (newXMLFile.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeKey", "newXMLFile exist: " + newXMLFile);
		}
		else
		{
			try
			{
				newXMLFile.createNewFile();
			}
			catch (IOException e)
			{
				LogUtil.printError("UMS_AutoShare_writeKey", "IOException: " + e.getMessage(), e);
				throw new AutoShareCreateException("Create File IOException");
			}
		}
		
		FileOutputStream fos = null;
		XmlSerializer serializer = null;
		
		try
		{
			// A stream opened without append truncates the file, so every write replaces the whole
			// document and the file never holds more than one key.
			fos = new FileOutputStream(newXMLFile);
			serializer = Xml.newSerializer();
			// UTF-8 here matches the encoding pullxml passes to the parser, so values with
			// non-ASCII characters read back unchanged.
			serializer.setOutput(fos, "UTF-8");
			//xml文档开始，并设定是否独立设备（不需要依赖其它设备）
			serializer.startDocument(null, true);
			//名为feature的属性为http://xmlpull.org/v1/doc/features.html#indent-output，值为true，就可以使文件自动缩排。
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			{
				// The PV root is what pullxml searches for; for example key "deviceid" and value
				// "abc" produce PV wrapping a deviceid element with text abc.
				serializer.startTag(null, "PV");
				{
					serializer.startTag(null, key);
					serializer.text(value);
					serializer.endTag(null, key);
				}
				serializer.endTag(null, "PV");
			}
			//xml文档结束
			serializer.endDocument();
		}
		catch (FileNotFoundException e)
		{
			LogUtil.printError("UMS_AutoShare_writeKey", "FileNotFoundException: " + e.getMessage(), e);
			// This catch runs when the stream cannot be opened, for example when the path exists
			// but is not writable.
			throw new AutoShareCreateException("FileNotFoundException for " + getShareXMLFileFull());
		}
		catch (Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeKey", "XmlSerializer Params Exception: " + e.getMessage(), e);
			throw new AutoShareCreateException("XmlSerializer Exception");
		}
		finally
		{
			// Runs on success and error paths alike, pushing any buffered serializer output into
			// the stream before the stream is closed.
			if (serializer != null)
			{
				try
				{
					serializer.flush();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeKey", "XmlSerializer flush Exception: " + e.getMessage(), e);
				}
			}
			// Close errors are only logged, so a write can report success even if closing the
			// stream failed.
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeKey", "FileOutputStream close IOException: " + e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Same steps as writeXMLKey, but it targets the uuid file.
	 */
	private static void writeUUIDKey(Context context, String key, String value) throws Exception
	{
		boolean writable = PackageUtil.checkExternalWritable(context);
		if (!writable)
		{
			throw new AutoShareCreateException("External Strorage UnMounted");
		}
		
		File fileDir = new File(getShareDir());
		if (fileDir.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "fileDir exist: " + fileDir);
		}
		else
		{
			fileDir.mkdirs();
		}
		
		// The file is created empty first; the stream below then fills it with the PV document.
		File newSubFile = new File(getShareUUIDFileFull());
		if (newSubFile.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "newSubFile exist: " + newSubFile);
		}
		else
		{
			try
			{
				newSubFile.createNewFile();
			}
			catch (IOException e)
			{
				LogUtil.printError("UMS_AutoShare_writeSubKey", "IOException: " + e.getMessage(), e);
				throw new AutoShareCreateException("Create File IOException");
			}
		}
		
		FileOutputStream fos = null;
		XmlSerializer serializer = null;
		
		try
		{
			// Opening without append truncates the uuid file, so an earlier uuid value is lost
			// even if serialization then fails.
			fos = new FileOutputStream(newSubFile);
			serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			//xml文档开始，并设定是否独立设备（不需要依赖其它设备）
			serializer.startDocument(null, true);
			//名为feature的属性为http://xmlpull.org/v1/doc/features.html#indent-output，值为true，就可以使文件自动缩排。
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			{
				serializer.startTag(null, "PV");
				{
					serializer.startTag(null, key);
					serializer.text(value);
					serializer.endTag(null, key);
				}
				serializer.endTag(null, "PV");
			}
			//xml文档结束
			serializer.endDocument();
		}
		catch (FileNotFoundException e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubKey", "FileNotFoundException: " + e.getMessage(), e);
			throw new AutoShareCreateException("FileNotFoundException for " + getShareXMLFileFull());
		}
		catch (Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer Params Exception: " + e.getMessage(), e);
			throw new AutoShareCreateException("XmlSerializer Exception");
		}
		finally
		{
			if (serializer != null)
			{
				try
				{
					serializer.flush();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer flush Exception: " + e.getMessage(), e);
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeSubKey", "FileOutputStream close IOException: " + e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Same steps as writeXMLKey, but it targets the autoid file.
	 */
	private static void writeAUTOIDKey(Context context, String key, String value) throws Exception
	{
		boolean writable = PackageUtil.checkExternalWritable(context);
		if (!writable)
		{
			throw new AutoShareCreateException("External Strorage UnMounted");
		}
		
		File fileDir = new File(getShareDir());
		if (fileDir.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "fileDir exist: " + fileDir);
		}
		else
		{
			fileDir.mkdirs();
		}
		
		File newSubFile = new File(getShareAUTOIDFileFull());
		if (newSubFile.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "newSubFile exist: " + newSubFile);
		}
		else
		{
			try
			{
				newSubFile.createNewFile();
			}
			catch (IOException e)
			{
				LogUtil.printError("UMS_AutoShare_writeSubKey", "IOException: " + e.getMessage(), e);
				throw new AutoShareCreateException("Create File IOException");
			}
		}
		
		FileOutputStream fos = null;
		XmlSerializer serializer = null;
		
		try
		{
			// Truncates and rewrites the autoid file; the layout is again PV with one child named
			// by key.
			fos = new FileOutputStream(newSubFile);
			serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			//xml文档开始，并设定是否独立设备（不需要依赖其它设备）
			serializer.startDocument(null, true);
			//名为feature的属性为http://xmlpull.org/v1/doc/features.html#indent-output，值为true，就可以使文件自动缩排。
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			{
				serializer.startTag(null, "PV");
				{
					serializer.startTag(null, key);
					serializer.text(value);
					serializer.endTag(null, key);
				}
				serializer.endTag(null, "PV");
			}
			//xml文档结束
			serializer.endDocument();
		}
		catch (FileNotFoundException e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubKey", "FileNotFoundException: " + e.getMessage(), e);
			throw new AutoShareCreateException("FileNotFoundException for " + getShareXMLFileFull());
		}
		catch (Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer Params Exception: " + e.getMessage(), e);
			throw new AutoShareCreateException("XmlSerializer Exception");
		}
		finally
		{
			// The flush comes before the stream close in the same finally block; reversing them
			// would flush into a closed stream.
			if (serializer != null)
			{
				try
				{
					serializer.flush();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer flush Exception: " + e.getMessage(), e);
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeSubKey", "FileOutputStream close IOException: " + e.getMessage(), e);
				}
			}
		}
	}
	
	
	/**
	 * Same steps as writeXMLKey, but it targets the sub file used by the subdeviceid methods.
	 */
	private static void writeSubKey(Context context, String key, String value) throws Exception
	{
		boolean writable = PackageUtil.checkExternalWritable(context);
		if (!writable)
		{
			throw new AutoShareCreateException("External Strorage UnMounted");
		}
		
		File fileDir = new File(getShareDir());
		if (fileDir.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "fileDir exist: " + fileDir);
		}
		else
		{
			fileDir.mkdirs();
		}
		
		File newSubFile = new File(getShareSubFileFull());
		if (newSubFile.exists())
		{
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "newSubFile exist: " + newSubFile);
		}
		else
		{
			try
			{
				newSubFile.createNewFile();
			}
			catch (IOException e)
			{
				LogUtil.printError("UMS_AutoShare_writeSubKey", "IOException: " + e.getMessage(), e);
				throw new AutoShareCreateException("Create File IOException");
			}
		}
		
		FileOutputStream fos = null;
		XmlSerializer serializer = null;
		
		try
		{
			// Truncating rewrite of the sub file; a failure after this line can leave the file
			// empty or partly written.
			fos = new FileOutputStream(newSubFile);
			serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			//xml文档开始，并设定是否独立设备（不需要依赖其它设备）
			serializer.startDocument(null, true);
			//名为feature的属性为http://xmlpull.org/v1/doc/features.html#indent-output，值为true，就可以使文件自动缩排。
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			{
				serializer.startTag(null, "PV");
				{
					serializer.startTag(null, key);
					serializer.text(value);
					serializer.endTag(null, key);
				}
				serializer.endTag(null, "PV");
			}
			//xml文档结束
			serializer.endDocument();
		}
		catch (FileNotFoundException e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubKey", "FileNotFoundException: " + e.getMessage(), e);
			throw new AutoShareCreateException("FileNotFoundException for " + getShareXMLFileFull());
		}
		catch (Exception e)
		{
			LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer Params Exception: " + e.getMessage(), e);
			throw new AutoShareCreateException("XmlSerializer Exception");
		}
		finally
		{
			if (serializer != null)
			{
				try
				{
					serializer.flush();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer flush Exception: " + e.getMessage(), e);
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					LogUtil.printError("UMS_AutoShare_writeSubKey", "FileOutputStream close IOException: " + e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Reads one key from the device id file; returns "" when the file is absent or an exception
	 * occurs, and otherwise whatever pullxml returns, which may be null.
	 */
	private static String readXMLKey(String keyName)
	{
		File appFile = new File(getShareXMLFileFull());
		// An absent file yields "" rather than null, so callers can tell "never written" from
		// "file present but key missing".
		if (!appFile.exists())
		{
			return "";
		}
		
		String result = "";
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(appFile);
			// If pullxml throws, result stays at its initial "", and that value is returned from
			// the catch blocks.
			result = pullxml(fis, keyName);
		} catch (FileNotFoundException e) {
			LogUtil.printError("UMS_AutoShare_readKey", "FileNotFoundException: "+e.getMessage(), e);
			return result;
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_readKey", "Exception: "+e.getMessage(), e);
			return result;
        } finally {
        	// The finally block closes the stream even when the catch blocks return early.
        	if (fis != null)
        	{
        		try {
					fis.close();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_readKey", "FileInputStream Close IOException: "+e.getMessage(), e);
				}
        	}
		}
		
		return result;
	}
	
	/**
	 * Same reading logic as readXMLKey, applied to the uuid file.
	 */
	private static String readUUIDKey(String keyName)
	{
		File appFile = new File(getShareUUIDFileFull());
		if (!appFile.exists())
		{
			return "";
		}
		
		String result = "";
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(appFile);
			result = pullxml(fis, keyName);
		} catch (FileNotFoundException e) {
			LogUtil.printError("UMS_AutoShare_readSubKey", "FileNotFoundException: "+e.getMessage(), e);
			return result;
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_readSubKey", "Exception: "+e.getMessage(), e);
			return result;
        } finally {
        	if (fis != null)
        	{
        		try {
					fis.close();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_readSubKey", "FileInputStream Close IOException: "+e.getMessage(), e);
				}
        	}
		}
		
		return result;
	}
	
	/**
	 * Same reading logic as readXMLKey, applied to the autoid file.
	 */
	private static String readAUTOIDKey(String keyName)
	{
		File appFile = new File(getShareAUTOIDFileFull());
		if (!appFile.exists())
		{
			return "";
		}
		
		String result = "";
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(appFile);
			result = pullxml(fis, keyName);
		} catch (FileNotFoundException e) {
			LogUtil.printError("UMS_AutoShare_readSubKey", "FileNotFoundException: "+e.getMessage(), e);
			return result;
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_readSubKey", "Exception: "+e.getMessage(), e);
			return result;
        } finally {
        	if (fis != null)
        	{
        		try {
					fis.close();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_readSubKey", "FileInputStream Close IOException: "+e.getMessage(), e);
				}
        	}
		}
		
		return result;
	}
	
	/**
	 * Same reading logic as readXMLKey, applied to the sub file.
	 */
	private static String readSubKey(String keyName)
	{
		File appFile = new File(getShareSubFileFull());
		if (!appFile.exists())
		{
			return "";
		}
		
		String result = "";
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(appFile);
			result = pullxml(fis, keyName);
		} catch (FileNotFoundException e) {
			LogUtil.printError("UMS_AutoShare_readSubKey", "FileNotFoundException: "+e.getMessage(), e);
			return result;
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_readSubKey", "Exception: "+e.getMessage(), e);
			return result;
        } finally {
        	if (fis != null)
        	{
        		try {
					fis.close();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_readSubKey", "FileInputStream Close IOException: "+e.getMessage(), e);
				}
        	}
		}
		
		return result;
	}
	
	/**
	 * Builds the path from the external storage root, so for a root of /sdcard the result is
	 * /sdcard/autohome.
	 */
	private static String getShareDir()
	{
		return Environment.getExternalStorageDirectory()+File.separator+autoShareDir;
	}
	
	/**
	 * Full path of the device id file; readXMLKey and writeXMLKey both resolve it, so they always
	 * agree on the location.
	 */
	private static String getShareXMLFileFull()
	{
		return getShareDir()+File.separator+autoShareXMLFileName;
	}
	
	/**
	 * Full path of the sub file used by writeSubKey and readSubKey.
	 */
	private static String getShareSubFileFull()
	{
		return getShareDir()+File.separator+autoShareSubFileName;
	}
	
	/**
	 * Full path of the uuid file used by writeUUIDKey and readUUIDKey.
	 */
	private static String getShareUUIDFileFull()
	{
		return getShareDir()+File.separator+autoShareUUIDFileName;
	}
	
	/**
	 * Full path of the autoid file used by writeAUTOIDKey and readAUTOIDKey.
	 */
	private static String getShareAUTOIDFileFull()
	{
		return getShareDir()+File.separator+autoShareAUTOIDFileName;
	}
	
	/**
	 * Walks the pull events in two loops: an outer loop looks for a PV start tag, and an inner
	 * loop scans PV's content for a start tag named keyName.
	 */
	private static String pullxml(InputStream in, String keyName) throws Exception{
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(in, "UTF-8");               //设置输入流 并指明编码方式

		int eventType = parser.getEventType();
		// Events before the first PV start tag, such as the document start or other elements, are
		// passed over.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();//获取解析器当前指向的元素的名称
				if ("PV".equals(name)){
					// The event right after the PV start tag is taken before the inner loop, so a
					// key element directly under PV is tested on the first pass.
					eventType = parser.next();
					while (true) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							// Name matching is case-sensitive; on a match, one next() moves to the
							// element's content, and getText returns the text of that event.
							if (keyName.equals(parser.getName())){
								parser.next();
								return parser.getText();
							}
							break;
						case XmlPullParser.END_TAG:
							// The search ends with null at the first PV end tag, so a key placed
							// after the first PV element is never found.
							if ("PV".equals(parser.getName())){
								return null;
							}
							break;
						// A truncated document that ends inside PV also yields null instead of an
						// exception.
						case XmlPullParser.END_DOCUMENT:
							return null;
						}
						eventType = parser.next();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		// Reached only when the document contains no PV element at all.
		return null;
	}
	
}
