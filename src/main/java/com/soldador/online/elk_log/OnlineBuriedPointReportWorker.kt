/*
 * Posts batches of queued events to a log server as one JSON request, and asks the server whether
 * logging is switched on. deliver wraps the events in a header of app and device fields and
 * reports success only for HTTP 200. checkServerSwitch caches the server's answer in
 * mServerSwitchOpen, which switch exposes, until refreshSwitch clears it and updates userId and
 * appVersion. Both network calls block, so they must run off the main thread.
 */
package com.soldador.online.elk_log

import android.os.Build
import android.util.Log

import com.soldador.online.elk_log.api.ServerSwitch
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solvadex.base.GSBaseConstants
import com.brararel.base.STBaseConstants

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 创建日志
 * 参数1: 日志上报的到服务器的地址
 * 参数2: userId
 */
open class OnlineBuriedPointReportWorker(
    private val url: String,
    private var userId: String,
    private var appVersion: String,
    private var sdkSource: String,
    private val screenSize: String
) : OnlineExpress.Worker {

    /**
     * deliver and checkServerSwitch share this one client: connect timeout 10 s, write timeout 30
     * s, read timeout left at the OkHttp default.
     */
    private val okClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS).build()

    /**
     * Null means not yet checked, and refreshSwitch sets it back to null. Volatile, so a value
     * written on the worker thread is seen by threads reading switch.
     */
    @Volatile
    private var mServerSwitchOpen: Boolean? = null
    /**
     * Backing field for isUploadingNow; this class stores it but never reads it for its own
     * decisions.
     */
    private var mServerNeedUpload: Boolean? = null

    override fun deliverable(): Boolean {
        return NetworkUtil.isAvailable()
    }

    override fun deliver(data: List<OnlineExpress.Deliverable>): Boolean {
        OnlineLog.debug("上传地址：$url")

        val rootJson = JsonObject()
        // "beixiao" maps to "gsedu", "padLearn" stays "padLearn", and any other sdkSource becomes
        // "axx".
        if (sdkSource == "beixiao") {
            rootJson.addProperty("appId", "gsedu")
        } else if (sdkSource == "padLearn") {
            rootJson.addProperty("appId", "padLearn")
        } else {
            rootJson.addProperty("appId", "axx")
        }
        rootJson.addProperty("businessId", "tolzx")
        val commonJson = JsonObject()
        commonJson.addProperty("appVersion", appVersion)
        commonJson.addProperty("language", Locale.getDefault().language)
        commonJson.addProperty("channel", STBaseConstants.channel)
        commonJson.addProperty("osVersion", Build.VERSION.RELEASE.toString())
        commonJson.addProperty("platform", "Android")
        commonJson.addProperty("deviceModel", Build.MODEL)
        commonJson.addProperty("brand", Build.BRAND)
        commonJson.addProperty("heightXwidth", screenSize)

        val deviceInfoBean = GSBaseConstants.deviceInfoBean
        deviceInfoBean?.let {
            // A coordinate is sent only when it is above zero, so zero and negative values are
            // left out of the payload.
            if (deviceInfoBean.longitude > 0) {
                commonJson.addProperty("longitude", deviceInfoBean.longitude)
            }
            if (deviceInfoBean.latitude > 0) {
                commonJson.addProperty("latitude", deviceInfoBean.latitude)
            }
        }

        commonJson.addProperty("clientIp", NetworkUtil.getLocalIpAddress())

        rootJson.add("common", commonJson)
        val unRightJson = rootJson.toString()
        // Drops the final } of the root object so the event array can be appended inside it; the
        // suffix of the joinToString below adds the brace back.
        val rightJson = unRightJson.substring(0, unRightJson.length - 1)

        // 请求表单
        val body = RequestBody.create(
            MediaType.get("application/json"),
            data.joinToString(",", "$rightJson,\"event\":[", "]}") {
                // Each event is already JSON text and is inserted unchanged: events {"a":1} and
                // {"b":2} give ...,"event":[{"a":1},{"b":2}]}, and an empty list gives
                // "event":[]}.
                it.serialize()
            })
        val request = Request.Builder().url(url).post(body).build()
        var uploadSuccess = false
        try {
            val response = okClient.newCall(request).execute()
            // Only status 200 counts as delivered; any other code, even another 2xx, returns
            // false.
            if (response.code() == 200) {
                if (OnlineLog.debug) {
                    Log.d(
                        "ONLINE_LOG",
                        Thread.currentThread().toString() + " : " + "打点上传成功 " + response.body()?.string()
                    )
                }
                uploadSuccess = true
            } else {
                if (OnlineLog.debug) {
                    Log.e("ONLINE_LOG", Thread.currentThread().toString() + " : " + "打点上传失败:" + response, null)
                }
            }
            response.close()
        } catch (e: Exception) {
            // Network and I/O errors are swallowed and logged only in debug mode, and the method
            // returns false.
            if (OnlineLog.debug) {
                Log.e("ONLINE_LOG", Thread.currentThread().toString() + " : " + "打点上传异常", e)
            }

        }
        return uploadSuccess
    }

    final override fun checkServerSwitch() {
        OnlineLog.debug("检查开关 $HOST/collect/log/check/online?strict=false")

        // Once an answer is cached, even a false one from a failed request, no request is made
        // until refreshSwitch clears it.
        if (mServerSwitchOpen != null) {
            if (OnlineLog.debug) {
                Log.d("ONLINE_LOG", Thread.currentThread().toString() + " : " + "已经获取到服务器配置，所以return")
            }
            return
        } else {
            if (OnlineLog.debug) {
                Log.d("ONLINE_LOG", Thread.currentThread().toString() + " : " + "开始获取服务器配置")
            }
        }

        val json = JsonObject()
        json.addProperty("platform", "android")
        json.addProperty("deviceModel", Build.MODEL)
        json.addProperty("osVersion", Build.VERSION.RELEASE.toString())
        json.addProperty("appVersion", appVersion)
        json.addProperty("userId", userId)
        json.addProperty("sdkSource", sdkSource)

        // 请求表单
        val body = RequestBody.create(
            MediaType.get("application/json"),
            json.toString()
        )
        val request =
            Request.Builder().url("$HOST/collect/log/check/online?strict=false")
                .post(body).build()
        try {
            val response = okClient.newCall(request).execute()
            if (response.isSuccessful) {
                val gson = Gson()
                val serverSwitch = gson.fromJson(response.body()?.string(), ServerSwitch::class.java)
                // A null parse result or a null body field leaves the switch null, and the finally
                // block then turns it into false.
                mServerSwitchOpen = serverSwitch?.body
                if (OnlineLog.debug) {
                    Log.d(
                        "ONLINE_LOG",
                        Thread.currentThread().toString() + " : " + "获取服务端数据成功 = " + serverSwitch
                    )
                }
            } else {
                if (OnlineLog.debug) {
                    Log.d("ONLINE_LOG", Thread.currentThread().toString() + " : " + "获取服务端数据失败:" + response)
                }
            }
            response.close()
        } catch (e: Exception) {
            if (OnlineLog.debug) {
                Log.e("ONLINE_LOG", Thread.currentThread().toString() + " : " + "获取服务端数据失败", e)
            }
        } finally {
            // After every attempt the switch is non-null, so a failure turns logging off instead
            // of retrying on each call.
            if (mServerSwitchOpen == null) {
                mServerSwitchOpen = false
            }
        }
    }

    override val switch: Boolean?
        get() = mServerSwitchOpen

    /**
     * 重置服务器开关并更新用户信息
     */
    override fun refreshSwitch(userId: String, appVersion: String) {
        // Clearing the cache makes the next checkServerSwitch ask again with the new userId and
        // appVersion; deliver uses the new appVersion from its next batch.
        mServerSwitchOpen = null
        this.appVersion = appVersion
        this.userId = userId
        if (OnlineLog.debug) {
            Log.d("ONLINE_LOG", Thread.currentThread().toString() + " : " + "worker refreshSwitch")
        }
    }

    override var isUploadingNow: Boolean?
        get() = mServerNeedUpload
        set(uploading) {
            OnlineLog.debug("setUploadingNow = $uploading")
            mServerNeedUpload = uploading
        }

    /**
     * HOST is mutable. Release builds its upload url from it once, in its constructor call, so
     * HOST must be set before a Release is created. checkServerSwitch reads HOST on every call.
     */
    companion object {
        /** The log server that the switch is asked from and the logs go to. */
        @JvmField
        var HOST = "https://log.example"
    }

    /**
     * 线上正式环境的上报实现
     */
    class Release(
        userId: String,
        appVersion: String,
        sdkSource: String,
        screenSize: String
    ) : OnlineBuriedPointReportWorker(
        // 直接使用线上的正式服务器
        "$HOST/collect/log/multi/v2/online?strict=false",
        userId, appVersion, sdkSource, screenSize
    )

}
