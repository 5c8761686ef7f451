package com.soldador.app.activity.main

import android.content.DialogInterface
import com.brararel.base.STBaseConstants
import com.soldador.app.AppApi
import com.soldador.app.entity.student_studentInfoBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response
import java.util.HashMap

/**
 * When the mine-tab guide closes, the guide may show again later, and the server is told that the
 * student has seen it.
 */
class GuideDismissListener(private val bean: student_studentInfoBean, private val callback: StudentInfoCallback) :
        DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        callback.fragment.mIsGuideVisible = false
        if (!bean.isWheConfirmGViewGuide) return
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(AppApi.guideConfirm, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {}

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
        })
    }
}
