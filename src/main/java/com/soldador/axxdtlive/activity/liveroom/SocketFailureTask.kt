/*
 * Runnable that shows a connection-failure status in tvWsStatus with the response body text
 * appended.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R
import okhttp3.Response

class SocketFailureTask(private val listener: DTBaseActivitySocketListener, private val response: Response?) :
    Runnable {
    override fun run() {
        val tvWsStatus = listener.activity.findViewById<TextView>(R.id.tvWsStatus)
        // A null response or body appends null; string() consumes the OkHttp body, so it can be
        // read only once.
        tvWsStatus.text = "状态：连接失败 ${response?.body()?.string()}"
    }
}
