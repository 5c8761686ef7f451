// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served by the
// registry): the upload client. The app only holds a field of this type; nothing is uploaded.
package com.aliyun.sls.android.sdk;

public class LOGClient {
}
