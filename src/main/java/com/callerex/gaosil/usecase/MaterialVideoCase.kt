/*
 * Builds the request parameters that every use case shares: a fresh requestId, a fixed sdkType and
 * the SDK appId.
 */
package com.callerex.gaosil.usecase

import java.util.UUID

private const val ERROR_NET = "-1"
private const val PALYBACK_GET_MULTI_RESOURCE_URL = "/playback/getMultiResources"
private const val VIDEO_GET_MULTI_RESOURCE_URL = "/video/getMultiResources"

internal fun getCommonParams(): HashMap<String, String> {
    val params = HashMap<String, String>()
    params["requestId"] = randomUUID()
    params["sdkType"] = "3"
    params["appId"] = LiveSdk.appId
    return params
}

fun randomUUID(): String {
    var uuid = "111111AAAAAA222222BBBBBB"
    try {
        // This gives a 32-character hex string, because the dashes of the standard UUID form are
        // removed.
        uuid = UUID.randomUUID().toString().replace("-", "")
    } catch (ignore: Exception) {
    }
    return uuid
}
