/*
 * Sends two preview requests, a detail fetch and a status change, each under its own tag so
 * onDestroy can cancel both. Each request builds a string map and passes it through
 * AxxOlBaseRequestParams.getJson. It is then started with GSRequest, which reports to the given
 * LCStringCallback.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.PreviewWebContract
import com.solvadex.net.GSRequest

class PreviewWebModel : BaseModel(),
        PreviewWebContract.Model {

    /**
     * Tag for the detail request, kept apart from the status request.
     */
    private val reqTagDetail = genHttpTag()

    /**
     * Tag for the status-change request.
     */
    private val reqTagMod = genHttpTag()

    override fun modStatus(lessonPreviewId: String?, callback: LCStringCallback) {
        // lessonPreviewStatus is always sent as "2", and a null lessonPreviewId is sent as "".
        GSRequest.startRequest(
                LargeClassHomeworkApi.PREVIEW_MODIFY,
                2,
                AxxOlBaseRequestParams().getJson(
                        hashMapOf<String, String>(
                                "lessonPreviewId" to (lessonPreviewId ?: ""),
                                "lessonPreviewStatus" to "2"
                        )
                ),
                reqTagMod,
                callback
        )
    }

    override fun reqDetails(
            courseId: String?,
            diyLessonId: String?,
            classId: String?,
            key: String?,
            callback: LCStringCallback
    ) {
        // Each null argument is sent as "", while the student id always comes from LCSpConfig
        // rather than the caller.
        GSRequest.startRequest(
            LargeClassHomeworkApi.PREVIEW_DETAIL_NEW,
            2,
            AxxOlBaseRequestParams().getJson(
                hashMapOf<String, String>(
                    "courseId" to (courseId ?: ""),
                    "diyLessonId" to (diyLessonId ?: ""),
                    "axgStudentId" to LCSpConfig.stUid,
                    "key" to (key ?: ""),
                    "classId" to (classId ?: "")
                )
            ),
            reqTagDetail,
            callback
        )
    }

    override fun onDestroy() {
        // Both tags are cancelled, whichever request is still pending.
        GSRequest.cancelHttpRequest(reqTagDetail)
        GSRequest.cancelHttpRequest(reqTagMod)
    }

}
