package com.callerex.gsl.common

import android.app.Application
import okhttp3.Interceptor

/**
 * SDK 公共配置：接口域名、调试开关、拦截器、埋点黑名单、是否在房间中
 */
object GslCommon {
    lateinit var app: Application
        private set
    var apiHost: String = ""
        private set
    var debug: Boolean = false
        private set
    var isEnterRoom: Boolean = false
        private set
    internal val interceptors = mutableListOf<Interceptor>()
    val buriedPointBlackList = mutableListOf<String>()

    fun isInitialized(): Boolean = ::app.isInitialized

    fun init(application: Application): GslCommon {
        app = application
        return this
    }

    fun addBuriPointBlackList(list: List<String>): GslCommon {
        list.filterNot { buriedPointBlackList.contains(it) }.let { buriedPointBlackList.addAll(it) }
        return this
    }

    fun addIntercept(interceptor: Interceptor): GslCommon {
        if (!interceptors.contains(interceptor)) interceptors.add(interceptor)
        return this
    }

    fun apiHost(host: String): GslCommon {
        apiHost = host
        return this
    }

    fun debug(debug: Boolean): GslCommon {
        this.debug = debug
        return this
    }

    fun setEnterRoom(enter: Boolean) {
        isEnterRoom = enter
    }
}
