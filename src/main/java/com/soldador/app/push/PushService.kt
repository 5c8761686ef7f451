/*
 * Turns push payloads into PushEvent objects along two paths. A notification click passes the raw
 * string to dealWithUMessage, which converts it with the network layer's converter and dispatches
 * it with the application context. A delivered intent instead has its "body" extra parsed as a
 * UMessage, and the event is handed to MainActivity under the "pushEvent" key. Exceptions on both
 * paths are logged and not rethrown.
 */
package com.soldador.app.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.soldador.app.activity.main.MainActivity
import com.soldador.routerservice.common.push.IAxxPushService
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.utils.LOGGER
import com.umeng.message.entity.UMessage

import org.json.JSONObject

class PushService : IAxxPushService {
    override fun init(context: Context) {
    }

    override fun onNotificationClick(messageStr: String?) {
        dealWithUMessage(messageStr)
    }


    //处理推送消息
    private fun dealWithUMessage(messageStr: String?) {
        // Null or empty messages are dropped before any logging or parsing.
        if (TextUtils.isEmpty(messageStr)) {
            return
        }
        try {
            LogUtil.d("messageStr:$messageStr")
            val pushEvent = GSRequest.getConverterFactory().StringToObjectConverter(PushEvent::class.java).convert(messageStr) as PushEvent
            PushEventDispatcher.dispatcher(GSBaseApplication.getApplication(), pushEvent)
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    override fun onMessage(context: Context, intent: Intent?) {
        try {
            val umessage = UMessage(JSONObject(intent?.getStringExtra("body")))
            // custom takes priority over extra's messageInfo entry, and an empty string is parsed
            // when neither is present.
            val json = if (umessage.custom != null) {
                umessage.custom
            } else if (umessage.extra != null) {
                umessage.extra["messageInfo"]
            } else ""

            val pushEvent = JSON.parseObject(json, PushEvent::class.java)

            val intentPush = Intent(context, MainActivity::class.java)
            val bundle = Bundle().apply {
                putSerializable("pushEvent", pushEvent)
            }
            intentPush.putExtras(bundle)
            // The context must be an Activity, because the cast on the next line throws otherwise,
            // and that exception is only logged.
            context.startActivity(intentPush)
            (context as Activity).finish()
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }
}
