/*
 * Wraps the follow-read homework HTTP calls as static functions that report through
 * OnServerCallback: a parsed bean or a string goes to onOK, and a code with a message goes to
 * onError. Request parameters are read from LCSpConfig at call time. Voice upload is a two-step
 * chain: handleVoice fetches an upload token and passes it to updateVoice, which uploads the file
 * at the evaluator's voice URL. requestReciteSignature stores authorization on that same
 * evaluator. On failure it retries once through errRetry and the shared
 * isFirstRequestReciteSignature flag.
 */
package com.soldador.largeclasshomework.base.service.net

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.base.net.callback.LCGroupJsonCallback
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import com.soldador.largeclasshomework.mvp.model.entity.ReciteSignatureBean
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.online.elk_log.OnlineBuriedPointCourier
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.utils.upload.Upload
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import org.json.JSONArray
import org.json.JSONObject

class FollowReadService {

    companion object {

        /**
         * 获取跟读接口数据
         *
         * @param callback
         */
        fun getFollowReadData(callback: OnServerCallback) {
            val reqParams = HashMap<String, String>()
            reqParams["courseId"] = LCSpConfig.courseId
            reqParams["diyLessonId"] = LCSpConfig.DIYLessonId
            reqParams["axgStudentId"] = LCSpConfig.stUid
            // paperId is optional: a blank value leaves the key out rather than sending an empty
            // string.
            val paperId = LCSpConfig.paperId
            if (paperId.isNotBlank()) {
                reqParams["paperId"] = paperId
            }
            GSRequest.startRequest(LargeClassHomeworkApi.FOLLOW_VOICE, 2, AxxOlBaseRequestParams().getJson(reqParams),
                object : LCGroupJsonCallback<FollowReadBean>() {
                    override fun onStart(request: Request<String?, out Request<Any?, Request<*, *>>?>?) {
                        super.onStart(request)
                        // Sets the JSON content type on this request before it is sent, since the
                        // parameters are a JSON string.
                        request!!.headers("Content-Type", "application/json")
                    }
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<FollowReadBean>) {
                        // A null body, for example from an empty or unconvertible body field in
                        // LCGroupJsonCallback, is turned into onError(-1), so onOK here only ever
                        // receives a bean.
                        if (result.body != null) {
                            callback.onOK(result.body)
                        } else {
                            callback.onError(-1, "数据加载失败")
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        callback.onError(code, message)
                        logHttpE("lcHomework_follow_answer_req_detail", mUrl, reqParams.toString(), mResponse, "$code")
                    }
                })
        }

        /**
         *  更新token 并上传音频
         */
        fun handleVoice(callback: OnServerCallback) {
            // Success needs code SUCCESS and a data object; data.token goes straight to
            // updateVoice, so the callback is answered by the upload, not by this request.
            GSRequest.startRequest(LargeClassHomeworkApi.NEW_UPDATE_EVELUATE_RECORD, AxxOlBaseRequestParams().getJson(), "handleVoice",
                object : LCStringCallback() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
                        try {
                            val responseJson = JSONObject(s)
                            if (responseJson.optString("code") == "SUCCESS" && responseJson.has("data")) {
                                val dataObj = responseJson.getJSONObject("data")
                                // optString gives an empty string when token is missing, and the
                                // upload is still attempted with it.
                                val token = dataObj.optString("token")
                                updateVoice(token, callback) // 上传音频
                            } else {
                                callback.onError(code, "网络异常")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onError(code, "跟读语音题,数据解析异常")
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
                        callback.onError(code, message)
                    }
                })
        }

        /**
         * 上传音频
         */
        fun updateVoice(updateToken: String, callback: OnServerCallback) {
            // Set on success so that a later uploadError for the same upload does not also call
            // onError.
            var isSuccess = false
            val evaluate = LCSpConfig.getEvaluate()
            // Uploads the file at the evaluator's voice URL; if getEvaluate returns null, the path
            // passed is null.
            Upload.upload(0, updateToken, evaluate?.getVoiceUrl(), false, false,
                object : Upload.UploadListener {
                    override fun uploadSuccess(vararg urls: String?) {
                        isSuccess = true
                        // The caller receives the second entry in urls; a null entry becomes an
                        // empty string.
                        val voiceUrl = urls[1]
                        callback.onOK(voiceUrl ?: "")
                    }

                    override fun uploadError() {
                        if (isSuccess) {
                            return
                        }
                        callback.onError(-1, "上传音频接口异常")
                    }
                })
        }

        /**
         * 请求音频得分
         * @param voiceData
         * @param callback
         */
        fun getAIScore(voiceData: String, callback: OnServerCallback) {
            val requestParams = HashMap<String, String>()
            requestParams["voiceData"] = voiceData
            // Sends voiceData as the only business parameter, alongside the base parameters from
            // AxxOlBaseRequestParams.
            GSRequest.startRequest(LargeClassHomeworkApi.AI_SCORE, 2, AxxOlBaseRequestParams().getJson(requestParams), "getAIScore",
                object : LCStringCallback() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
                        try {
                            val responseJson = JSONObject(s)
                            if (responseJson.optString("code") == "SUCCESS" && responseJson.has("data")) {
                                val dataObj = responseJson.getJSONObject("data")
                                // optInt returns 0 when score is missing or not numeric, so a
                                // SUCCESS reply with an empty data object reports "0", while a
                                // score of 87 is reported as "87".
                                val scoreInt = dataObj.optInt("score")
                                callback.onOK(scoreInt.toString())
                            } else {
                                callback.onError(code, "网络异常")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onError(code, "数据解析异常")
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
                        callback.onError(code, message)
                    }
                })
        }

        /**
         * 提交作答
         * @param callback OnServerCallback
         */
        fun submitResult(resultList: Map<String?, FollowReadResultBean?>, callback: OnServerCallback) {
            // The base parameters are extended in place: the homework id, one data entry per map
            // value, then paperId if it is present.
            val params = AxxOlBaseRequestParams().getJson()
            params.put("voiceHomeworkId", LCSpConfig.homeworkId)
            val dataArr = JSONArray()
            // Keys are ignored; array order follows the map's iteration order, and each entry
            // carries its own index field.
            resultList.values.forEach {
                val data = JSONObject()
                // org.json drops a key whose value is null, so a null bean yields an empty object
                // and null fields are left out.
                data.put("questionParentId", it?.questionParentId)
                data.put("questionId", it?.questionId)
                data.put("answerUrl", it?.answerUrl)
                data.put("score", it?.score)
                data.put("index", it?.index)
                dataArr.put(data)
            }
            params.put("data", dataArr)
            val paperId = LCSpConfig.paperId
            if (paperId.isNotBlank()) {
                params.put("paperId", paperId)
            }
            GSRequest.startRequest(LargeClassHomeworkApi.COMMIT_VOICE_ANSWER, params, "submit", object : LCStringCallback() {
                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    // The full request JSON and the error message go to the error log before the
                    // caller is told.
                    OnlineBuriedPointCourier.getInstance().error("lcHomework_follow_answer_submit", "reqParams = $params , errInfo = $message")
                    callback.onError(code, message)
                }

                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        // Only the code field is checked; on SUCCESS the caller gets the string
                        // "true", and any other code gives onError(-1).
                        if (jsonObject.optString("code") == "SUCCESS") {
                             callback.onOK("true")
                        } else {
                            callback.onError(-1, "网络异常")
                        }
                    } catch (e: Exception) {
                        callback.onError(code, "数据解析异常")
                        e.printStackTrace()
                    }
                }
            })
        }

        /**
         * 请求先声鉴权数据
         */
        fun requestReciteSignature() {
            //先声鉴权接口
            val params = HashMap<String, String>()
            // Has no callback parameter: the result is stored on the evaluator rather than
            // returned.
            params["axgStudentId"] = LCSpConfig.stUid
            GSRequest.startRequest(LargeClassHomeworkApi.RECITESIGNATURE, 2,
                AxxOlBaseRequestParams().getJson(params), object : LCGroupJsonCallback<ReciteSignatureBean>() {

                override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<ReciteSignatureBean>) {
                    ReportUtil.log2("lcHomework_作业跟读", "先声鉴权接口，onResponseSuccess")
                    val body = result.body
                    // A null body counts as a failure and goes through the same single retry as a
                    // network error.
                    if (body == null) {
                        errRetry()
                        return
                    }
                    // Resets the retry flag so that a later failure may again retry once.
                    isFirstRequestReciteSignature = true
                    // Stores the warrant id, expiry and user id on the evaluator if one exists; a
                    // missing warrant id becomes an empty string and a missing expiry becomes 0.
                    LCSpConfig.getEvaluate()?.setAuthInfo(body.warrant_id ?: "", body.expire_at?.toLong() ?: 0, STBaseConstants.userId)
                    ReportUtil.log2("lcHomework_作业跟读", "先声鉴权接口，followreadxs_先声鉴权Success: warrant_id=${body?.warrant_id};expire_at=${body?.expire_at}")
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    ReportUtil.log2("lcHomework_作业跟读", "先声鉴权接口，onResponseError，code=$code,message=$message")
                    errRetry()
                }
            })
        }

        /**
         * Shared by all calls: true means the next failure may retry; it is cleared while a retry
         * is in flight.
         */
        var isFirstRequestReciteSignature = true
        /**
         * 先声鉴权接口请求错误时
         */
        internal fun errRetry() {
            // Trace: the first failure sees true, sets false and requests again; if that also
            // fails, it sees false, resets to true and stops, so one round makes at most two
            // requests.
            if (isFirstRequestReciteSignature) {
                isFirstRequestReciteSignature = false
                requestReciteSignature()
            } else {
                isFirstRequestReciteSignature = true
            }
        }

    }

}
