/*
 * Stand-in for Tencent TRTC's TRTCCloud (com.tencent.trtc): the shared instance is a
 * TRTCCloudImpl stand-in.
 */
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.trtc.TRTCCloudImpl;

public abstract class TRTCCloud {
    public static TRTCCloud sharedInstance(Context context) {
        return TRTCCloudImpl.sharedInstance(context);
    }
}
