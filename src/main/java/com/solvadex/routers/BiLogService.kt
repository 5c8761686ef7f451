/*
 * ARouter provider contract for log collection: init supplies the application, version, debug and
 * hook flags, a device id and a key pair, and the other methods record custom, error, page, click
 * and performance events.
 */
package com.solvadex.routers

import android.app.Application

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * @desc BiLog日志收集服务
 *
 */
interface BiLogService : IProvider {

    fun init(application: Application,appVersion:String,debug:Boolean,openHookBi:Boolean,deviceId:String,accessKeyId:String,secretKeyId:String)
    /**
     * 自定义打点
     */
    fun log(value: Any, tag: String = "default")

    /**
     * 打印error
     */
    fun error(value: Any, tag: String = "default")


    fun collectPageLog(key: String, value: String="")

    fun collectClickLog(key: String,value: String="")

    fun collectPerformanceLog(type: String, url: String, value: String)

    /**
     * Overload that passes extra parameters as a string map in place of url and value.
     */
    fun collectPerformanceLog(type: String, extParam: Map<String, String>)
}
