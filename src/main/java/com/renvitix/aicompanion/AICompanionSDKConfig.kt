/*
 * Sets up the AI companion module as an SDK: it names the module, takes its base URL from the
 * shared config manager and starts HybridUtil on application init. Every request passes through
 * configRequestHeader, which copies a freshly built map from getHeaders onto it. That map mixes
 * fixed values with device data and login state read from shared constants, so these must be
 * filled before requests go out. When a business user id exists, createSign adds a signature: the
 * uppercase 32-digit MD5 hex of the user id joined with a key.
 */
package com.renvitix.aicompanion

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.soldador.hybridcontainer.HybridUtil
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.log.LogUtil
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 *
 * module AI 伴学
 */
object AICompanionSDKConfig : SDK {

    override fun configSdkName(): String {
        return "AICompanion"
    }

    override fun getBaseUrl(): String {
        return InitBaseLib.getInstance().configManager.baseUrl
    }

    override fun init(context: Context) {
        super.init(context)
    }

    override fun init(application: Application) {
        HybridUtil.init()
    }


    /**
     * 获取SDK版本号
     */
    override fun getVersion(): String {
        return "1.1.0"
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // Each call builds a new map, so time-dependent values such as Api-Request-Time are
        // current for the request being configured.
        getHeaders().forEach {
            request.headers(it.key, it.value)
        }
    }


    /**
     * 获取当前sdk各模块对应接口
     */
    override fun getApis(): ArrayList<String> {
        // A new list is built on each call from both lesson API holders, with AI companion paths
        // first and then light lesson paths; duplicates are kept.
        val list = ArrayList<String>()
        list.addAll(AiLessonsApi.arrayList)
        list.addAll(com.renvitix.lightlesson.LightLessonsApi.arrayList)
        return list
    }

    /**
     * sdk 网络请求基本头部
     */
    override fun getHeaders(): Map<String, String> {
        // Headers from the channel check onward are added only when their source value is
        // non-empty, so a user with no token or ids sends none of token, userId, lessonSign or
        // axgStudentId.
        val map = HashMap<String, String>()
        map.put("User-Agent", "WeAppPlusPlayground/1.0")
        map.put("appId", "1")
        map.put("X-Requested-With", "X-Requested-With")
        map.put("Content-Type", "application/json;charset=UTF-8")
        map.put("apiVersion", STBaseConstants.apiVersion)
        map.put("appVersionName", STBaseConstants.deviceInfoBean.appVersion)
        map.put("x-appVersion", STBaseConstants.deviceInfoBean.appVersion)
        map.put("systemType", STBaseConstants.deviceInfoBean.systemType)
        // Prefixing an empty string turns systemVersion into its string form, whatever its type.
        map.put("systemVersion", "" + STBaseConstants.deviceInfoBean.systemVersion)
        map.put("deviceId", STBaseConstants.deviceInfoBean.deviceId)
        map.put("deviceType", STBaseConstants.deviceInfoBean.systemType)
        map.put("Api-Request-Time", "" + System.currentTimeMillis())
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            map.put(
                "channel",
                STBaseConstants.channel
            )
        }
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            map.put("token", STBaseConstants.Token)
            // the token is also sent under the header named by passportFlag
            map.put(
                SDKConfig.passportFlag ?: "",
                STBaseConstants.Token
            )
        }


        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {

            map.put("userId", STBaseConstants.businessUserId)
            // The signature is derived from this user id, so it changes whenever businessUserId
            // changes.
            var sign = "" + createSign(
                STBaseConstants.businessUserId,
                "YOUR_LESSON_SIGN_KEY"
            )
            map.put("lessonSign", sign)
        }

        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            map.put("axgStudentId", STBaseConstants.userId)
        }

        return map
    }

    fun createSign(userId: String, signKey: String): String {
        // For userId 42 the hashed text is userId=42&key= followed by signKey; the digest is then
        // returned in uppercase hex.
        val builder = StringBuilder()
        builder.append("userId").append("=").append(userId).append("&")
            .append("key=").append(signKey)
        LogUtil.d("createSign: userId=$userId")
        var sign = getMD5(builder.toString()).uppercase()
        LogUtil.d("createSign: $sign")
        return sign
    }

    private fun getMD5(str: String): String {
        try {
            // 生成一个MD5加密计算摘要
            val bytes = MessageDigest.getInstance("md5").digest(str.toByteArray())

            // Signum 1 keeps the number positive, but toString(16) drops leading zero digits, so a
            // digest whose first byte is 0x0a yields only 31 characters.
            var result = BigInteger(1, bytes).toString(16)

            // Pads back to the 32 hex digits of a 16-byte digest; in the example above one zero is
            // prepended.
            val length = 32 - result.length
            for(i in 0 until length) {
                result = "0$result"
            }
            return result
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("没有这个md5算法！")
        }
    }
}
