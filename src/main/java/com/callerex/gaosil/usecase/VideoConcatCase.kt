/*
 * Fetches playable resources for a multi-segment video and groups them by resolution. The request
 * token and the comma-joined video ids are posted to the getMultiResources endpoint. The success
 * callback parses the JSON into one DefinitionMediaResource per resolution, and each one holds
 * every segment's url and mime type in segment order. The result, or the transport error's code
 * and message, is handed to the caller through BaseUtil.H.post.
 */
package com.callerex.gaosil.usecase

import com.callerex.gaosil.arch.AbsUseCase
import com.callerex.gaosil.arch.EmptyRepository
import com.callerex.gaosil.model.ObtainEntity
import com.callerex.gaosil.model.media_resource.DefinitionMediaResource
import com.callerex.gaosil.model.media_resource.VideoMediaResource
import com.callerex.gaosil.network.HttpClient
import com.callerex.gaosil.util.BaseUtil
import com.callerex.gaosil.util.GslDataUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 分段拼接视频信息获取
 */
class VideoConcatCase : AbsUseCase<EmptyRepository, VideoMediaResource, ObtainEntity<List<DefinitionMediaResource>>>(EmptyRepository) {

    override fun execute(request: VideoMediaResource, response: (obtain: ObtainEntity<List<DefinitionMediaResource>>) -> Unit) {

        val params = getCommonParams()
        params["token"] = request.token

        // The id list is built with a trailing comma that the substring below drops, so ids a and
        // b become "a,b," and then "a,b".
        val sbuilder = StringBuilder()
        for (vid in request.videoIds) {
            sbuilder.append(vid)
            sbuilder.append(",")
        }
        val videoids = sbuilder.substring(0, sbuilder.length - 1)
        params["videoIds"] = videoids

        // The success callback captures and writes these, so they keep their empty defaults unless
        // the server reports failure.
        var rCode: String = ""
        var rMessage: String = ""

        HttpClient.post(NetConfig.getInstance().baseHost + "/video/getMultiResources", params, {

            // Any exception while parsing lands in the empty catch, and resources added before it
            // are still delivered.
            val resultData = ArrayList<DefinitionMediaResource>()
            var isOK = false
            try {
                val responseObj = JSONObject(it)
                val result = responseObj.optString("success")
                // true when the server explicitly reports a failure
                isOK = "false" == result
                if (isOK) {
                    rCode = responseObj.optString("code")
                    rMessage = responseObj.optString("message")
                }
                val dataObj = responseObj.optJSONObject("data")
                if (dataObj != null) {
                    val videoResourceResponseList = dataObj.optJSONArray("videoGetResourcesResponseList")
                    if (videoResourceResponseList != null) {
                        // The first segment's resolutions form the candidate list; a missing first
                        // entry or resolution list throws here and yields an empty result.
                        val resourceRatioList = ArrayList<String>()
                        val videoNum = videoResourceResponseList.length()
                        val firstObj = videoResourceResponseList.optJSONObject(0)
                        val firstSourceRatioArray: JSONArray? = firstObj?.optJSONArray("resolutionRatioList") ?: throw NullPointerException()
                        val count = firstSourceRatioArray?.length()
                        if (count != null) {
                            (0 until count).forEach { j ->
                                val obj = firstSourceRatioArray?.optJSONObject(j)
                                val resolution = obj?.optString("resolution")
                                if (null != resolution) {
                                    resourceRatioList.add(resolution)
                                }
                            }
                        }
                        // Resources are built only when GslDataUtil.checkDefinitionData accepts
                        // the candidate list against the segment array.
                        if (GslDataUtil.checkDefinitionData(resourceRatioList, videoResourceResponseList)) {
                            for (j in 0 until resourceRatioList.size) {
                                val resString = resourceRatioList.get(j)
                                val resource = DefinitionMediaResource()
                                resource.resolution = resString
                                // Every segment is scanned for entries matching this resolution,
                                // so two segments that each offer 720p give one resource with two
                                // urls in segment order; label and priority come from the last
                                // match.
                                for (k in 0 until videoNum) {
                                    val obj = videoResourceResponseList.optJSONObject(k)
                                    val resourceArray = obj?.optJSONArray("resolutionRatioList")
                                    if (null != resourceArray) {
                                        val rLength = resourceArray.length()
                                        for (h in 0 until rLength) {
                                            val resolution = resourceArray.optJSONObject(h).optString("resolution")
                                            val label = resourceArray.optJSONObject(h).optString("label")
                                            val priority = resourceArray.optJSONObject(h).optInt("priority")
                                            // getString throws when url or mimeType is absent,
                                            // which ends parsing through the catch below.
                                            val url = resourceArray.optJSONObject(h).getString("url")
                                            val mimeType = resourceArray.optJSONObject(h).getString("mimeType")
                                            if (resString == resolution) {
                                                resource.label = label
                                                resource.priority = priority
                                                resource.urls.add(url)
                                                resource.mimeTypes.add(mimeType)
                                            }
                                        }
                                    }
                                }
                                resultData.add(resource)
                            }
                        }
                    }
                }
            } catch (e: Exception) {

            }

            BaseUtil.H.post {
                // A failure reported by the server gives null data; otherwise the collected list,
                // possibly empty, is returned.
                response(ObtainEntity<List<DefinitionMediaResource>>(rCode, rMessage, if (isOK) null else resultData))
            }
        }, { e ->
            BaseUtil.H.post {
                // Transport errors pass on the error's own code and message, with no data.
                response(ObtainEntity<List<DefinitionMediaResource>>(e.code, e.message, null))
            }
        })
    }
}
