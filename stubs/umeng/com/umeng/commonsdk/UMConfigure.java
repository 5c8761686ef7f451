// Stand-in for the Umeng common SDK's (com.umeng.commonsdk) UMConfigure: app key, channel and push secret at start.
// Nothing is sent anywhere; it keeps what it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static int sDeviceType;
    private static String sPushSecret;
    private static boolean sLogEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
