package com.dalnora.log;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;

/**
 * Hands collected logs to the SLS SDK's store (by store name: user-log, user-log-action,
 * performance), from which the SDK uploads them.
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

    /** Logs stored earlier stay in the SDK's store, which uploads them itself. */
    static void postOldLogs() {
    }
}
