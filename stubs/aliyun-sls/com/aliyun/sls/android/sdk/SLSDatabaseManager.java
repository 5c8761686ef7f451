// Stand-in for the Aliyun Log Service Android SDK (aliyun-log-android-sdk, not served): the SDK's local store of
// records to upload. It keeps what it is given, in memory; with no service connected nothing is uploaded, so the
// records stay until the process ends.
package com.aliyun.sls.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private final List<LogEntity> records = new ArrayList<>();

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        if (entity != null) records.add(entity);
    }

    public synchronized List<LogEntity> queryRecordFromDB() {
        return new ArrayList<>(records);
    }
}
