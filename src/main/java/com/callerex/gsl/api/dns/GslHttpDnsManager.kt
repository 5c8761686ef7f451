package com.callerex.gsl.api.dns

import android.app.Application

/**
 * HttpDNS 管理。没有 HttpDNS 服务时，域名由系统 DNS 解析
 */
class GslHttpDnsManager private constructor() {
    var app: Application? = null
        private set

    fun init(application: Application) {
        app = application
    }

    companion object {
        private val instance = GslHttpDnsManager()

        @JvmStatic
        fun getInstance(): GslHttpDnsManager = instance
    }
}
