/*
 * Adapts the router-level BI logging interface onto the GSLogUtil and Builder logging code. build
 * wraps each caller-supplied callback in an object of the matching builder interface and registers
 * them all in one Builder chain, so the logging code pulls project name, user id, phone number and
 * parsed track data from the caller when it needs them. Every collect, clear and init-log method
 * passes its arguments unchanged to the GSLogUtil method of the same name, and the refer accessors
 * go through GSConstants.P; the class holds no state of its own.
 */
package com.dalnora

import android.app.Application
import android.content.Context
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.soldador.routerservice.common.bi.callback.AxxCommonAnalysisDataTrackCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonPhoneNumCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonProjectNameCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonUserIdCallBack
import com.dalnora.builder.Builder
import com.dalnora.builder.DataTrackBean
import com.dalnora.builder.GSConstants
import com.dalnora.builder.IAnalysisDataTrack
import com.dalnora.builder.IPhoneNum
import com.dalnora.builder.IProjectName
import com.dalnora.builder.IUserId
import com.dalnora.log.GSLogUtil

class AxxBiLogService: IAxxBiLogService {
    /**
     * Does nothing; all setup goes through build.
     */
    override fun init(context: Context?) {
    }

    /**
     * Hands the app, flags, device id and key pair to a fresh Builder, and apply() comes last,
     * after every setter has run; the four callbacks are not called here, only later when the
     * logging code invokes the adapter objects.
     */
    override fun build(
        application: Application,
        appVersion: String,
        isDebug: Boolean,
        openHookBi: Boolean,
        deviceId: String,
        accessKeyId: String,
        secretKeyId: String,
        projectName: AxxCommonProjectNameCallBack,
        analysisDataTrack: AxxCommonAnalysisDataTrackCallBack,
        userId: AxxCommonUserIdCallBack,
        phoneNum: AxxCommonPhoneNumCallBack
    ) {
        Builder()
            .setContext(application)
            .setAppVersion(appVersion)
            .setDebug(isDebug)
            .setOpenHookBi(openHookBi)
            .setDeviceId(deviceId)
            .setKeyId(accessKeyId, secretKeyId)
            .setProjectName(object : IProjectName {
                override fun projectName(): String {
                    return projectName.projectName()
                }
            })
            .setAnalysisDataTrack(object : IAnalysisDataTrack {
                override fun jsonToObject(s: String?, aClass: Class<DataTrackBean>): DataTrackBean? {
                    // The builder interface allows a null JSON string while the caller's callback
                    // takes a non-null one, so null is passed on as an empty string.
                    return analysisDataTrack.jsonToObject(s ?: "", aClass)
                }
            })
            .setUserId(object : IUserId {
                override fun getUserId(): String {
                    return userId.getUserId()
                }
            })
            .setPhoneNum(object : IPhoneNum {
                override fun getPhoneNum(): String {
                    return phoneNum.getPhoneNum()
                }
            })
            .apply()
    }

    /**
     * The forwarders from here on add no checks or defaults, so all argument rules are those of
     * GSLogUtil.
     */
    override fun initLog() {
        GSLogUtil.initLog()
    }

    override fun collectLog(params: Map<String, String>) {
        GSLogUtil.collectLog(params)
    }

    override fun collectLog(pd: String, params: Map<String, String>) {
        GSLogUtil.collectLog(pd,params)
    }

    /**
     * These two map-based click overloads carry no override, so they are reachable only through
     * this concrete class, not through IAxxBiLogService.
     */
    fun collectClickLog(params: Map<String, String>) {
        GSLogUtil.collectClickLog(params)
    }

    fun collectClickLog(pd: String, params: Map<String, String>) {
        GSLogUtil.collectClickLog(pd,params)
    }

    /**
     * The three-string form sends page, click key and value; the four-string form below adds a
     * leading type.
     */
    override fun collectClickLog(pad: String, clickKey: String, value: String) {
        GSLogUtil.collectClickLog(pad,clickKey, value)
    }

