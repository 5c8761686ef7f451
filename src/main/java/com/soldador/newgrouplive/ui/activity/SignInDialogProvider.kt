/*
 * Each invoke constructs and returns a new SignInFragDialog; no instance is kept between calls.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.SignInFragDialog

internal object SignInDialogProvider : () -> SignInFragDialog {
    override fun invoke(): SignInFragDialog {
        return SignInFragDialog()
    }
}
