/*
 * Builds the config endpoint from a base address and stores it, at object init, in a shared list.
 */
package com.soldador.axxolcomm.olentrance

object OnLineEntranceApi {
    private var baseUrl = "https://api.learning-platform.example/"

    var amcConfig = baseUrl + "fatestone/configuration/getConfig"

    val arrayList: MutableList<String> = ArrayList()

    init {
        arrayList.add(amcConfig)
    }
}
