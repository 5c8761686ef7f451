/*
 * Shows the same slow-network toast on every buffer timeout the player reports, ignoring both
 * reported values.
 */
package com.soldador.specialcourse.activity

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.solvadex.utils.ToastUtil

/**
 * 视频加载超时监听
 */
internal object ProseminarVideoTimeoutListener : IPolyvOnVideoTimeoutListener {
    override fun onBufferTimeout(xosThatBufferTimeout: Int, timeout: Int) {
        val prompt = "视频加载速度缓慢，请调整网络"
        ToastUtil.showToast(prompt)
    }
}
