/*
 * Turns course beans into fastjson JSONObject payloads and sends the end-of-watch record.
 * getAnswerJson and getResultJson copy bean fields into objects keyed by the field names, and
 * getCoinJson builds a fixed one-key object; each of the three returns an empty JSONObject if
 * building throws. endToWatch gathers the ProseminarEnterEntity ids plus playback figures,
 * serializes them to one JSON string under the form key "params", and starts a request to
 * SpecialCourseApi.endToWatch.
 */
package com.soldador.specialcourse.activity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.specialcourse.SpecialCourseApi
import com.soldador.specialcourse.bean.ProseminarEnterEntity
import com.soldador.specialcourse.bean.QuestionListBean
import com.soldador.specialcourse.bean.SpecialClassReportEntity
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.lzy.okgo.model.Response

class AnswerCase {

    /**
     * 答案部分参数
     */
    fun getAnswerJson(questionListBean: QuestionListBean): JSONObject {
        // Building happens inside try, so an exception partway through, such as one from reading a
        // list on the bean, returns a new empty object instead of a half-filled one.
        return try {
            val jsonObject = JSONObject()
            val answerParsingArray = JSONArray()
            // Lists are copied element by element into a JSONArray, so an empty list yields an
            // empty array, not a missing key.
            for (answero in questionListBean.answerParsing) {
                answerParsingArray.add(answero)
            }
            val answersArray = JSONArray()
            for (ansArr in questionListBean.answers) {
                answersArray.add(ansArr)
            }
            jsonObject.apply {
                put("answers", answersArray)
                put("answerSize", questionListBean.answerSize)
                put("answerParsing", answerParsingArray)
                put("contentHtml", questionListBean.contentHtml)
                put("contentText", questionListBean.contentText)
                put("questionsIndex", questionListBean.questionsIndex)
                put("topicId", questionListBean.topicId)
                put("topicType", questionListBean.topicType)
                put("sort", questionListBean.sort)
                put("haveAnswer", questionListBean.haveAnswer)
                put("interactiveTime", questionListBean.interactiveTime)
            }
            jsonObject
        }catch (e:Exception){
            JSONObject()
        }
    }

    /**
     * 结果json
     */
    fun getResultJson(resp: SpecialClassReportEntity): JSONObject {
        // Same pattern as getAnswerJson: report fields go out under identical key names, and any
        // exception yields an empty object.
        return try {
            val jsonObject = JSONObject()
            jsonObject.apply {
                put("answerCount", resp.answerCount)
                put("answerError", resp.answerError)
                put("rightRate", resp.rightRate)
                put("finishHomework", resp.finishHomework)
                put("videoGold", resp.videoGold)
                put("answerRight", resp.answerRight)
                put("answerRightGold", resp.answerRightGold)
            }
            jsonObject
        }catch (e:Exception){
            JSONObject()
        }
    }

    /**
     * 金币请求
     */
    fun getCoinJson(): JSONObject {
        return try {
            val jsonObject = JSONObject()
            jsonObject.apply {
                // The value is the string "1", not a number, so it serializes as a quoted value.
                put("gold","1")
            }
            jsonObject
        }catch (e:Exception){
            JSONObject()
        }
    }

    /**
     * 保存观看位置
     */
    fun endToWatch(
        enterEntity: ProseminarEnterEntity,
        currentPosition: Long,
        duration: Int,
        lastTimeWatchDuration: Int,
        version: String
    ) {
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("studentId", enterEntity.studentId)
            put("classId", enterEntity.classId)
            put("lessonId", enterEntity.lessonId)
            put("actionType", enterEntity.actionType)
            // The reported watch position is capped at the total. With currentPosition 130 and
            // duration 120 the payload sends 120, while a position of 90 is sent as 90.
            put("duration", if (currentPosition > duration) duration else currentPosition)
            put("totalDuration", duration)
            put("version", version)
            put("lastTimeWatchDuration", lastTimeWatchDuration)

        }
        // The whole object travels as one serialized string under "params", not as separate form
        // fields.
        val jsonRequest = mapOf(
            Pair("params", JSON.toJSONString(jsonObject))
        )
        GSRequest.startRequest(
            SpecialCourseApi.endToWatch,
            1,
            jsonRequest,
            object : GSJsonCallback<SpecialClassReportEntity>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<SpecialClassReportEntity>
                ) {
                }

                override fun onResponseError(response: Response<*>?, code: Int, result: String?) {
                }
            })
    }
}
