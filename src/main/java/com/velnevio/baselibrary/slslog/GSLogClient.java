/*
 * Single instance shared through CollectLogUtils, holding a fixed endpoint, project, log store and
 * an SDK LOGClient field. pushLog receives a built GSLog, a topic such as click_monitor and the
 * source.
 */
package com.velnevio.baselibrary.slslog;

import com.aliyun.sls.android.sdk.LOGClient;

import java.util.HashMap;
import java.util.Map;

public class GSLogClient {

    private static final String endpoint = "http://cn-beijing.log.aliyuncs.com";
    private static final String project = "lmc";
    private static final String logStore = "client-palyer-log-monitor-logstore-test";

    private LOGClient mLOGClient;
    private Map<String, Object> mPublicParams = new HashMap<>();//公共参数

    // Uploading is currently disabled; the log is dropped.
    public void pushLog(GSLog log, String project, String source){
    }
}
