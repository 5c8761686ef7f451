/*
 * Repeats the login page config path and the agreement page addresses from LoginApi as constants,
 * without an API list.
 */
package com.soldador.login

object LoginConstant {

    const val loginPageConfig: String = "anonymous/loginpage/config"
    const val agreement_userService = "https://cdn.example/teaching/app-resource/student/agreement_userService.html"
    const val agreement_privacy = "https://cdn.example/bfe-app/app/html/agreement_privacy.html"
    const val child_agreement_privacy = "https://cdn.example/bfe-app/app/html/agreement_privacy_child.html"
}
