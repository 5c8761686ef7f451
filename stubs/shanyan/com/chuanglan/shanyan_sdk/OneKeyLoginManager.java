// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) OneKeyLoginManager.
// No carrier service is reachable here, so one-key sign-in is NOT available: init, the phone-info
// pre-fetch and opening the authorization page all report failure (code NOT_AVAILABLE), on the main
// thread, so the sign-in page falls back to password or SMS sign-in. It keeps what it is given.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The code every call reports (the vendor reports success as 1022, or 1000 for the page). */
    private static final int NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE_MESSAGE = "one-key sign-in is not available";

    private static OneKeyLoginManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAppId;
    private ShanYanUIConfig mAuthThemeConfig;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        mAppId = appId;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        mAuthThemeConfig = config;
    }

    /** Opens no page: reports that it could not open; the sign-in listener is never called. */
    public void openLoginAuth(boolean finishAuthPageAfterLogin, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
                }
            }
        });
    }
}
