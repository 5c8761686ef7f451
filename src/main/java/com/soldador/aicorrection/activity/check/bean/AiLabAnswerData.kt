/*
 * Holds a url, a file key, a status defaulting to -1, a message and a list of AiLabAnswerLocation
 * results.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabAnswerData : Serializable {
    var url: String? = null
    var status: Int? = -1
    var msg: String? = null
    var fileKey: String? = null
    var location: ArrayList<AiLabAnswerLocation>? = null
}
