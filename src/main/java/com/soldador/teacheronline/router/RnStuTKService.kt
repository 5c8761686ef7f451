/*
 * Bridges a React Native call into entering a room. enterRoom parses the JSON string from the
 * script side and adds the logged-in user's truthName as "nickname" and a fixed clientType "2". It
 * then passes the map to a VCHelper bound to the application's current activity.
 */
package com.soldador.teacheronline.router

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Callback
import com.soldador.rn.student.router.IRnStuTKService
import com.callerex.feibo.VCHelper
import com.solvadex.base.GSBaseApplication
import com.brararel.base.STBaseConstants
import org.json.JSONObject

class RnStuTKService : IRnStuTKService {

    override fun init(context: Context?) {
    }

    override fun enterRoom(data: String, callback: Callback) {
        try {
            val jsonparam = JSONObject(data)
            val params = JSON.parseObject(jsonparam.toString()) as MutableMap<String, Any?>
            val userInfo = STBaseConstants.userInfo
            params["nickname"] = userInfo.truthName
            params["clientType"] = "2"
            val ctx = GSBaseApplication.getApplication()
            // A null or non-Activity current activity makes this cast throw, and the catch below
            // prints and swallows the exception.
            val activity: Activity = (ctx.currentActivity) as Activity
            val helper = VCHelper(activity)
            helper.enterRoom(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
