/*
 * Builds analytics payloads for the live room. The page and click methods start with four ids from
 * RoomModel, then copy in the caller's map, so caller keys with the same name replace those ids.
 * They then pick a point key from the interaction type and the playback flag, and return the key
 * and the JSON string as a pair. genReportData returns only the JSON. For three point keys it
 * writes room fields after the caller's map, so those fields override caller values. One shared
 * instance is created lazily.
 */
package com.soldador.newgrouplive.utils

import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant

class NewGroupLiveReportUtil {
    companion object {
        /**
         * Volatile makes the assigned instance visible to other threads before they skip the lock
         * on the fast path.
         */
        @Volatile
        private var instance: NewGroupLiveReportUtil? = null

        fun getInstance(): NewGroupLiveReportUtil {
            // The check is repeated inside the lock, so two threads that race past the first null
            // check still build only one instance.
            return instance ?: synchronized(this) {
                instance ?: buildReportObj().also { instance = it }
            }
        }

        private fun buildReportObj(): NewGroupLiveReportUtil {
            return NewGroupLiveReportUtil()
        }
    }

    /**
     * 生成 数据上报对象
     */
    fun genInteractionPageReportData(interactionType: Int, obj: Map<String, Any?>?): Array<String> {
        var interactionShowPointKey = ""
        // fastjson's JSONObject is a Map whose toString serialises its entries as JSON; that is
        // what the returned string carries.
        val jsonObject: MutableMap<String,Any?> = JSONObject()
        jsonObject["gsId"] = RoomModel.getInstance().soldaDorId
        jsonObject["studentId"] = RoomModel.getInstance().studentId
        jsonObject["courseId"] = RoomModel.getInstance().courseId
        jsonObject["diyLessonId"] = RoomModel.getInstance().diyLessonId

        if (obj != null) {
            for ((key, value) in obj) {
                jsonObject[key] = value
            }
        }

        // Example: a vote during playback gives "XSD_473" and a live vote gives "XSD_466". Any
        // type not listed leaves the key as an empty string.
        when (interactionType) {
            NewGroupLiveConstant.INTERACTION_TYPE_VOTE -> interactionShowPointKey = if (RoomModel.getInstance().isShowPlayback) "XSD_473" else "XSD_466"
            NewGroupLiveConstant.INTERACTION_TYPE_SIGN_IN -> interactionShowPointKey = "XSD_470"
            NewGroupLiveConstant.INTERACTION_TYPE_RED_PKG -> interactionShowPointKey = if (RoomModel.getInstance().isShowPlayback) "XSD_475" else "XSD_468"
            else -> {
            }
        }

        // Index 0 is the point key and index 1 is the JSON payload.
        return arrayOf(interactionShowPointKey, jsonObject.toString())
    }

    /**
     * 生成 数据上报对象
     */
    fun genInteractionClickReportData(interactionType: Int, obj: Map<String, Any?>?): Array<String> {
        var interactionShowPointKey = ""
        val jsonObject: MutableMap<String,Any?> = JSONObject()
        jsonObject["gsId"] = RoomModel.getInstance().soldaDorId
        jsonObject["studentId"] = RoomModel.getInstance().studentId
        jsonObject["courseId"] = RoomModel.getInstance().courseId
        jsonObject["diyLessonId"] = RoomModel.getInstance().diyLessonId

        if (obj != null) {
            for ((key, value) in obj) {
                jsonObject[key] = value
            }
        }

        when (interactionType) {
            NewGroupLiveConstant.INTERACTION_TYPE_VOTE -> interactionShowPointKey = if (RoomModel.getInstance().isShowPlayback) "XSD_474" else "XSD_467"
            // Question interactions get no point key, the same as unmatched types.
            NewGroupLiveConstant.INTERACTION_TYPE_QUESTION -> {
            }
            NewGroupLiveConstant.INTERACTION_TYPE_RED_PKG -> interactionShowPointKey = if (RoomModel.getInstance().isShowPlayback) "XSD_476" else "XSD_469"
            NewGroupLiveConstant.INTERACTION_TYPE_SIGN_IN -> interactionShowPointKey = "XSD_471"
            NewGroupLiveConstant.INTERACTION_TYPE_VIDEO_SPEED -> interactionShowPointKey = "XSD_472"
            NewGroupLiveConstant.INTERACTION_TYPE_INTERACTION_POINT -> interactionShowPointKey = "XSD_477"
            NewGroupLiveConstant.INTERACTION_TYPE_QUESTION_LIST -> interactionShowPointKey = "XSD_775"
            NewGroupLiveConstant.INTERACTION_TYPE_INTERACTION_LIST -> interactionShowPointKey = "XSD_776"
            else -> {
            }
        }

        NGLog.d("CLICK  pointKey = $interactionShowPointKey  value =  $jsonObject")
        return arrayOf(interactionShowPointKey, jsonObject.toString())
    }


    /**
     * 上报数据 通用方法
     *
     */
    fun genReportData(pointKey: String, obj: Map<String, Any>?): String {
        val data = JSONObject()
        if(obj != null){
            for ((key, value) in obj) {
                data[key] = value
            }
        }
        // For these three keys the room fields are written last. tutorId becomes null when any
        // link in the roomInfo chain is missing.
        when (pointKey) {
            "XSD_872", "XSD_873", "XSD_874" -> {
                data["studentId"] = RoomModel.getInstance().studentId
                data["courseId"] = RoomModel.getInstance().courseId
                data["diyLessonId"] = RoomModel.getInstance().diyLessonId
                data["tutorId"] = RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId

            }
        }

        NGLog.d("CLICK  pointKey = $pointKey  value =  $data")
        return data.toString()
    }
}
