package com.soldador.app.activity.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.soldador.app.AppApi
import com.soldador.app.R
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ToastUtil

/**
 * axx://updateName: changes the student's name (AppApi.changeStudentName); an empty name is not sent.
 */
class UpdateNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_update_name)
        val etName = findViewById<EditText>(R.id.etName)
        etName.setText(STBaseConstants.userInfo?.truthName)
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtil.show(this, getString(R.string.app_update_name_empty))
            } else {
                changeName(name)
            }
        }
    }

    private fun changeName(name: String) {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["name"] = name
        GSRequest.startRequest(AppApi.changeStudentName, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String?) {
                STBaseConstants.userInfo?.truthName = name
                ToastUtil.show(this@UpdateNameActivity, getString(R.string.app_update_name_done))
                setResult(RESULT_OK)
                finish()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                ToastUtil.show(this@UpdateNameActivity, message)
            }
        })
    }
}
