/*
 * Static helpers that stamp a GSLog with an event name, user id and pad id, then hand it to one
 * shared GSLogClient under a topic per category. Click and exception events use click_monitor,
 * pages use page_monitor and video uses video_monitor, all with source "android". The client is
 * built lazily on first use and reused by every later call. insertLogToDB is sample code that
 * writes a fixed entry into the SDK's local database, then reads the stored records on a
 * background thread and logs their endpoint, store and project.
 */
package com.velnevio.baselibrary.slslog;

import android.view.View;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectLogUtils {

    private static final String project = "lmc";
    private static final String logStore = "client-palyer-log-monitor-logstore-test";

    private Map<String, Object> mPublicParams = new HashMap<>();
    private static GSLogClient mLOGClient;

    private CollectLogUtils() {
    }

    /**
     * putContent replaces by key, so any evt, uid or pad already in the log is overwritten. A null
     * id is stored as an empty string.
     */
    public static void clickCollect(GSLog gsLog, String uId, String pId, String actions) {
        gsLog.putContent("evt", actions)
                .putContent("uid", uId)
                .putContent("pad", pId);
        createLogClient().pushLog(gsLog, "click_monitor", "android");
    }

    /**
     * Sets the same fields as clickCollect, but evt is fixed to action_exp, so exceptions share
     * the click_monitor topic.
     */
    public static void execeptCollect(GSLog gsLog, String uId, String pId) {
        gsLog.putContent("evt", "action_exp")
                .putContent("uid", uId)
                .putContent("pad", pId);
        createLogClient().pushLog(gsLog, "click_monitor", "android");
    }

    /**
     * Adds no fields of its own, so only the constructor defaults and whatever the caller set are
     * sent.
     */
    public static void pageCollect(GSLog gsLog) {
        createLogClient().pushLog(gsLog, "page_monitor", "android");
    }

    public static void videoCollect(GSLog gsLog, String uId, String pId, String actions) {
        gsLog.putContent("evt", actions).putContent("uid", uId)
                .putContent("pad", pId);
        createLogClient().pushLog(gsLog, "video_monitor", "android");
    }

    /**
     * Being synchronized makes the null check and assignment one step, so two threads can't each
     * create a client.
     */
    private static synchronized GSLogClient createLogClient() {
        if (mLOGClient == null) mLOGClient = new GSLogClient();
        return mLOGClient;
    }


    /**
     * 以下为示例代码
     */
    public void insertLogToDB(View view) {

        LogEntity logEntity = new LogEntity();
        logEntity.setEndPoint("cn-hangzhou.sls.aliyuncs.com");
        logEntity.setJsonString("{\"__topic__\":\"sls test\",\"__logs__\":[{\"content\":\"this is a log\",\"__time__\":1529466139,\"current time \":\"1529466139\"}],\"__source__\":\"203.0.113.1\"}");
        logEntity.setStore("client-palyer-log-monitor-logstore-test");
        logEntity.setProject("lmc");

        Date date = new Date();
        // Milliseconds since the epoch, taken at the moment of insertion.
        logEntity.setTimestamp(new Long(date.getTime()));

        SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);
        // The query and printing run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<LogEntity> list = SLSDatabaseManager.getInstance().queryRecordFromDB();
                    for (LogEntity logEntity : list) {
                        SLSLog.logInfo("logEntity:" + "{" + "\n" + "endPoint: " + logEntity.getEndPoint() + "," + "\n" +
                                        "logStore: " + logEntity.getStore() + "," + "\n" + "Project: " +
                                        logEntity.getProject()
                                        + "}");
                    }
                } catch (Exception e) {
                    // Any failure is printed and the thread ends without rethrowing.
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
