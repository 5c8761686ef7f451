// Stand-in for the Aliyun SLS Android SDK's stored log row (com.aliyun.sls.android.sdk.LogEntity; the SDK is not
// served by the registry): one row of the local log store kept by SLSDatabaseManager.
package com.aliyun.sls.android.sdk;

public class LogEntity {
    private String project;
    private String store;
    private String endPoint;
    private String jsonString;
    private Long timestamp;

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

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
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
