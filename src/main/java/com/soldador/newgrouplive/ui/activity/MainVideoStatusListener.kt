/*
 * Reports video status codes: codes below 60 raise a toastCenter message with the code; 60 and up
 * only go to LogUtil.d.
 */
package com.soldador.newgrouplive.ui.activity

import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.soldador.axxolcomm.utils.toastCenter
import com.solvadex.base.log.LogUtil

internal val MainVideoStatusListener=object : IPolyvOnVideoStatusListener {
    override fun onStatus(status: Int) {
        if (status < 60) {
            toastCenter("状态错误 $status")
        } else {
            LogUtil.d(String.format("状态正常 %d", status))
        }
    }

}
