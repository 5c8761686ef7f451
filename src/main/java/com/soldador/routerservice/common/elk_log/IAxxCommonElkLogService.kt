package com.soldador.routerservice.common.elk_log

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The map overload takes eventType before page, while the other post overloads take page first,
 * and only its attr may be null.
 */
interface IAxxCommonElkLogService : IProvider {
    /**
     * @param page      从哪个页面，哪个点开始的自己定义，最好能简洁易懂
     */
    fun post(page: String, extraValue: String)

    /**
     * @param page      从哪个页面，哪个点开始的自己定义，最好能简洁易懂
     * @param logType   分类，常用的如user,voice,request,render,init,live ...
     */
    fun post(page: String, extraValue: String, logType: String)

    /**
     * @param page      从哪个页面，哪个点开始的自己定义，最好能简洁易懂
     * @param eventType 事件的分类 可以随便定义。 如 "event"，"error"，"responseerror" ....
     * @param attr      具体的内容
     */
    fun post(eventType: String, page: String, attr: Map<String, String>?)

    /**
     * @param page      发生时所在的页面
     * @param extraValue  错误的信息
     */
    fun error(page: String, extraValue: String)

    /**
     * 设置用户信息，有则传，无可不传
     */
    fun setUserName(userName: String)

    /**
     * These setters accept any string, and the setUserName doc says to pass a value only when it
     * is known.
     */
    fun setUserId(userId: String)

    fun setAppVersion(appVersion: String)

    /**
     * @param sendSpeed  上传速度
     * @param receivedSpeed 下载速度
     */
    fun trafficStats(sendSpeed: Float?, receivedSpeed: Float?)

    /**
     * 开启网络流量检测
     */
    fun startNetWatch()

    /**
     * 关闭网络流量检测
     */
    fun stopNetWatch()

    fun getContext(): Context

    fun uploadAll()
}
