/*
 * Runs after the QR scan pass and acts on the shared flag the scan task filled in.
 */
package com.soldador.aicorrection.activity.check

import com.solvadex.base.log.LogUtil

internal class QrcodeDistinguishResultTask(private val task: QrcodeDistinguishTask) : Runnable {
    override fun run() {
        // The flag is true if at least one photo decoded into a two-part code. Only then is the
        // list refreshed and the check request sent.
        if (task.isHasCanCheckQRCode.element) {
            /**
             * 有可以进行识读的二维码
             */
            task.activity.mSubCheckPhotoAdapter?.notifyDataSetChanged()
            task.activity.requestHomeworkCheck()
        } else {
            LogUtil.d("检测到的二维码一个都没有识别到")
            // On the failure path the loading indicator is hidden after the fail status and dialog
            // are set up.
            task.activity.updateCheckAllFailStatus()
            task.activity.showCheckAllFailDialog()
            task.activity.hideLoadingProgress()
        }
    }

}
