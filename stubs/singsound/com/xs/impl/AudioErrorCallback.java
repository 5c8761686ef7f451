// Stand-in for the SingSound speech-scoring SDK (com.xs.impl.AudioErrorCallback): the recorder failed.
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int code);
}
