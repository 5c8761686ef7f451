/*
 * Builds a sign-in request from the room state held in the RoomModel singleton, posts it with
 * GSRequest, and sorts the reply into one of the NewLiveCallback outcomes. A transport error goes
 * to onResponseError. A parsed reply goes to onDataSuccess or onDataFail, depending on its code
 * and data fields. A reply that cannot be parsed goes to onDataEmpty. The room state must already
 * be filled before signIn is called, because each field is read at the moment the request is
 * built.
 */
package com.soldador.newgrouplive.model

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.SignInContract
import com.soldador.newgrouplive.mvp.model.BaseModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SignInModel : BaseModel(), SignInContract.SignInModel {

    override fun signIn(callback: VoteNetService.NewLiveCallback) {

        // The safe-call chains yield null when any link is missing, and with org.json a null value
        // in put drops that key rather than sending an explicit null.
        val voteCommitData = JSONObject()
        voteCommitData.put("classId",RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.id)
        voteCommitData.put("courseId", RoomModel.getInstance().courseId)
        voteCommitData.put("diyLessonId",RoomModel.getInstance().diyLessonId)
        voteCommitData.put("gsId",RoomModel.getInstance().soldaDorId)
        voteCommitData.put("lessonId",RoomModel.getInstance().lessonId)
        voteCommitData.put("roomId",RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        voteCommitData.put("axgStudentId",RoomModel.getInstance().studentId)
        voteCommitData.put("userLectureId",RoomModel.getInstance()?.roomInfo?.courseLessonDto?.userLectureId)
        voteCommitData.put("lessonStartTime",RoomModel.getInstance()?.roomInfo?.courseLessonDto?.lessonStartTime)
        voteCommitData.put("lessonEndTime",RoomModel.getInstance()?.roomInfo?.courseLessonDto?.lessonEndTime)
        NGLog.d("voteCommitData = $voteCommitData")

        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_SIGN_IN, voteCommitData, "NEW_LIVE_COMMIT_VOTE", object : GSStringCallback() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                ReportLog.error(
                    "VoteNetService",
                    "sign接口异常:code = $code message = $message"
                )
                callback.onResponseError(response, code, message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
                try {
                    val json = JSONObject(message)
                    // Both checks must pass. For example, {"code":"SUCCESS"} with no data key goes
                    // to onDataFail, as does any other code string, even if data is present.
                    if (json.optString("code") == "SUCCESS" && json.has("data")) {
                        callback.onDataSuccess(json)
                    } else {
                        callback.onDataFail(json)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ReportLog.error(
                        "VoteNetService",
                        "getPkResult接口解析异常:message = ${e.message}"
                    )

                    // Non-JSON text, such as an HTML error page, ends up here, so the caller gets
                    // neither success nor fail for it.
                    callback.onDataEmpty()
                }
            }
        })
    }

}
