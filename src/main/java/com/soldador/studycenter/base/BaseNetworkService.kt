/*
 * Sends POST requests through OkGoRequest.startRequest on the IO dispatcher, in one of three
 * request types chosen by the calling method. Every method returns the parsed response unchanged,
 * and a failed one is first logged through reportError, so callers must still check isSuccess
 * themselves. All methods are open, so subclasses can replace the logging or the request path.
 */
package com.soldador.studycenter.base

import com.soldador.studycenter.data.HttpResponseParse
import com.soldador.studycenter.mvp.dao.OkGoRequest
import com.soldador.studycenter.utils.SCReportLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

open class BaseNetworkService {

    /**
     * Builds one JSON log entry from the url, the params and the response's toString(), so what
     * the logged result shows depends on HttpResponseParse's toString.
     */
    open fun <T> reportError(url: String, params: Map<String, String>, response: HttpResponseParse<T>) {
        val logJson = JSONObject()
        logJson.put("url", url)
        logJson.put("params", params)
        logJson.put("result", response.toString())
        SCReportLog.error("BaseNetworkService", logJson.toString())
    }

    /**
     * The tag is passed straight to startRequest and is "default" unless the caller gives one.
     */
    open suspend fun <T> postNetDataByForm(
        url: String,
        params: Map<String, String>,
        clazz: Class<T>,
        tag: String = "default"
    ): HttpResponseParse<T> = withContext(Dispatchers.IO) {
        // request type 1: form post
        val response = OkGoRequest.startRequest(url, 1, params, clazz, tag)
        // Only a failed response is reported, and it is still returned to the caller afterwards.
        if (!response.isSuccess) {
            reportError(url, params, response)
        }

        response
    }

    open suspend fun <T> postNetDataByJson(
        url: String,
        params: Map<String, String>,
        clazz: Class<T>,
        tag: String = "default"
    ): HttpResponseParse<T> = withContext(Dispatchers.IO) {
        // request type 2: JSON post
        val response =
            OkGoRequest.startRequest(url, 2, params, clazz, tag)
        if (!response.isSuccess) {
            reportError(url, params, response)
        }

        return@withContext response
    }

    open suspend fun <T> postNetDataByObjJson(
        url: String,
        params: Map<String, String>,
        clazz: Class<T>,
        tag: String = "default"
    ): HttpResponseParse<T> = withContext(Dispatchers.IO) {
        // request type 3: JSON object post
        val response =
            OkGoRequest.startRequest(url, 3, params, clazz, tag)
        if (!response.isSuccess) {
            reportError(url, params, response)
        }

        return@withContext response
    }

}
