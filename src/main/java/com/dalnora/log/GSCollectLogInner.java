package com.dalnora.log;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;

/**
 * Hands collected logs to the SLS SDK's local store (by store name: user-log, user-log-action,
 * performance), where they wait for an SLS upload client.
 */
class GSCollectLogInner {

    static void addLog(GSLog log, LogOptions options) {
        if (log == null) {
            return;
        }
        LogEntity entity = new LogEntity();
        entity.setStore(log.storeName);
        entity.setJsonString(JSON.toJSONString(log));
        SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);
    }

    /** Logs stored earlier stay in the SDK's store; the app starts no upload client (GSLogClient's is off). */
    static void postOldLogs() {
    }
}
