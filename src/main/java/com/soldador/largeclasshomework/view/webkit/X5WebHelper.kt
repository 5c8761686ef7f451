/*
 * Serves network requests that page script sends through a JS prompt. The prompt text is parsed as
 * JSON holding "method", "url" and "requestParam", and the request is sent. The prompt is answered
 * with the response body, or with an empty string on any failure. One callback object passes each
 * outcome to both the prompt result and the optional WebPromptCallback, so page script and native
 * code get the same answer.
 */
package com.soldador.largeclasshomework.view.webkit

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.base.net.extention.GSReqJsonStrExtension
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ToastUtil
import com.lzy.okgo.model.Response
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import java.util.HashMap

object X5WebHelper {
    @JvmStatic
    fun handleH5NetworkReq(param: String?, jsPromptResult: JsPromptResult?, webPromptCallback: X5WebViewProvider.WebPromptCallback?) {
        try {
            val jsonObject: JSONObject = JSON.parseObject(param)
            val method: String? = jsonObject.getString("method")
            // The callback is built before the url check so that both request branches share it;
            // on error the page receives an empty string, not the message.
            val gsCallback: GSStringCallback = object : GSStringCallback() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                    LogUtils.d("gsFetch->success, result = $result")
                    jsPromptResult?.confirm(result)
                    webPromptCallback?.reqSuccess(response, code, result)
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    LogUtils.e("gsFetch->failed, code = $code message = $message")
                    jsPromptResult?.confirm("")
                    webPromptCallback?.reqErr(response, code, message)
                    ToastUtils.showShort(if (message.isNullOrEmpty()) "请求错误" else message)
                }
            }
            val url: String? = jsonObject.getString("url")
            // An absent or empty url answers the prompt at once, so the page script is not left
            // waiting.
            if (url == null || "" == url) {
                jsPromptResult?.confirm("")
                ToastUtil.showToast("request url should not be null!")
                return
            }
            val params: JSONObject? = jsonObject.getJSONObject("requestParam")
            when (method) {
                "0" -> {
                    val reqParam: HashMap<String, String> = HashMap()
                    // Null or empty keys are dropped and each value becomes its toString text; if
                    // requestParam is missing, params!! throws and the catch below answers the
                    // prompt with an empty string.
                    for ((key, value) in params!!.entries) {
                        if (key != null && "" != key) {
                            reqParam[key] = value.toString()
                        }
                    }
                    GSRequest.startRequest(url, 0, AxxOlBaseRequestParams().getJson(reqParam), gsCallback)
                }
                "1" -> GSReqJsonStrExtension.startRequest(url, AxxOlBaseRequestParams().getJson(params).toJSONString(), "lgHomework_h5Req", gsCallback)
                else -> jsPromptResult?.confirm("")
            }

        } catch (e: Exception) {
            jsPromptResult?.confirm("")
            ToastUtil.showToast("请求错误: " + e.message)
            e.printStackTrace()
        }
    }
}
