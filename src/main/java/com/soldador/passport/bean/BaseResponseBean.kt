package com.soldador.passport.bean

import java.io.Serializable

/**
 * The passport service's reply: status 1 is success; on failure errorCode and errorMessage say why.
 * body stays null when the reply has none or its status is 0.
 */
class BaseResponseBean<T : Any> : Serializable {
    var status: Int? = null
    var errorCode: String? = ""
    var errorMessage: String? = ""
    var body: T? = null
}
