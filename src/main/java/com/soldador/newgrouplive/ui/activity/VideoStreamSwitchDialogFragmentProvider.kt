/*
 * Singleton usable as a () -> VideoStreamSwitchDialogFragment function value; each invocation
 * constructs a new dialog fragment with no arguments.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.VideoStreamSwitchDialogFragment

object VideoStreamSwitchDialogFragmentProvider : () -> VideoStreamSwitchDialogFragment {
    override fun invoke(): VideoStreamSwitchDialogFragment {
        return VideoStreamSwitchDialogFragment()
    }
}
