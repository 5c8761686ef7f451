/*
 * Holds a url, a file key, a status defaulting to -1, a message, and location as a nested list of
 * integer lists.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabCheckQrCodeData : Serializable {
    var url: String? = null
    var status: Int? = -1
    var msg: String? = null
    var fileKey: String? = null
    var location: ArrayList<ArrayList<Int>>? = null
}
