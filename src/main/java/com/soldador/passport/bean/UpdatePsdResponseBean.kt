package com.soldador.passport.bean

import java.io.Serializable

/**
 * The outcome of a password change: status 1 when it was changed, msg says what happened.
 */
class UpdatePsdResponseBean : Serializable {
    var msg: String? = ""
    var status: Int? = -1
}
