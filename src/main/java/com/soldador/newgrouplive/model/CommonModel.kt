/*
 * Fetches the course card for the current lesson: courseCardInfo puts the room, course, lesson and
 * diyLessonId values from the RoomModel singleton into the common base params, sends them and
 * returns the typed answer through the caller's OnServerCallback. The class is open, so the group
 * live models below inherit this request.
 */
package com.soldador.newgrouplive.model

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.CommonLiveBaseConstract
import com.soldador.newgrouplive.mvp.model.BaseModel
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.solvadex.net.GSRequest
import com.lzy.okgo.model.Response

/**
 * 公共model
 * 1. 课程卡片相关
 */
open class CommonModel : BaseModel(), CommonLiveBaseConstract.IModel {


    /**
     * 课程卡片信息获取
     */
    override fun courseCardInfo(callback: OnServerCallback) {
        // The room id is the assistant room's, not the teacher room's; org.json put drops a key
        // whose value is null instead of sending it.
        val courseCardInfoParam = AxxOlBaseRequestParams().getJson().apply {
            put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
            put("courseId", RoomModel.getInstance().courseId)
            put("diyLessonId", RoomModel.getInstance().diyLessonId)
            put("lessonId", RoomModel.getInstance().lessonId)
        }
        //课程走马灯信息
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_COURSE_CARD_INFO, courseCardInfoParam, "course_card_info", object : NewGroupJsonCallback<CourseCardInfo>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, data: NewGroupHttpResponse<CourseCardInfo>) {
                // The whole NewGroupHttpResponse wrapper is handed to onOK, not just its
                // CourseCardInfo, so the caller gets the envelope to unwrap.
                callback.onOK(data)
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // The failure is logged first, then the code and message are passed on unchanged.
                ReportLog.error("NewLiveService", "课程卡片信息获取失败:code = $code，message = $message")
                callback.onError(code, message)
            }
        })
    }

}
