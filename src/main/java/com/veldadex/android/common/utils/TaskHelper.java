/*
 * Keeps an in-memory table of TaskInfo keyed by task type and reports completed tasks to the
 * server. saveTask, findTask and clearTask share one static map that lasts for the process.
 * commitTask does not touch that map; it posts the task code and reports 0 on success or 1 on
 * error to an optional listener.
 */
package com.veldadex.android.common.utils;

import android.text.TextUtils;

import com.veldadex.android.Consts;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.TaskInfo;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 完成任务相关工具类
 */
public class TaskHelper {

    private static final String TAG = TaskHelper.class.getSimpleName();

    /**
     * 按任务类型保存的任务信息
     */
    private static Map<String, TaskInfo> taskMap = new HashMap<>();

    /**
     * Marks the task as activated again and replaces any earlier entry of the same type; null
     * tasks and empty types are ignored.
     */
    public static void saveTask(TaskInfo taskInfo) {
        if(taskInfo != null && !TextUtils.isEmpty(taskInfo.getTaskType())){
            taskInfo.setActivatedAgain(true);
            taskMap.put(taskInfo.getTaskType(), taskInfo);
        }
    }

    /**
     * Empty or unknown types give null.
     */
    public static TaskInfo findTask(String taskType) {
        if(!TextUtils.isEmpty(taskType)) {
            return taskMap.get(taskType);
        }
        return null;
    }

    public static void clearTask(String taskType) {
        if(!TextUtils.isEmpty(taskType)) {
            taskMap.remove(taskType);
        }
    }

    public static void commitTask(String taskType) {
        commitTask(taskType, null);
    }

    /**
     * An empty type sends nothing and never calls the listener. The request carries the language
     * region and the Consts.USER_TOKEN value read at call time.
     */
    public static void commitTask(String taskType, CommitTaskListener taskListener) {
        if(TextUtils.isEmpty(taskType)) {
            return;
        }
        MyLog.d(TAG, "coommit task " + taskType);
        ((PostRequest) RxHttp.post("user/usercredit/commit_task")
                .baseUrl(UrlContact.BASE_URL)
                .params("_appid", "app")
                .params("region", LanguageUtil.getLanguageType())
                .params("user_token", Consts.USER_TOKEN)
                .params("task_code", taskType))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The response body is ignored; any successful reply counts as done.
                        MyLog.e(TAG, taskType + " >> commitTask onSuccess ");
                        if(taskListener != null) {
                            taskListener.onCommitTask(taskType, 0);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Every ApiException maps to result code 1.
                        MyLog.e(TAG, "commitTask failed " + e.getMessage());
                        if(taskListener != null) {
                            taskListener.onCommitTask(taskType, 1);
                        }
                    }
                });
    }


    public interface CommitTaskListener {
        void onCommitTask(String taskType, int resCode);
    }
}
