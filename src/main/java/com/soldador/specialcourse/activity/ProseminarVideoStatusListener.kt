/*
 * Reacts to player status codes. A code below 60 shows a toast containing the code, while 60 or
 * above is only written to the debug log.
 */
package com.soldador.specialcourse.activity

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil

/**
 * 观察视频状态
 */
internal object ProseminarVideoStatusListener :
    IPolyvOnVideoStatusListener {
    override fun onStatus(statusCode: Int) {
        if (statusCode < 60) {
            ToastUtil.showToast("状态错误 $statusCode")
        } else {
            LogUtil.d(String.format("状态正常 %d", statusCode))
        }
    }
}
