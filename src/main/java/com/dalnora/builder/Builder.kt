/*
 * Wraps a LogParams so it can be configured with chained calls. Each setter writes one value into
 * P and returns the same Builder. apply() then hands off to LogParams.apply(), which reads the
 * context, hook flag, project name and parser that were set. Because of that, apply() must be the
 * last call in the chain.
 */
package com.dalnora.builder

import android.app.Application
import java.io.Serializable

class Builder(val P: LogParams = LogParams()) : Serializable {

    /**
     * Hook registration in LogParams needs an Application. A null context also skips reading
     * dataTrack.json.
     */
    fun setContext(context: Application?): Builder {
        P.context = context
        return this
    }

    /**
     * Screen size, the hook registration and the dataTrack parse all happen here, once. Setters
     * called later still change P but do not redo these steps.
     */
    fun apply() {
        P.apply()
    }

    /**
     * 是否开启debug
     */
    fun setDebug(debug: Boolean?): Builder {
        P.debug = debug
        return this
    }

    /**
     * 是否开启Hook自动埋点
     */
    fun setOpenHookBi(openHookBi: Boolean?): Builder {
        // openHookBi is private in LogParams, so it can only be changed through
        // LogParams.setOpenHookBi.
        P.setOpenHookBi(openHookBi)
        return this
    }

    /**
     * 是用户id
     */
    fun setUserId(uid: IUserId?): Builder {
        P.userId = uid
        return this
    }

    /**
     * 是用户手机号码
     */
    fun setPhoneNum(phone: IPhoneNum?): Builder {
        P.phoneNum = phone
        return this
    }

    /**
     * 是版本
     */
    fun setAppVersion(appVersion: String?): Builder {
        P.appVersion = appVersion
        return this
    }

    /**
     * 是实现了项目名称的契约
     */
    fun setProjectName(projectName: IProjectName?): Builder {
        // Its projectName() must equal the pd value in dataTrack.json, or apply() throws.
        P.projectName = projectName
        return this
    }

    /**
     * 是实现了AnalysisDataTrack
     */
    fun setAnalysisDataTrack(analysisDataTrack: IAnalysisDataTrack?): Builder {
        // Parses dataTrack.json. If it is unset while a context is present, dataTrack stays null
        // and apply() throws.
        P.analysisDataTrack = analysisDataTrack
        return this
    }

    /**
     * 是设备的deviceId
     */
    fun setDeviceId(deviceId: String?): Builder {
        P.deviceId = deviceId
        return this
    }

    /**
     * @param accessKeyId AccessKeyId
     * @param secretKeyId SecretKeyId
     * PS:设置KeyId
     */
    fun setKeyId(accessKeyId: String?, secretKeyId: String?): Builder {
        // Both ids are replaced together, even when one argument is null.
        P.setKeyId(accessKeyId, secretKeyId)
        return this
    }

}
