// Stand-in for the Aliyun Log Service Android SDK (aliyun-log-android-sdk, not served): one log record waiting in
// the SDK's local store.
package com.aliyun.sls.android.sdk;

public class LogEntity {
    private String endPoint;
    private String project;
    private String store;
    private String jsonString;
    private Long timestamp;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
