package com.dalnora.builder

import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * After each layout of a page, hooks the click listeners of its views so that clicks are logged.
 */
class OpenHookBiLayoutListener(
    private val parentView: ViewGroup,
    private val callbacks: LogParamsOpenHookBiCallbacks
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        GSConstants.p?.traverseViewGroup(parentView)
    }
}
