/*
 * Holds a factory building a ChatSendFragDialog via create(true) per call.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.room.inputwindow.ChatSendFragDialog

internal val InputChatFragProvider=
    fun(): ChatSendFragDialog = ChatSendFragDialog.create(true)
