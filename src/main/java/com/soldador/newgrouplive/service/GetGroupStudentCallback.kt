/*
 * Handles the reply to the request for entering the live room. On a "SUCCESS" code with a data
 * object, Gson turns four parts into entities: the resultList student list, the
 * liveGroupStudentDto entry, the groupPk record and its pkData. These are written into the
 * RoomModel singleton, so later readers of that model see the new values. The list then goes to
 * NewLiveService.handleLianduiData before callback.onOK receives it. A non-success code, a parse
 * failure and a transport error all end in callback.onError with the same message; the last two
 * are also logged with the request parameters.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.GroupPkEntity
import com.soldador.newgrouplive.service.entity.PKDataEntity
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.utils.ParseUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 进入直播间接口回调
 */
class GetGroupStudentCallback(private val callback: OnServerCallback, private val jsonObject: JSONObject) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            // This local shadows the constructor's jsonObject. The catch block and onResponseError
            // are outside its scope, so their logs print the request parameters, not the response.
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                val data: JSONObject = jsonObject.getJSONObject("data")
                val resultList = data.optString("resultList")
                val groupInfo = data.optString("liveGroupStudentDto")
                val groupPkInfo = data.optString("groupPk")
                val pkData = data.optString("pkData")

                val type = object : TypeToken<List<SmallGroupLessonEntity>>() {}.type
                val returnData: List<SmallGroupLessonEntity> = Gson().fromJson<List<SmallGroupLessonEntity>>(resultList, type)
                val smallGroupLesson = Gson().fromJson(groupInfo, SmallGroupLessonEntity::class.java)
                val groupPkEntity: GroupPkEntity? = Gson().fromJson(groupPkInfo, GroupPkEntity::class.java)
                val pkEntity: PKDataEntity? = Gson().fromJson(pkData, PKDataEntity::class.java)

                RoomModel.getInstance().groupStudentList = returnData
                // Combo values are copied from the current room status onto the new entity, and
                // the count defaults to 0 when no status is held; this must happen before the
                // entity is stored.
                smallGroupLesson.comboCount = RoomModel.getInstance().roomStatus?.comboCount ?: 0
                smallGroupLesson.comboTag = RoomModel.getInstance().roomStatus?.comboTag
                RoomModel.getInstance().myLessonEntity = smallGroupLesson
                // Reads myLessonEntity back after the assignment above, so the sub group id gets
                // the new entity's groupCode; swapping the two lines would copy the previous
                // entity's code instead.
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId = RoomModel.getInstance().myLessonEntity?.groupCode

                // Attaches the separately parsed PK data to the PK entity before its status is
                // read below; if either is null, ParseUtil.parseInt receives a null status.
                groupPkEntity?.pkData = pkEntity
                RoomModel.getInstance().roomStatus?.showPKProgress = ParseUtil.parseInt(groupPkEntity?.pkData?.status)
                RoomModel.getInstance().groupPkEntity = groupPkEntity
                NewLiveService.handleLianduiData(returnData.toMutableList())
                callback.onOK(returnData)
            } else {
                callback.onError(code, "进入直播间失败,请稍后重试")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "getGroupStudent接口解析异常:param = $jsonObject e.msg = ${e.message}")
            callback.onError(code, "进入直播间失败,请稍后重试")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getGroupStudent接口异常:param = $jsonObject code = $code message = $message")
        callback.onError(code, "进入直播间失败,请稍后重试")
    }

}
