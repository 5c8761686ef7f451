/*
 * Runnable for a progress change pushed by the teacher. It always shows a toast. Only while
 * flow_play_layout is hidden does it also hide all web fragments and then re-request the live
 * class.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.view.View
import android.widget.LinearLayout
import com.soldador.axxdtlive.R
import com.solvadex.utils.ToastUtil

class SocketProgressAdjustedTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        ToastUtil.showToast("老师已调整了你的播放进度")
        //用于视频多媒体的交互老师调整视频进度后重新加载视频
        val flowPlayLayout = listener.activity.findViewById<LinearLayout>(R.id.flow_play_layout)
        // A VISIBLE or INVISIBLE layout gets only the toast; the web fragments are hidden before
        // the request is made.
        if (flowPlayLayout.visibility == View.GONE) {
            listener.activity.handleWebFragment(listener.activity.HIDE_ALL_WEB)
            listener.activity.requestGoToClassLive()
        }
    }
}
