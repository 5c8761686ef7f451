/*
 * Six-value enum naming recording, playback and testing states besides NONE.
 */
package com.soldador.englishrecite.status

enum class Status {
    NONE,
    RECORDING,
    PLAYING,
    NAV_PLAYING,
    TESTING,
    PRE_TESTING
}
