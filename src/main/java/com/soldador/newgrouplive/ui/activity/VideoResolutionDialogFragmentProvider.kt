/*
 * Singleton usable as a () -> VideoResolutionDialogFragment function; each call constructs a new
 * dialog fragment with no arguments.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment

object VideoResolutionDialogFragmentProvider : () -> VideoResolutionDialogFragment {
    override fun invoke(): VideoResolutionDialogFragment {
        return VideoResolutionDialogFragment()
    }
}
