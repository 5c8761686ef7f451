/*
 * Handles login and logout behind ILoginService. login wraps the student id in a
 * LoginSuccessRequest, converts it to a string under the param key and posts it to
 * student/loginSuccess, passing success or failure to the caller's LoginCallBack. loginOut starts
 * a passport logout, then clears SDK login state, opens the login route and finishes tracked
 * activities. No state is kept between calls.
 */
package com.soldador.login.router

import android.app.Activity
import android.content.Context
import com.soldador.login.entity.LoginSuccessRequest
import com.soldador.passport.Passport
import com.soldador.passport.PassportAPI
import com.soldador.passport.bean.BaseResponseBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService
import com.solvadex.routers.login.callback.LoginCallBack
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.ToastUtil
import com.brararel.SDKConfig
import com.brararel.bean.StudentInfoBody
import com.lzy.okgo.model.Response
import java.io.IOException

class LoginService : ILoginService {
    override fun login(mUserId: String, callback: LoginCallBack) {
        val map = HashMap<String, Any>()
        val loginRequest = LoginSuccessRequest()
        loginRequest.studentId = mUserId
        try {
            // If conversion throws IOException, the trace is printed and the request still goes
            // out without a param entry.
            map["param"] = GSRequest.getConverterFactory().ObjectToStringConverter().convert(loginRequest)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        GSRequest.startRequest("student/loginSuccess", map, object : GSJsonCallback<StudentInfoBody>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<StudentInfoBody>) {
                // The caller gets the response wrapper's toString form, not the parsed body.
                callback.onResponseSuccess(response, code, result.toString())
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String) {
                // Errors reach the callback first, then are also shown as a toast.
                callback.onResponseError(response, code, message)
                ToastUtil.showToast("" + message)
            }

        })
    }

    override fun loginOut(activity: Activity) {
        val passport = PassportAPI.getInstance()
        // Both callbacks are empty, so the logout result is ignored and local sign-out runs either
        // way.
        passport.logOutApp(object : Passport.Callback<String> {
            override fun onSuccess(response: BaseResponseBean<String>) {}
            override fun onError(message: String?, code: Int?) {

            }
        })
        SDKConfig.exitLogin()
        // The login route is opened before this activity and all others tracked by
        // ActivityCollector are finished.
        AxxRouter.navigation("/login/LoginActivity")
        ActivityCollector.getInstance().finishActivity(activity)
        ActivityCollector.getInstance().finishAllActivity()
    }

    override fun init(context: Context?) {


    }
}
