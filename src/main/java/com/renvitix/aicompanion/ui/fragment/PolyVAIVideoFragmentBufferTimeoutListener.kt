/*
 * Shows one fixed toast about slow loading on each buffer timeout and ignores both timing counts
 * passed in.
 */
package com.renvitix.aicompanion.ui.fragment

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.solvadex.utils.ToastUtil

internal object PolyVAIVideoFragmentBufferTimeoutListener : IPolyvOnVideoTimeoutListener {
    override fun onBufferTimeout(overTime: Int, maxTimes: Int) {
        ToastUtil.showToast("视频加载速度缓慢，请检查网络")
    }
}
