package com.soldador.login.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.soldador.login.LoginApi
import com.soldador.login.LoginSDKConfig
import com.soldador.login.R
import com.soldador.login.entity.StudentInfoBody
import com.soldador.login.event.LoginEventType
import com.soldador.passport.Passport
import com.soldador.passport.PassportAPI
import com.soldador.passport.bean.BaseResponseBean
import com.soldador.passport.bean.LoginResponseBean
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.routers.AppRouterPath
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.LoginRouterPath
import com.solvadex.routers.login.ILoginService
import com.solvadex.routers.login.callback.LoginCallBack
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * The sign-in page (/login/LoginActivity). One-key sign-in opens when the phone offers it; otherwise
 * the phone number with a password, or with an SMS code. After the passport sign-in the account's
 * students are read: a weak password is changed first (/login/updateWeakPassword), several students
 * go to the list (/login/UserListActivity), a single one is signed in at once (enter).
 */
class LoginActivity : BaseActivity() {
    private var byCode = false
    /** The password of this sign-in, for the weak-password change; "" for the other ways. */
    private var password = ""
    private var students: List<StudentInfo> = emptyList()

    private val passportCallback = object : Passport.Callback<LoginResponseBean> {
        override fun onSuccess(response: BaseResponseBean<LoginResponseBean>) {
            val body = response.body
            if (response.status != 1 || body == null) {
                dismissLoadingProgressDialog()
                ToastUtil.showToast(response.errorMessage)
                return
            }
            STBaseConstants.Token = body.axxProof
            STBaseConstants.businessUserId = body.businessUserId
            STBaseConstants.gsId = body.gsId
            SharedPreferenceUtil.deleteValueInSP("userInfo", "data")
            loadStudents()
        }

        override fun onError(message: String?, code: Int?) {
            dismissLoadingProgressDialog()
            ToastUtil.showToast(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_login)
        EventBus.getDefault().register(this)
        OneKeyLoginManager.getInstance().getPhoneInfo { code, _ ->
            if (code == SHANYAN_PHONE_INFO_OK) {
                openOneKeyLogin()
            }
        }
    }

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.btn_login).setOnClickListener(this)
        findViewById<View>(R.id.tv_send_code).setOnClickListener(this)
        findViewById<View>(R.id.tv_switch_mode).setOnClickListener(this)
        showMode()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_switch_mode -> {
                byCode = !byCode
                showMode()
            }
            R.id.tv_send_code -> sendCode()
            R.id.btn_login -> login()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showMode() {
        findViewById<View>(R.id.et_password).visibility = if (byCode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_code).visibility = if (byCode) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_switch_mode).setText(if (byCode) R.string.login_by_password else R.string.login_by_code)
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun sendCode() {
        val phone = text(R.id.et_phone)
        if (phone.isEmpty()) {
            ToastUtil.showToast(getString(R.string.login_phone_empty))
            return
        }
        PassportAPI.getInstance().sendValidateCode(phone, object : Passport.Callback<String> {
            override fun onSuccess(response: BaseResponseBean<String>) {
                ToastUtil.showToast(if (response.status == 1) getString(R.string.login_code_sent) else response.errorMessage)
            }

            override fun onError(message: String?, code: Int?) {
                ToastUtil.showToast(message)
            }
        })
    }

    /** Refuses empty fields before anything is sent. */
    private fun login() {
        val phone = text(R.id.et_phone)
        val secret = text(if (byCode) R.id.et_code else R.id.et_password)
        if (phone.isEmpty() || secret.isEmpty()) {
            ToastUtil.showToast(getString(if (phone.isEmpty()) R.string.login_phone_empty
            else if (byCode) R.string.login_code_empty else R.string.login_password_empty))
            return
        }
        showLoadingProgressDialog()
        SharedPreferenceUtil.setStringDataIntoSP("userInfo", "userPhone", phone)
        password = if (byCode) "" else secret
        if (byCode) {
            PassportAPI.getInstance().loginByValidateCode(phone, secret, passportCallback)
        } else {
            PassportAPI.getInstance().loginByPassword(phone, secret, passportCallback)
        }
    }

    private fun openOneKeyLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginUIConfig.getConfig(this))
        OneKeyLoginManager.getInstance().openLoginAuth(false, { _, _ -> }, { code, result ->
            if (code == SHANYAN_LOGIN_OK) {
                showLoadingProgressDialog()
                password = ""
                PassportAPI.getInstance().oneKeyLogin(LoginSDKConfig.SHANYAN_APP_ID, JSONObject(result).optString("token"), passportCallback)
            }
        })
    }

    private fun loadStudents() {
        GSRequest.startRequest(LoginApi.getLoginSuccessStudentInfo, HashMap<String, String>(), object : GSJsonCallback<StudentInfoBody>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<StudentInfoBody>?) {
                dismissLoadingProgressDialog()
                val body = result?.body
                if (result?.status != 1 || body == null) {
                    ToastUtil.showToast(result?.message)
                    return
                }
                students = body.studentPage?.list ?: emptyList()
                if (password.isNotEmpty() && body.changedPasswordCode == 0 && !GSBaseConstants.isCloseWeakPswCheck) {
                    AxxRouter.build(LoginRouterPath.UpdateWeakPasswordActivity).withString("oldPassword", password).navigation(this@LoginActivity)
                } else {
                    chooseStudent()
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                dismissLoadingProgressDialog()
                ToastUtil.showToast(msg)
            }
        })
    }

    @Subscribe
    fun onEvent(event: EventBean) {
        if (event.what == LoginEventType.WEAK_PASSWORD_UPDATE_SUCCESS) {
            chooseStudent()
        }
    }

    private fun chooseStudent() {
        when {
            students.size > 1 -> AxxRouter.build(LoginRouterPath.UserListActivity).navigation(this)
            students.size == 1 -> enter(this, students[0])
            else -> ToastUtil.showToast(getString(R.string.login_no_student))
        }
    }

    companion object {
        /** Shanyan's codes for a phone that offers one-key sign-in, and for a sign-in it completed. */
        private const val SHANYAN_PHONE_INFO_OK = 1022
        private const val SHANYAN_LOGIN_OK = 1000

        /**
         * Signs in as the chosen student (LoginService), saves the session ("userInfo": "data") and
         * opens the main screen in place of the sign-in screens.
         */
        fun enter(activity: BaseActivity, student: StudentInfo) {
            activity.showLoadingProgressDialog()
            AxxRouter.getService(ILoginService::class.java).login(student.id, object : LoginCallBack {
                override fun onResponseSuccess(response: Response<*>, code: Int, result: String?) {
                    activity.dismissLoadingProgressDialog()
                    val reply = JSONObject(result ?: "{}")
                    if (reply.optInt("status") != 1) {
                        ToastUtil.showToast(reply.optString("message"))
                        return
                    }
                    val data = Gson().toJson(student)
                    SharedPreferenceUtil.setStringDataIntoSP("userInfo", "data", data)
                    STBaseConstants.UserInfo = data
                    STBaseConstants.userInfo = student
                    STBaseConstants.userId = student.id
                    AxxRouter.build(AppRouterPath.MAINACTIVITY).navigation(activity)
                    ActivityCollector.getInstance().finishAllActivity()
                }

                override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                    activity.dismissLoadingProgressDialog()
                    ToastUtil.showToast(message)
                }
            })
        }
    }
}
