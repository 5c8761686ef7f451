// Stand-in for the Chivox speech-scoring SDK (com.chivox.core): result of creating an engine.
package com.chivox.core;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {
    void onCompletion(int resultCode, Engine engine);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
