/*
 * Turns an event sent from a web page into an EventBean with a numeric code and posts it on the
 * default EventBus. The event is a JSON object with a string "type" and optional "params". A null
 * input or an empty type is rejected with false. Only getGlodCoins and GoldUpdate return true. The
 * other known types still post their events but fall through to return false, and so does any
 * unknown type.
 */
package com.soldador.weex

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import org.greenrobot.eventbus.EventBus

object WebPageEventDispatcher {
    fun dispatch(eventJsonObject: JSONObject?): Boolean {
        if (eventJsonObject == null) {
            return false
        }
        val type = eventJsonObject.getString("type")
        if (TextUtils.isEmpty(type)) {
            return false
        }
        LogUtil.d("WebPageEventDispatcher：======$type")
        if (TextUtils.equals("getGlodCoins", type)) {
            LogUtil.d("getGlodCoins：======")
            EventBus.getDefault().post(EventBean(1))
            return true
        }
        if (TextUtils.equals("GoldUpdate", type)) { // 更新金币
            val eventBean = EventBean(2)
            // getIntValue yields 0 when "gold" is absent. With no params at all, arg1 is left
            // unset and the event still posts.
            val params = eventJsonObject.getJSONObject("params")
            if (params != null) {
                eventBean.arg1 = params.getIntValue("gold")
            }
            EventBus.getDefault().post(eventBean)
            return true
        }
        if (TextUtils.equals("backLookUpHomeWork", type)) { // 返回作业查看
            val eventBean = EventBean(3)
            val params = eventJsonObject.getJSONObject("params")
            // Unlike GoldUpdate, no event is posted when params is missing.
            if (params != null) {
                eventBean.arg1 = params.getIntValue("topicId")
                EventBus.getDefault().post(eventBean)
            }
        }
        // These checks are not chained with else, but type holds one string, so at most one branch
        // matches.
        if (TextUtils.equals("submitVoiceHomeworkSuccess", type)) { // 做完语音作业
            EventBus.getDefault().post(EventBean(4))
        }
        if (TextUtils.equals("smashingEggSuccess", type)) { // 砸蛋成功
            EventBus.getDefault().post(EventBean(5))
        }
        if (TextUtils.equals("gotoHomeWork", type)) { // 去做答题作业
            val eventBean = EventBean(7)
            val params = eventJsonObject.getJSONObject("params")
            if (params != null) {
                eventBean.arg1 = params.getIntValue("questionIndex")
                EventBus.getDefault().post(eventBean)
            }
        }
        if (TextUtils.equals("submitHomeWorkSuccess", type)) { // 提交作业成功
            EventBus.getDefault().post(EventBean(8))
        }
        if (TextUtils.equals("answerCardToHomework", type)) { // 从答题卡跳转到具体某题作业
            val eventBean = EventBean(10090)
            val params = eventJsonObject.getJSONObject("params")
            if (params != null) {
                eventBean.arg1 = params.getIntValue("showIndex")
            }
            LogUtil.d("WebPageEventDispatcher answerCardToHomework " + eventBean.arg1)
            EventBus.getDefault().post(eventBean)
        }
        if (TextUtils.equals("answerCardToResult", type)) { // 从答题卡跳转到结果页
            // Posts 10091 first, then the same code 8 as submitHomeWorkSuccess, so subscribers
            // receive both in that order.
            EventBus.getDefault().post(EventBean(10091))
            EventBus.getDefault().post(EventBean(8))
        }
        return false
    }
}
