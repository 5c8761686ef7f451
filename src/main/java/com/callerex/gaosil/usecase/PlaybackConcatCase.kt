/*
 * Requests playback resources for several rooms in one call and regroups the reply by resolution.
 * Room and playback ids are paired into a single playbacks parameter. The reply's list holds one
 * entry per stream, each with its own resolutionRatioList. For each resolution in the first
 * stream, one DefinitionMediaResource collects the matching URL and MIME type from every stream,
 * in stream order. Success and error results are both posted through BaseUtil.H.
 */
package com.callerex.gaosil.usecase

import com.callerex.gaosil.arch.AbsUseCase
import com.callerex.gaosil.arch.EmptyRepository
import com.callerex.gaosil.model.ObtainEntity
import com.callerex.gaosil.model.media_resource.DefinitionMediaResource
import com.callerex.gaosil.model.media_resource.PlaybackMediaResource
import com.callerex.gaosil.network.HttpClient
import com.callerex.gaosil.util.BaseUtil
import com.callerex.gaosil.util.GslDataUtil
import org.json.JSONObject

class PlaybackConcatCase :
    AbsUseCase<EmptyRepository, PlaybackMediaResource, ObtainEntity<List<DefinitionMediaResource>>>(
        EmptyRepository
    ) {
    override fun execute(
        request: PlaybackMediaResource, response:
            (ObtainEntity<List<DefinitionMediaResource>>) -> Unit
    ) {
        val params = getCommonParams()
        params["token"] = request.token
        val roomIds = request.roomIds
        val playbackIds = request.playbackIds
        val builder = StringBuilder()
        val roomSize = roomIds.size
        // Ids are paired by index, so playbackIds needs at least as many entries as roomIds; rooms
        // [r1, r2] with playbacks [p1, p2] build "r1:p1,r2:p2,".
        for (i in 0 until roomSize) {
            builder.append(roomIds[i])
                .append(":")
                .append(playbackIds[i])
            builder.append(",")
        }
        // This cuts the trailing comma, so the example becomes "r1:p1,r2:p2".
        val playBackid = builder.substring(0, builder.length - 1)
        params["playbacks"] = playBackid
        // These are captured by the success lambda and stay empty unless the server explicitly
        // reports failure.
        var code: String = ""
        var message: String = ""
        HttpClient.post(
            NetConfig.instance.baseHost + "/playback/getMultiResources",
            params,
            { result ->
                val resourseList = ArrayList<DefinitionMediaResource>()
                var hasError = false
                try {
                    val jsonObject = JSONObject(result)
                    // Only the literal string "false" marks an error; a missing or different
                    // success value counts as success.
                    hasError = "false" == jsonObject.optString("success")
                    if (hasError) {
                        code = jsonObject.optString("code")
                        message = jsonObject.optString("message")
                    }
                    jsonObject.optJSONObject("data")?.optJSONArray("list")?.let { list ->
                        val labelRep = ArrayList<String>()
                        val size = list.length()
                        // Stream 0's resolutions decide which resources are built, so a resolution
                        // that appears only in later streams is ignored.
                        list.optJSONObject(0)?.optJSONArray("resolutionRatioList")?.apply {
                            // 收集第一路视频的清晰度
                            for (index in 0 until length()) {
                                optJSONObject(index)?.optString("resolution")?.let { labelRep.add(it) }
                            }
                            // Resources are built only when GslDataUtil.checkDefinitionData
                            // accepts these labels against the full list; otherwise the result
                            // stays empty.
                            if (GslDataUtil.checkDefinitionData(labelRep, list)) {
                                labelRep.forEach { resolution ->
                                    val resource = DefinitionMediaResource().apply {
                                        this.resolution = resolution
                                    }
                                    // 收集各路视频中该清晰度的信息
                                    (0 until size).forEach { i ->
                                        list.optJSONObject(i)?.optJSONArray("resolutionRatioList")?.apply {
                                            (0 until length()).forEach search@{ i ->
                                                val meta: String =
                                                    optJSONObject(i).optString("resolution")
                                                val label: String =
                                                    optJSONObject(i).optString("label")
                                                val priority: Int =
                                                    optJSONObject(i).optInt("priority")
                                                // getString throws if url or mimeType is missing;
                                                // parsing then stops in the catch, and any resources
                                                // already added are still returned.
                                                val url: String =
                                                    optJSONObject(i).getString("url")
                                                val mimetype: String =
                                                    optJSONObject(i).getString("mimeType")
                                                // A stream with two entries of the same resolution
                                                // adds both URLs, and label and priority end up from
                                                // the last matching entry.
                                                if (resolution == meta) {
                                                    resource.label = label
                                                    resource.priority = priority
                                                    resource.urls.add(url)
                                                    resource.mimeTypes.add(mimetype)
                                                }
                                            }
                                        }
                                    }
                                    // Because the resolution came from stream 0, urls usually hold
                                    // one entry per stream; with two streams, that is [url0,
                                    // url1].
                                    resourseList.add(resource)
                                }
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
                // When success is "false" the data is null and the caller relies on code and
                // message; a parse failure alone still returns the list built so far.
                BaseUtil.H.post {
                    response(
                        ObtainEntity(
                            code,
                            message, if (hasError) null else resourseList
                        )
                    )
                }
            },
            { e ->
                BaseUtil.H.post {
                    // A network failure passes the error's own code and message, with no data.
                    response(ObtainEntity(e.code, e.message, null))
                }
            })
    }
}
