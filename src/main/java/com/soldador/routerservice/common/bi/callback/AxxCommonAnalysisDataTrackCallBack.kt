/*
 * Host-supplied JSON-to-object conversion whose result may be null.
 */
package com.soldador.routerservice.common.bi.callback

interface AxxCommonAnalysisDataTrackCallBack {

    fun <T> jsonToObject(json: String, clazz: Class<T>): T?

}
