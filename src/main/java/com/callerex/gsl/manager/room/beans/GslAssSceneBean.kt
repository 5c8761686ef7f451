package com.callerex.gsl.manager.room.beans

import java.util.ArrayList

data class GslAssSceneBean(
    // -1默认, 0关闭, 1自主, 2解答,3难点,4.研讨. 如果 v=0 则表示则摘下举手
    var v: Int = -1,
    //学生列表
    var cw: ArrayList<CwStu> = ArrayList(),
    //时间戳
    var timestamp: Long = System.currentTimeMillis(),
    //老师id
    var teaId: String = "",
) {

    /**
     * Clears the student list in place, so any other holder of the same cw list sees it emptied.
     */
    fun release() {
        cw.clear()
    }
}
