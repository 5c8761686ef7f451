/*
 * When SDK keys arrive, reads the Polyv user id, secret key, read token and write token from the
 * JSON and registers all four with the Polyv client singleton.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.easefun.polyvsdk.PolyvSDKClient

class PolyvSettingsCallback : GetSdkKeyCallback {
    override fun onSuccess(sdkKey: JSONObject?) {
        // With a null sdkKey all four arguments are null, and a null client instance skips the
        // call.
        PolyvSDKClient.getInstance()?.settingsWithUserid(
            sdkKey?.getString("polyvUserid"),
            sdkKey?.getString("polyvSecretkey"),
            sdkKey?.getString("polyvReadtoken"),
            sdkKey?.getString("polyvWritetoken")
        )
    }
}
