/*
 * Reports player status codes: any code below 60 shows an error toast with the code, while 60 and
 * above are only logged at debug level.
 */
package com.renvitix.aicompanion.ui.fragment

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil

internal object PolyVAIVideoFragmentVideoStatusListener : IPolyvOnVideoStatusListener {
    override fun onStatus(statusCode: Int) {
        if (statusCode < 60) {
            ToastUtil.showToast("状态错误 $statusCode")
        } else {
            LogUtil.d(String.format("状态正常 %d", statusCode))
        }
    }
}
