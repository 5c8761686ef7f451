/*
 * Serializable holder of login result fields, each defaulting to an empty string rather than null.
 */
package com.soldador.passport.bean

import java.io.Serializable

class LoginResponseBean : Serializable {
    var axxProof: String = ""
    var businessUserId: String = ""
    var refreshToken: String = ""
    var gsId: String = ""
}
