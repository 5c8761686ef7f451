package com.callerex.gsl.gsl_saas.plugin.signin

/** A student's sign-in answer (signal 1010302): the sign-in, who, and 1 signed / 0 not. */
class SignInResult {
    var signInId: String? = null
    var userId: String? = null
    var userName: String? = null
    var signed: Int = 0
}
