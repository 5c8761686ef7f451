package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.NewFragDialog

/**
 * Each invoke creates a new NewFragDialog; this object keeps no reference to it.
 */
object NewFragDialogProvider : () -> NewFragDialog {
    override fun invoke(): NewFragDialog {
        return NewFragDialog()
    }
}
