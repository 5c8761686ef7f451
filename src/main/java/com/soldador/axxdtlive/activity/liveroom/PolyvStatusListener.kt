/*
 * Reports Polyv video status codes by threshold: values below 60 reach the user as an error toast,
 * and the rest are only logged.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil

object PolyvStatusListener : IPolyvOnVideoStatusListener {
    override fun onStatus(status: Int) {
        // For example, status 59 shows a toast, while 60 only writes a debug log.
        if (status < 60) {
            ToastUtil.showToast("状态错误 $status")
        } else {
            LogUtil.d(String.format("状态正常 %d", status))
        }
    }
}
