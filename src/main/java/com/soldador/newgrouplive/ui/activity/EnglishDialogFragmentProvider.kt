/*
 * Supplies a new EnglishDialogFragment from newInstance each time this () -> EnglishDialogFragment
 * function object is invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment

internal object EnglishDialogFragmentProvider : () -> EnglishDialogFragment {
    override fun invoke(): EnglishDialogFragment {
        return EnglishDialogFragment.newInstance()
    }
}
