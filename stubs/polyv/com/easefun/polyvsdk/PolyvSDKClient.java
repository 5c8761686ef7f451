// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.PolyvSDKClient): keeps the account settings
// the app hands over; there is no Polyv service to sign in to.
package com.easefun.polyvsdk;

import android.content.Context;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String config;
    private String userId;
    private String secretKey;
    private String readToken;
    private String writeToken;
    private String viewerId;
    private Object viewerInfo;
    private boolean httpDnsEnabled = true;
    private Context appContext;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void settingsWithUserid(String userId, String secretKey, String readToken, String writeToken) {
        this.userId = userId;
        this.secretKey = secretKey;
        this.readToken = readToken;
        this.writeToken = writeToken;
    }

    public void initConfigP(Class<?> playerClass, String appId, String appSecret, Context context) {
        this.userId = appId;
        this.secretKey = appSecret;
        this.appContext = context;
    }

    public void initSetting(Context context) {
        this.appContext = context;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerInfo(Object viewerInfo) {
        this.viewerInfo = viewerInfo;
    }

    public void enableHttpDns(boolean enable) {
        this.httpDnsEnabled = enable;
    }
}
