package com.soldador.englishhomework.inter;

/**
 * 语音评测进度接口
 */
public interface OnVoiceProgressListener {
    /**
     * 进度
     *
     * @param progress
     */
    void onProgress(float progress);

    /**
     * 停止录音
     */
    void onStop();
}
