/*
 * Holds a factory that creates a new ExitRoomFragDialog per call.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog

internal val ExitRoomFragDialogProvider=
    fun(): ExitRoomFragDialog = ExitRoomFragDialog()
