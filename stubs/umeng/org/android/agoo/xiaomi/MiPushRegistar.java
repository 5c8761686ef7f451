// Stand-in for Umeng push's Xiaomi channel (org.android.agoo.xiaomi): registration with the vendor's push service.
// No vendor service is connected here: it keeps the ids it is given and registers nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    private static String sAppId;
    private static String sAppKey;

    public static void register(Context context, String xiaomiId, String xiaomiKey) {
        sAppId = xiaomiId;
        sAppKey = xiaomiKey;
    }
}
