// Stand-in for the Chivox speech-scoring SDK (com.chivox.core): progress and result of one recording.
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    void onBeforeLaunch(long duration);

    void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

    void onRealTimeVolume(double volume);
}
