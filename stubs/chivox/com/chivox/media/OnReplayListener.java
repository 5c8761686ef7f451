// Stand-in for the Chivox speech-scoring SDK (com.chivox.media): replay of a recording.
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnReplayListener {
    void onBeforeReplay(long duration);

    void onAfterReplay(int resultCode);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
