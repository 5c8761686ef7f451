/*
 * When SDK keys arrive, hands the polyvConfig string from the JSON to the Polyv client singleton.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.easefun.polyvsdk.PolyvSDKClient

class PolyvConfigCallback : GetSdkKeyCallback {
    override fun onSuccess(sdkKey: JSONObject?) {
        // A null sdkKey passes null to setConfig, and a null client instance skips the call.
        PolyvSDKClient.getInstance()?.setConfig(sdkKey?.getString("polyvConfig"))
    }
}
