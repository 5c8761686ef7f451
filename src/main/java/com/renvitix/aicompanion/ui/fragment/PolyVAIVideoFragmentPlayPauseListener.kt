/*
 * A play-pause listener whose play, pause and completion callbacks all do nothing.
 */
package com.renvitix.aicompanion.ui.fragment

import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener

class PolyVAIVideoFragmentPlayPauseListener internal constructor() : IPolyvOnPlayPauseListener {
    override fun onPlay() {}
    override fun onPause() {}
    override fun onCompletion() {}
}
