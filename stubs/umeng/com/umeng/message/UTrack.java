// Stand-in for the Umeng push SDK's (com.umeng.message) UTrack: message statistics and alias results.
// Nothing is sent anywhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack sInstance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    /** Counts a tap on a message; there is no statistics service to count it. */
    public void trackMsgClick(UMessage msg) {
    }

    /** The outcome of an alias call. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
