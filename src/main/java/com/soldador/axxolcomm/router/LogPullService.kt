/*
 * Implements the common ELK log service interface for the router. Only uploadAll does any work: it
 * asks the OnlineBuriedPointCourier singleton to upload. The setters, post, error and net-watch
 * methods return at once, and getContext hands back a ContextWrapper with no base context.
 */
package com.soldador.axxolcomm.router

import android.content.Context
import android.content.ContextWrapper

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.online.elk_log.OnlineBuriedPointCourier
import com.soldador.routerservice.common.elk_log.IAxxCommonElkLogService

/**
 *
 * desc   : 日志接口实现
 */
class LogPullService : IAxxCommonElkLogService {
    override fun init(context: Context?) {

    }

    override fun setUserId(userId: String) {

    }

    override fun setUserName(userName: String) {

    }

    override fun setAppVersion(appVersion: String) {

    }

    override fun post(page: String, extraValue: String) {

    }

    override fun post(page: String, extraValue: String, logType: String) {

    }

    override fun post(eventType: String, page: String, attr: Map<String, String>?) {

    }

    override fun error(page: String, extraValue: String) {

    }

    override fun getContext(): Context {
        return ContextWrapper(null)
    }

    override fun startNetWatch() {

    }

    override fun stopNetWatch() {

    }

    override fun trafficStats(sendSpeed: Float?, receivedSpeed: Float?) {

    }

    /**
     * Exceptions from getting the courier or uploading are printed and swallowed, so callers never
     * see a failure.
     */
    override fun uploadAll() {
        NGLog.d()
        try {
            OnlineBuriedPointCourier.getInstance().uploadAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
