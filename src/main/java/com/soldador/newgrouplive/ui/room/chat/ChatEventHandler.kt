/*
 * Declares two chat callbacks: opening the input window, and opening hot words for a given
 * ImageView.
 */
package com.soldador.newgrouplive.ui.room.chat

import android.widget.ImageView

interface ChatEventHandler {
    fun openInputWindow()
    fun  openHotWord(imgHotWord: ImageView)
}
