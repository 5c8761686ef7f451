/*
 * Logs each status code the Polyv player reports, toasting it as an error when it is below 60 and
 * otherwise writing a debug log line.
 */
package com.soldador.newgrouplive.ui.activity

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.toastCenter
import com.solvadex.base.log.LogUtil

internal object VideoStatusListener : IPolyvOnVideoStatusListener {

    override fun onStatus(status: Int) {
        NGLog.d("bindOnVideoStatusListener ", "$status")
        // Codes under 60 are shown to the user with the raw number, while 60 and above only reach
        // the debug log.
        if (status < 60) {
            toastCenter("状态错误 $status")
        } else {
            LogUtil.d(String.format("状态正常 %d", status))
        }
    }
}
