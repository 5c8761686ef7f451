package com.brararel.player;

/**
 * An audio player: reCreate loads a source and reports onPrepared to the listener, after which
 * play() starts it.
 */
public interface IPlayerView {

    /** Tag of the player of the reference answer. */
    int TAG_ANSWER_PLAYER = 1;
    /** Tag of the player of the student's own recording. */
    int TAG_STUDENT_ANSWER_PLAYER = 2;

    void withUrl(String url);

    void play();

    boolean isPlaying();

    void pause();

    void stop();

    void destroy();

    void reCreate(String url);

    void setOnPlayerStatusListener(OnPlayerStatusListener onPlayerStatusListener);
}
