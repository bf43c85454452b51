package com.veldadex.android.ums;

import android.content.Context;

import com.calbedor.ums.UmsAgent;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.constant.UrlContact;

import java.util.HashMap;

/**
 * 
 * 描述 : 统计工具, 用于统计 pv 和各项自定义事件
 */
public class UmsHelper {

	private static final String TAG = "pvevent";

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param eventID
	 *            事件id
	 * @param eventLable
	 *            事件label
	 * @param millisecond
	 *            另一组事件参数 map
	 * @param m
	 *            事件参数的 map 自定义参数
	 */
	public static void onEvent(Context context, String eventID, String eventLable,
			HashMap<String, String> millisecond, HashMap<String, String> m) {
		// The event is posted first and always, whatever the debug flag; the block below only
		// logs, and only when UrlContact.DEBUG is set.
		UmsAgent.postEvent(context, eventID, eventLable, millisecond, m);

		if (UrlContact.DEBUG) {
			// Only m is logged, never millisecond. An empty map still takes this branch and prints
			// the header with no entries; only a null map reports no parameters.
			if (m != null && m.keySet() != null && m.keySet().iterator() != null) {

				MyLog.i(TAG, "  pv事件:" + eventID + " 参数如下：");
				int j = 1;
				for (String key : m.keySet()) {
					MyLog.d(TAG, "  第" + (j++) + "个参数 [ key: " + key + "   value: "
							+ m.get(key) + " ]");
				}
			} else {
				MyLog.d(TAG, "  pv事件 : " + eventID + " 无参数");
			}
			MyLog.d(TAG,
					"                                                 ");
		}

	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param eventID
	 *            事件id
	 * @param eventLable
	 *            事件label
	 * @param m
	 *            事件参数的map 自定义参数
	 */
	public static void onEvent(Context context, String eventID, String eventLable,
			HashMap<String, String> m) {
		onEvent(context, eventID, eventLable, null, m);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param eventID
	 *            事件id, 可写作 "id#label"
	 * @param m
	 *            事件参数的map 自定义参数
	 */
	public static void onEvent(Context context, String eventID,
			HashMap<String, String> m) {

		// An "id#label" string splits into id and label, and without "#" the id doubles as the
		// label. "share#wechat" gives id "share" and label "wechat". "share#" gives "share" for
		// both, since split drops trailing empty parts. Parts past the second are ignored, and a
		// null eventID throws here.
		String[] ss = eventID.split("#");

		onEvent(context, ss[0], ss.length >= 2 ? ss[1] : ss[0], m);

	}
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param eventID
	 *            事件id
	 * @param eventLable
	 *            事件label
	 */
	public static void onEvent(Context context, String eventID, String eventLable) {
		// Passing null makes the debug log print the no-parameter line.
		onEvent(context, eventID, eventLable, null);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param eventID
	 *            事件id
	 */
	public static void onEvent(Context context, String eventID) {
		// An empty map rather than null, so the debug log prints the parameter header instead of
		// the no-parameter line.
		onEvent(context, eventID, new HashMap<String, String>());
	}
    
	public static void onEventH5(Context context,String h5Data){
		UmsAgent.postEventH5(context, h5Data);
	}
	
	
	/**
	 * PV 开始
	 * 
	 * @param context
	 * @param activity
	 * @param pvName
	 * @param m
	 *            传参
	 */
	 public static void pvBegin(Context context, String activity,
			String pvName, HashMap<String, String> m) {
		UmsAgent.postPVBegin(context, activity, pvName, null, m);
		if (UrlContact.DEBUG) {
			MyLog.d(TAG, "========>> PV: " + activity + "  开始<<=========== 参数如下：");
			if (m != null) {
				if (m != null && m.keySet() != null && m.keySet().iterator() != null) {
					int j = 1;
					for (String key : m.keySet()) {
						MyLog.d(TAG, "第" + (j++) + "个参数 [ key: " + key + "   value: "
								+ m.get(key) + " ]");
					}
				}
			}
			MyLog.d(TAG,
					"                                                 ");
		}
	}

	/**
	 * PV 结束
	 */
	 public static void pvEnd(Context context, String pvName, String pageID) {
		UmsAgent.postPVEnd(context, pvName, pageID);
		if (UrlContact.DEBUG) {
			MyLog.d(TAG, "========>> PV: " + pvName + "  结束<<===========");
		}

	}

	/**
	 * 应用回到前台
	 * 
	 * @param context
	 */
	public static void onResume(Context context) {
		UmsAgent.onResume(context);
	}

	/**
	 * 应用进入后台
	 * 
	 * @param context
	 */
	public static void onPause(Context context) {
		UmsAgent.onPause(context);
	}

	/**
	 * 将用户 userId 与uuid绑定
	 * 
	 * @param context
	 * @param uuid
	 * @param userId
	 */
	public static void bindAutohomeUserId(Context context,
			String uuid, String userId) {
		HashMap<String, String> customer = new HashMap<String, String>();
		// The user id is always sent under the fixed key "wz_user_id".
		customer.put("wz_user_id", userId);
		UmsAgent.bindUserIdentifier(context, uuid, customer);
	}

}
