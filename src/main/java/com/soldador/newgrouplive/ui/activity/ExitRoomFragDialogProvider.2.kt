package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog

/**
 * Usable wherever a () -> ExitRoomFragDialog factory is expected; each call creates a new dialog.
 */
object ExitRoomFragDialogProvider : () -> ExitRoomFragDialog {
    override fun invoke(): ExitRoomFragDialog {
        return ExitRoomFragDialog()
    }
}
