/*
 * Response envelope with a code defaulting to -1, a message and a list of AiLabCheckQrCodeData
 * entries.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabCheckQrCodeBean : Serializable {
    var code: Int? = -1
    var msg: String? = null
    var data: ArrayList<AiLabCheckQrCodeData>? = null
}
