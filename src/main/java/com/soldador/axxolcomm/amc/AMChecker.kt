/*
 * Fetches the remote configuration list for configGroup 1, keeps it in memory and answers lookups
 * by key as raw bodies, strings or string maps. check() clears the cache before sending, so until
 * the response arrives, lookups return null, "" or an empty map. On success the list is replaced.
 * If the "retrieved" string config is "true" and the current user is in that entry's whitelist,
 * all buried-point logs are uploaded. On error the failure is only logged and the list stays
 * empty.
 */
package com.soldador.axxolcomm.amc

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.base.callback.OnLineHttpResponse
import com.soldador.axxolcomm.base.callback.OnLineJsonCallBack
import com.soldador.axxolcomm.olentrance.OnLineEntranceApi
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.online.elk_log.OnlineBuriedPointCourier
import com.solvadex.net.GSRequest
import com.lzy.okgo.model.Response

object AMChecker {
    private var mConfigs = mutableListOf<AMConfigBody>()

    fun check() {
        mConfigs.clear()
        val param = AxxOlBaseRequestParams().getJson()
        param.put("configGroup", 1)

        GSRequest.startRequest(
            OnLineEntranceApi.amcConfig,
            param,
            "AmcConfig",
            object : OnLineJsonCallBack<List<AMConfigBody>>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: OnLineHttpResponse<List<AMConfigBody>>
                ) {
                    mConfigs = result.data as MutableList<AMConfigBody>
                    // The match is on the exact text "true". A missing or null entry yields "", so
                    // the upload is skipped.
                    if (getStringConfig("retrieved") == "true") {
                        // 白名单内的 配置
                        getOriginalConfig("retrieved")?.apply {
                            if (containsMe()) {
                                NGLog.d("upload all log")
                                OnlineBuriedPointCourier.getInstance().uploadAll()
                            }
                        }
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    ReportLog.error("AMC", "responseErrorMsg:${message}")
                }
            }
        )
    }

    fun getOriginalConfig(configKey: String): AMConfigBody? {
        // If keys are duplicated, the first entry in server order wins, and the same rule holds
        // for both typed getters below.
        return mConfigs.firstOrNull { it.configKey == configKey }
    }

    fun getJsonConfig(configKey: String) : Map<String, String> {
        val item = mConfigs.firstOrNull {
            it.configKey == configKey
        } ?: return emptyMap()

        // A value that is not a JSON object, for example plain "abc", gives an empty map instead
        // of an error.
        return if(item.typeEqual(CONFIG_JSON)) {
            item.getMultiValue(CONFIG_JSON)
        } else emptyMap()
    }

    fun getStringConfig(configKey: String) : String {
        val item = mConfigs.firstOrNull {
            it.configKey == configKey
        } ?: return ""

        return if(item.typeEqual(CONFIG_STRING)) {
            item.getValue(CONFIG_STRING)
        } else ""
    }
}
