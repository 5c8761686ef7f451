/*
 * Serializable holder of fields that are all nullable and stay null until assigned, unlike the
 * login bean's empty defaults.
 */
package com.soldador.passport.bean

import java.io.Serializable

class UserSwitchResponseBean : Serializable {
    var businessIds: String? = null
    var businessPlatform: String? = null
    var jwt: String? = null
    var gsId: String? = null
    var loginSystem: String? = null
}
