package com.brararel.player;

/**
 * Status of an {@link IPlayerView}: the tag is the one the player was built with (-1 when the
 * audio could not be played).
 */
public interface OnPlayerStatusListener {

    /** The audio is loaded; callers start it here with play(). */
    void onPrepared(int tag);

    /** The audio has played to its end. */
    void onCompletion(int tag);
}
