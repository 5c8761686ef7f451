// Stand-in for the Aliyun Log Service Android SDK (aliyun-log-android-sdk, not served): the SDK's own debug log.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    private static final String TAG = "SLSLog";

    public static void logInfo(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }
}
