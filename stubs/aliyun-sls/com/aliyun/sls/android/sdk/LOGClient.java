// Stand-in for the Aliyun SLS Android SDK's upload client (com.aliyun.sls.android.sdk.LOGClient; the SDK is not
// served by the registry). The app only declares a field of this type (GSLogClient, whose upload is switched off),
// so the stand-in has no members.
package com.aliyun.sls.android.sdk;

public class LOGClient {
}
