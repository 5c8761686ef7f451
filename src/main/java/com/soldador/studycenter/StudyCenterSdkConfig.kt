package com.soldador.studycenter

import com.soldador.axxolcomm.OnLineSDKConfig

/**
 * The study centre's SDK config (OnLineRouterPath.SCenter_SDK): the requests to its APIs carry the online
 * headers (token, app, device and student).
 */
class StudyCenterSdkConfig : OnLineSDKConfig {

    override fun getApis(): ArrayList<String> {
        return StudyCenterApi.arrayList as ArrayList<String>
    }

    override fun configSdkName(): String {
        return "StudyCenter"
    }
}