    override fun collectClickLog(
        type: String,
        pad: String,
        clickKey: String,
        value: String
    ) {
        GSLogUtil.collectClickLog(type,pad,clickKey, value)
    }

    /**
     * V2 variants take an extra leading pd argument, which is passed through as is.
     */
    override fun collectClickLogV2(
        pd: String,
        pad: String,
        clickKey: String,
        value: String
    ) {
        GSLogUtil.collectClickLogV2(pd,pad,clickKey, value)
    }

    override fun collectClickLogV2(
        pd: String,
        type: String,
        pad: String,
        clickKey: String,
        value: String
    ) {
        GSLogUtil.collectClickLogV2(pd,type,pad,clickKey, value)
    }

    override fun collectPageLog(pad: String, rPad: String) {
        GSLogUtil.collectPageLog(pad,rPad)
    }

    override fun collectPageLog(pad: String, rPad: String, extParam: Map<String, String>) {
        GSLogUtil.collectPageLog(pad,rPad,extParam)
    }

    override fun collectPageLogV2(pd: String, pad: String, rPad: String) {
        GSLogUtil.collectPageLogV2(pd,pad,rPad)
    }

    override fun collectPageLogV2(
        pd: String,
        pad: String,
        rPad: String,
        extParam: Map<String, String>
    ) {
        GSLogUtil.collectPageLogV2(pd,pad,rPad,extParam)
    }

    /**
     * time is forwarded as given, with no unit conversion.
     */
    override fun collectPageRemainTime(pad: String, time: Long) {
        GSLogUtil.collectPageRemainTime(pad,time)
    }

    override fun collectPageRemainTime(
        pad: String,
        time: Long,
        extParam: Map<String, Any>
    ) {
        GSLogUtil.collectPageRemainTime(pad,time,extParam as MutableMap<String, Any>)
    }

    override fun collectPageRemainTimeV2(pd: String, pad: String, time: Long) {
        GSLogUtil.collectPageRemainTimeV2(pd,pad,time)
    }

    override fun collectPageRemainTimeV2(
        pd: String,
        pad: String,
        time: Long,
        extParam: Map<String, Any>
    ) {
        GSLogUtil.collectPageRemainTimeV2(pd,pad,time,extParam as MutableMap<String, Any>)
    }

    /**
     * The performance overloads differ by arity: (type, url, value), (type, pad, extParam) and
     * (type, url, code, value), each routed to the GSLogUtil overload with the same parameters.
     */
    override fun collectPerformanceLog(type: String, url: String, value: String) {
        GSLogUtil.collectPerformanceLog(type,url,value)
    }

    override fun collectPerformanceLog(
        type: String,
        pad: String,
        extParam: Map<String, String>
    ) {
        GSLogUtil.collectPerformanceLog(type,pad,extParam)

    }

    override fun collectPerformanceLog(
        type: String,
        url: String,
        code: String,
        value: String
    ) {
        GSLogUtil.collectPerformanceLog(type,url,code,value)

    }

    override fun collectPerformanceLogV2(
        pd: String,
        type: String,
        pad: String,
        extParam: Map<String, String>
    ) {
        GSLogUtil.collectPerformanceLogV2(pd,type,pad,extParam)

    }

    override fun collectPerformanceLogV2(
        pd: String,
        type: String,
        url: String,
        code: String,
        value: String
    ) {
        GSLogUtil.collectPerformanceLogV2(pd,type,url,code,value)

    }

    override fun clearLogs() {
        GSLogUtil.clearLogs()
    }

    /**
     * GSConstants.P may be null. In that case the refer getters return "" and setCurrRefer does
     * nothing.
     */
    override fun getPreviousRefer(): String {
        return GSConstants.P?.previousRefer ?: ""
    }


    /**
     * The value is not stored here, so a value set while P is null is lost even if P becomes
     * non-null later.
     */
    override fun setCurrRefer(currRefer: String){
        GSConstants.P?.setCurrRefer(currRefer)

    }

    override fun getCurrRefer(): String {
        return GSConstants.P?.currRefer ?: ""
    }
}
