/*
 * Keeps a file-private lambda that returns ChatSendFragDialog.create(true) each time it is
 * invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.room.inputwindow.ChatSendFragDialog

private val ChatInputFragFactory = { ChatSendFragDialog.create(true) }
