// Stand-in for the Aliyun SLS Android SDK's logger (com.aliyun.sls.android.sdk.SLSLog; the SDK is not served by
// the registry): writes to the Android log.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    private static final String TAG = "SLSLog";

    public static void logInfo(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
