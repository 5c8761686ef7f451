// Stand-in for the Aliyun SLS Android SDK's log record (com.aliyun.sls.android.sdk.model.Log; the SDK is not
// served by the registry): a map of content fields.
package com.aliyun.sls.android.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class Log {
    private final Map<String, Object> mContent = new HashMap<>();

    public void PutContent(String key, String value) {
        mContent.put(key, value);
    }

    public Map<String, Object> GetContent() {
        return mContent;
    }
}
