/*
 * Holds a factory returning a new NewFragDialog on each call.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.NewFragDialog

internal val NewFragDialogProvider=
    fun(): NewFragDialog = NewFragDialog()
