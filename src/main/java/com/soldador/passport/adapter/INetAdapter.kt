/*
 * Abstracts the network layer. The two callback methods send form or JSON parameters and report
 * back through an AdapterCallback. The Synchronization variants block and return the response body
 * as a String, declaring IOException and, for JSON, JSONException.
 */
package com.soldador.passport.adapter

import com.soldador.passport.Passport
import org.json.JSONException
import java.io.IOException

interface INetAdapter {
    fun requestForm(url: String, param: Map<String, String>, adapterCallback: Passport.AdapterCallback)
    fun requestJson(url: String, param: Map<String, String>, adapterCallback: Passport.AdapterCallback)
    @Throws(IOException::class)
    fun requestFormSynchronization(url: String, param: Map<String, String>): String
    @Throws(IOException::class, JSONException::class)
    fun requestJsonSynchronization(url: String, param: Map<String, String>): String

}
