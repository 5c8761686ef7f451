// Stand-in for the Aliyun Log Service Android SDK (aliyun-log-android-sdk, not served): one log, a map of fields.
package com.aliyun.sls.android.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class Log {
    private final Map<String, Object> content = new HashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, Object> GetContent() {
        return content;
    }
}
