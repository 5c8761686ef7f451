/*
 * Singleton function object that returns a new EnglishDialogFragment from newInstance on each
 * call.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment

internal object EnglishDialogFragmentFactory : () -> EnglishDialogFragment {
    override fun invoke() = EnglishDialogFragment.newInstance()
}
