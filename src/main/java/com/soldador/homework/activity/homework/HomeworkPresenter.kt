/*
 * Asks the server whether a lesson is activated for the current student and reports the outcome to
 * an optional listener as a status code and message. A single flag prevents overlapping requests.
 * It is set before the request and cleared in both the success and error callbacks. Result codes
 * are 1 when isActivation is 1, 2 when it is missing or any other value, 0 for a failed request or
 * a non-1 server status, and -1 for a successful status with no body.
 */
package com.soldador.homework.activity.homework

import com.soldador.homework.HomeworkApi
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.soldador.homework.entity.homework.CourseActivationBean
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

object HomeworkPresenter {
    /**
     * Shared by every caller because the presenter is a singleton; true from request start until a
     * callback finishes.
     */
    private var mIsCheckingCourseStatus = false

    interface OnCheckCourseActivationListener {
        fun onCheckCourseStatus(status: Int, msg: String)
    }

    fun checkCourseActivation(
        classId: String,
        lessonId: String,
        type: Int,
        onCheckCourseActivationListener: OnCheckCourseActivationListener?
    ) {
        // A call made while a request is pending returns without ever notifying its listener.
        if (mIsCheckingCourseStatus) {
            LogUtil.d("正在请求中...")
            return
        }
        mIsCheckingCourseStatus = true
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = classId
        map["lessonId"] = lessonId
        map["type"] = type.toString()
        // The request parameters combine the logged-in user id from STBaseConstants with the
        // caller's class, lesson and type.
        GSRequest.startRequest(HomeworkApi.courseActivation,
            map,
            object : GSJsonCallback<CourseActivationBean?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<CourseActivationBean?>
                ) {
                    if (result.status == 1) {
                        if (result.body == null) {
                            onCheckCourseActivationListener?.onCheckCourseStatus(
                                -1,
                                "body == null"
                            )
                        } else if (result.body!!.isActivation == null
                            || 1 != result.body!!.isActivation!!.toInt()
                        ) {
                            // For example, isActivation 0 or null gives status 2 with the server
                            // comment, or an empty string when the comment is null.
                            onCheckCourseActivationListener?.onCheckCourseStatus(
                                2,
                                result.body!!.comment ?: ""
                            )
                        } else {
                            onCheckCourseActivationListener?.onCheckCourseStatus(1, "")
                        }
                    } else {
                        onCheckCourseActivationListener?.onCheckCourseStatus(
                            0,
                            result.message
                        )
                    }
                    // Cleared only after the listener has run, so a listener that calls again
                    // synchronously is still rejected.
                    mIsCheckingCourseStatus = false
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    // A transport-level error reports status 0, the same code as a server-side
                    // failure, with a null message turned into an empty string.
                    onCheckCourseActivationListener?.onCheckCourseStatus(0, message ?: "")
                    mIsCheckingCourseStatus = false
                }
            })
    }
}
