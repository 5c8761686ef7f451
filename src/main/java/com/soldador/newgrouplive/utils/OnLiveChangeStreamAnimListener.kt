/*
 * Callback run on the main thread at frame 25 of the stream-change animation.
 */
package com.soldador.newgrouplive.utils

interface OnLiveChangeStreamAnimListener {

    fun onLiveRoomStyleChange()

}
