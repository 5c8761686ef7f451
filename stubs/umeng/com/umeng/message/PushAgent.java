// Stand-in for the Umeng push SDK's (com.umeng.message) PushAgent: push registration, handlers and aliases.
// No push service is connected here: registration reports a failure (no device token) and alias
// calls report failure, on the main thread; the handlers are kept but never called.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static final String NOT_CONNECTED = "push service not available";
    private static PushAgent sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mNotificationClickHandler;
    private int mDisplayNotificationNumber;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure("-1", NOT_CONNECTED);
                }
            }
        });
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public int getDisplayNotificationNumber() {
        return mDisplayNotificationNumber;
    }

    public void setDisplayNotificationNumber(int number) {
        mDisplayNotificationNumber = number;
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        reportAliasFailure(callback);
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        reportAliasFailure(callback);
    }

    private void reportAliasFailure(final UTrack.ICallBack callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMessage(false, NOT_CONNECTED);
                }
            }
        });
    }
}
