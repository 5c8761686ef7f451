/*
 * Lets page script write and read string values through SharedPreferenceUtil. Both methods take
 * one JSON string in which localStorageName and localStorageKey pick the entry, and a write also
 * reads localStorageValue. A null argument does nothing, and a malformed one is ignored on write.
 */
package com.soldador.hybridcontainer.modules

import com.alibaba.fastjson.JSON
import com.solvadex.utils.SharedPreferenceUtil
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.log.LogUtil

class AXXHbdDataStorageModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdLocalStorage"
    }

    @JSMethod(uiThread = true)
    fun putDataIntoLocalStorage(params: String?) {
        LogUtil.i("$TAG --->putDataIntoLocalStorage --->params: $params")
        params?.let {
            try {
                // A field absent from the JSON reaches SharedPreferenceUtil as null, e.g.
                // {"localStorageName":"user","localStorageKey":"token"} writes a null value.
                val json = JSON.parseObject(it)
                SharedPreferenceUtil.setStringDataIntoSP(
                    json.getString("localStorageName"),
                    json.getString("localStorageKey"),
                    json.getString("localStorageValue")
                )
            } catch (e: Exception) {
            }
        }
    }

    @JSMethod(uiThread = true)
    fun getDataFromLocalStorage(
        params: String?,
        callback: CallBackFunction?
    ) {
        LogUtil.i("$TAG --->getDataFromLocalStorage --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                // The stored string goes back unchanged, as the whole reply to script.
                val stringValueFromSP = SharedPreferenceUtil.getStringValueFromSP(
                    json.getString("localStorageName"),
                    json.getString("localStorageKey")
                )
                callback?.onCallBack(stringValueFromSP)
            } catch (e: Exception) {
                // A parse or lookup failure still answers the caller, with an empty string. A null
                // params gets no reply at all.
                callback?.onCallBack("")
            }
        }
    }

}
