package com.callerex.gsl.service.live.interfaces;

import android.graphics.Bitmap;

/**
 * 截图结果回调
 */
public interface GsLiveSnapshotCallBack {
    void onSnapshotComplete(Bitmap bitmap);
}
