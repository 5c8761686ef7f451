/*
 * Singleton factory invoked as a plain function; each call constructs a new
 * VideoSpeedDialogFragment with no arguments.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.VideoSpeedDialogFragment

object VideoSpeedDialogFragmentProvider : () -> VideoSpeedDialogFragment {
    override fun invoke(): VideoSpeedDialogFragment {
        return VideoSpeedDialogFragment()
    }
}
