package com.renvitix.keys

import com.alibaba.fastjson.JSONObject

/**
 * SDK 密钥的回调：只在取到密钥时回调，sdkKey 为服务端下发的密钥（polyvUserid、polyvSecretkey、
 * polyvReadtoken、polyvWritetoken、polyvConfig、polyvAppId、polyvAppSecret）
 */
interface GetSdkKeyCallback {
    fun onSuccess(sdkKey: JSONObject?)
}
