/*
 * Declares the BI logging contract, exposed as an ARouter IProvider. It is set up once through
 * build, whose callbacks let the implementation later fetch the project name, user id, phone
 * number and JSON conversion from the host. Pages bracket their lifetime with initLog and
 * clearLogs, log clicks before page jumps and report stay time from onDestroy. Overloads add a
 * type string or an extParam map, and each V2 form puts a pd string first.
 */
package com.soldador.routerservice.common.bi

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider
import com.soldador.routerservice.common.bi.callback.AxxCommonAnalysisDataTrackCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonPhoneNumCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonProjectNameCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonUserIdCallBack

interface IAxxBiLogService : IProvider {
    /**
     * 1、项目接入BI日志收集
     * 注意：应用生命周期内，只调此方法
     * 注意：以下参数必须填写，否者会影响功能使用
     */
    fun build(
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
    )

    /**
     * 2、业务页面中初始化BI日志相关信息
     */
    fun initLog()

    /**
     * 3、业务页面中清除BI日志相关信息
     * 注意：离开页面（退出时）时调用此方法
     */
    fun clearLogs()


    /**
     * Paired with setCurrRefer and getPreviousRefer; all three use non-null strings, so an
     * implementation must return a value even before any refer has been set.
     */
    fun getCurrRefer(): String

    fun getPreviousRefer(): String

    fun setCurrRefer(currRefer: String)

    /**
     * 整个应用生命周期中，需要在代码中添加 采集页面点击事件 log的地方调用此方法。（1页面点击，2弹框点击，3悬浮点击。。）
     * 点击事件可以发生在： Activity 或者 Fragment 的页面中
     */
    fun collectClickLog(pad: String, clickKey: String, value: String)

    /**
     * Adds a leading type string to the three-argument form, such as the page, dialog or floating
     * click kinds listed above.
     */
    fun collectClickLog(type: String, pad: String, clickKey: String, value: String)

    /**
     * Takes the same arguments as collectClickLog with pd put first; the five-argument overload
     * below also adds type.
     */
    fun collectClickLogV2(
            pd: String,
            pad: String,
            clickKey: String,
            value: String
    )

    fun collectClickLogV2(
            pd: String,
            type: String,
            pad: String,
            clickKey: String,
            value: String
    )

    /**
     * 整个应用生命周期中，需要在代码中添加 采集页面（跳转）log的地方调用此方法。（页面跳转）
     * 注意：在调用此方法前，必须先调用 collectClickLog() 完该方法。
     * 传入参数有效性，由该场景的调用者自行决定
     */
    fun collectPageLog(pad: String, rPad: String)

    /**
     * Here extParam maps String to String, whereas the extParam of collectPageRemainTime accepts
     * Any values.
     */
    fun collectPageLog(pad: String, rPad: String, extParam: Map<String, String>)

    /**
     * Takes the same arguments as collectPageLog with pd put first, and is still called after the
     * click log.
     */
    fun collectPageLogV2(
            pd: String,
            pad: String,
            rPad: String
    )

    fun collectPageLogV2(
            pd: String,
            pad: String,
            rPad: String,
            extParam: Map<String, String>
    )

    /**
     * 在每个页面的 onDestroy() 方法中需要传相关参数
     */
    fun collectPageRemainTime(
            pad: String,
            time: Long
    )

    /**
     * 在每个页面的 onDestroy() 方法中需要传相关参数
     */
    fun collectPageRemainTime(
            pad: String,
            time: Long,
            extParam: Map<String, Any>
    )

    /**
     * Takes the same arguments as collectPageRemainTime with pd put first, and is likewise meant
     * for onDestroy.
     */
    fun collectPageRemainTimeV2(
            pd: String,
            pad: String,
            time: Long
    )

    fun collectPageRemainTimeV2(
            pd: String,
            pad: String,
            time: Long,
            extParam: Map<String, Any>
    )

    /**
     * @param params  extParam
     * 整个应用生命周期中，需要在代码中添加 bi日志 的地方调用此方法 例如：异常日志、
     */
    fun collectLog(pd: String, params: Map<String, String>)

    /**
     * @param params  extParam
     */
    fun collectLog(params: Map<String, String>)

    /**
     * 可以监控的数据如下：
     * ——记录http请求（业务请求）错误时间，参考字段：//1
     * ——http请求（业务请求）失败时间，参考字段：//2
     * ——http请求（业务请求）超时时间，参考字段：//3
     * ——http请求（业务请求）请求时间，参考字段： //4
     * ——记录webview渲染错误时间，参考字段：//5
     * ——webview渲染时间，参考字段：//6
     * 例如记录http请求时间：collectPerformanceLog(type, url, http_code, responseTime);
     * 问题定位方式：通过应用中设备的版本分布，来定位问题，如果是通过更新才可以安装的应用，
     * 可从版本末尾回找几个版本，快速定位到这几个版本中的问题设备。
     */
    fun collectPerformanceLog(
            type: String,
            url: String,
            code: String,
            value: String
    )

    /**
     * Drops code from the four-argument form; type should be one of the AxxBiLogPerformanceType
     * strings.
     */
    fun collectPerformanceLog(
            type: String,
            url: String,
            value: String
    )

    /**
     * Overload resolution tells this apart from the three-string form only by the type of the
     * third argument, a Map versus a String.
     */
    fun collectPerformanceLog(
            type: String,
            pad: String,
            extParam: Map<String, String>
    )

    /**
     * Takes the same arguments as the four-argument collectPerformanceLog with pd put first.
     */
    fun collectPerformanceLogV2(
            pd: String,
            type: String,
            url: String,
            code: String,
            value: String
    )

    /**
     * Takes the same arguments as the extParam performance overload with pd put first.
     */
    fun collectPerformanceLogV2(
            pd: String,
            type: String,
            pad: String,
            extParam: Map<String, String>
    )

}
