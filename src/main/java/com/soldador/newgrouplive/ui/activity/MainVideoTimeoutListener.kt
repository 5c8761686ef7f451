/*
 * Answers each buffer timeout with one fixed toastCenter message about slow loading, ignoring both
 * Int arguments.
 */
package com.soldador.newgrouplive.ui.activity

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.axxolcomm.utils.toastCenter

internal val MainVideoTimeoutListener=object : IPolyvOnVideoTimeoutListener {
    override fun onBufferTimeout(first: Int, second: Int) {
        toastCenter("视频加载速度缓慢，请调整网络")
    }

}
