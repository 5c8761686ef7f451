/*
 * Serializable login-page switch flags; register starts null, one-click starts at 0.
 */
package com.soldador.login.entity

import java.io.Serializable

class LoginPageConfigBean : Serializable {
    var registerButtonSwitch: Int? = null

    var oneClickLoginButtonSwitch: Int? = 0
}
