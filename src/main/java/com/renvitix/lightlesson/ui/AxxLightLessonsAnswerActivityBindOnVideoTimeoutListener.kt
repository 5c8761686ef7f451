/*
 * Every buffer timeout shows the same slow-network toast, ignoring both arguments passed by the
 * player.
 */
package com.renvitix.lightlesson.ui

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.solvadex.utils.ToastUtil

internal object AxxLightLessonsAnswerActivityBindOnVideoTimeoutListener : IPolyvOnVideoTimeoutListener {
    override fun onBufferTimeout(first: Int, second: Int) {
        ToastUtil.showToast("视频加载速度缓慢，请调整网络")
    }
}
