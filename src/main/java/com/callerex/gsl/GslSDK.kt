/*
 * Initializes the SDK as a singleton: init hands the Application to GslCommon with a device
 * blacklist and a contract interceptor, stores it, applies the API host and debug flag from a
 * Configuration, starts HttpDns and registers lifecycle callbacks that count started activities.
 * The setters return the object so they can be chained, and setDebugModel keeps the SDK log
 * switch, GslCommon and its own debug field in step.
 */
package com.callerex.gsl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.callerex.gsl.api.dns.GslHttpDnsManager
import com.callerex.gsl.api.interceptor.GslContractInterceptor
import com.callerex.gsl.common.GslCommon
import com.callerex.gsl.common.util.GslSDKLog

/**
 *     desc   :  GSL SDK类
 */
object GslSDK {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var app: Application
    internal var debug = true
    /**
     * Incremented on each onActivityStarted and decremented on each onActivityStopped, so it holds
     * how many activities are started but not yet stopped, e.g. two starts and one stop leave 1.
     */
    private var activityAount = 0

    /**
     * 初始化
     * @param application Application
     * @return Unit
     */
    fun init(application: Application) {
        // Uses a default Configuration, so debug is true and the built-in API host applies.
        init(application, Configuration())
    }

    /**
     * 初始化
     * @param application Application
     * @param configuration Configuration
     */
    fun init(application: Application, configuration: Configuration) {
        GslCommon.init(application)
            .addBuriPointBlackList(pointBlackList)
            .addIntercept(GslContractInterceptor)
        app = application
        // Runs after GslCommon.init so the host and debug values reach an already initialized
        // GslCommon.
        setApiHost(configuration.apiHost)
            .setDebugModel(configuration.debug)

        // HttpDns初始化
        GslHttpDnsManager.getInstance().init(application)
        // 统计可见Activity数量
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                activityAount++
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                activityAount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
    /**
     * Api接入环境域名
     * @return GslSDK
     */
    fun setApiHost(host: String): GslSDK {
        GslCommon.apiHost(host)
        return this
    }

    /**
     * 设置Debug模式
     * @param debug Boolean
     * @return GslSDK
     */
    fun setDebugModel(debug: Boolean): GslSDK {
        GslSDKLog.setLogEnable(debug)
        GslCommon.debug(debug)
        GslSDK.debug = debug
        return this
    }

    fun getVersion(): String {
        return "5.6.2.2"
    }

    /**
     * Builder-style holder read once by init; changing it afterwards has no effect, and the GslSDK
     * setters must be used instead.
     */
    class Configuration {
        internal var debug: Boolean = true
        internal var apiHost: String = "http://203.0.113.10:44257/"
        fun setDebugModel(debug: Boolean): Configuration {
            this.debug = debug
            return this
        }

        fun setApiHost(apiHost: String): Configuration {
            this.apiHost = apiHost
            return this
        }
    }

    //埋点黑名单
    internal val pointBlackList =
        arrayListOf(
            "Lenovo TB-J606F",
            "22081212C")

}
