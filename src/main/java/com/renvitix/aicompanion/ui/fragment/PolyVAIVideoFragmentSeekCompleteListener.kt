/*
 * On each completed seek, prints a fixed line to standard output and does nothing else.
 */
package com.renvitix.aicompanion.ui.fragment

import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2

internal object PolyVAIVideoFragmentSeekCompleteListener : IPolyvOnSeekCompleteListener2 {
    override fun onSeekComplete() {
        System.out.println("videoView:setOnVideoStatusListener")
    }
}
