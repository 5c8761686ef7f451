/*
 * Holds the relative endpoint paths for login and registration, plus the agreement page addresses;
 * arrayList gathers the five paths so that LoginSDKConfig.getApis can hand them to the SDK.
 */
package com.soldador.login

object LoginApi {
    const val loginPageConfig: String = "anonymous/loginpage/config"
    const val getLoginSuccessStudentInfo: String = "student/loginSuccess/page"
    const val getUserInfoByUserId: String = "student/getUserInfoByUserId"
    const val registerSave: String = "student/register/save"
    const val registerGetValidateCode: String = "student/register/getValidateCode"


    /**
     * Built as an ArrayList because getApis casts it back to ArrayList; assigning another List
     * type here would make that cast fail.
     */
    var arrayList: List<String> = ArrayList<String>().apply {
        add(getLoginSuccessStudentInfo)
        add(loginPageConfig)
        add(getUserInfoByUserId)
        add(registerSave)
        add(registerGetValidateCode)
    }

    const val agreement_userService = "https://cdn.example/teaching/app-resource/student/agreement_userService.html"
    const val agreement_privacy = "https://cdn.example/bfe-app/app/html/agreement_privacy.html"
    const val child_agreement_userService = "https://cdn.example/bfe-app/app/html/agreement_privacy_child.html"

}
