// Stand-in for the QiYu customer-service SDK's (com.qiyukf.unicorn) Unicorn: user info and the service chat.
// No service is connected here: it keeps the user info, reports that it could not be sent, and opens
// no chat (it keeps the last request).
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    /** Failure code reported when no service is connected. */
    private static final int CODE_NOT_CONNECTED = -1;

    private static YSFUserInfo sUserInfo;
    private static String sLastTitle;
    private static ConsultSource sLastSource;

    /** Sets (or, with null, clears) the current user. */
    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void setUserInfo(YSFUserInfo userInfo, final RequestCallback<Void> callback) {
        sUserInfo = userInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(CODE_NOT_CONNECTED);
                }
            }
        });
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        sLastTitle = title;
        sLastSource = source;
    }
}
