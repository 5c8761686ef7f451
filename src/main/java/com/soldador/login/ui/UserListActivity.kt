package com.soldador.login.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.lzy.okgo.model.Response
import com.soldador.login.LoginApi
import com.soldador.login.R
import com.soldador.login.entity.StudentInfoBody
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil

/**
 * The students of the signed-in account (/login/UserListActivity), after signing in to an account with
 * several or to switch student: the one tapped is signed in (LoginActivity.enter).
 */
class UserListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_user_list)
        GSRequest.startRequest(LoginApi.getLoginSuccessStudentInfo, HashMap<String, String>(), object : GSJsonCallback<StudentInfoBody>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<StudentInfoBody>?) {
                val list = result?.body?.studentPage?.list
                if (result?.status != 1 || list == null) {
                    ToastUtil.showToast(result?.message)
                    return
                }
                val users = findViewById<LinearLayout>(R.id.ll_users)
                for (student in list) {
                    val item = layoutInflater.inflate(R.layout.login_item_user, users, false) as TextView
                    item.text = getString(R.string.login_user_item, student.truthName, student.institutionName)
                    item.setOnClickListener { LoginActivity.enter(this@UserListActivity, student) }
                    users.addView(item)
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                ToastUtil.showToast(msg)
            }
        })
    }
}
