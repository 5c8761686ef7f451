/*
 * As a fun interface, screenClose can be supplied as a lambda.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

fun interface IHandsupSpeakCallback {
    /**
     * 关闭视频窗口
     */
    fun screenClose()

}
