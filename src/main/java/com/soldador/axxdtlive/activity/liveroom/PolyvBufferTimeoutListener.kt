/*
 * Buffer-timeout listener for the Polyv video view that ignores both timeout values and shows the
 * same slow-loading toast on every call.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.solvadex.utils.ToastUtil

object PolyvBufferTimeoutListener : IPolyvOnVideoTimeoutListener {
    override fun onBufferTimeout(timeout: Int, time: Int) {
        ToastUtil.showToast("视频加载速度缓慢，请切换到低清晰度的视频或调整网络")
    }
}
