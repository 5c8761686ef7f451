package com.soldador.download;

import java.io.IOException;

/**
 * Dispatcher posts begin and onWait to the main looper. The default methods may be left
 * unimplemented.
 */
public interface DownloadCallback {
    /**
     * Fail for network or Exception
     */
    void onFailure(PostCard postCard, IOException e);

    /**
     * begin.
     */
    default void begin(PostCard postCard) {
    }

    /**
     * Progress
     */
    void onProcess(PostCard postCard);

    /**
     * Succeed
     */
    void onResponse(PostCard postCard, int status) throws IOException;

    /**
     * Queue.
     */
    default void onWait(PostCard postCard) {
    }


    /**
     * only use for autopause
     */
    default void onPause(PostCard postCard) {
    }

    /**
     * only use for autoresume
     */
    default void onResume(PostCard postCard) {
    }
}
