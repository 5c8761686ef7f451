package com.soldador.passport.bean

import java.io.Serializable

/**
 * The refreshed pair: ptoken is the new short token, refreshToken the new long one.
 */
class RefreshResponseBean : Serializable {
    var ptoken: String? = ""
    var refreshToken: String? = ""
}
