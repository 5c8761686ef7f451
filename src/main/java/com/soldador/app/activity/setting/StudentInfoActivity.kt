package com.soldador.app.activity.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import com.soldador.app.R
import com.soldador.app.entity.student_studentInfoBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.glide.ImageLoader

/**
 * axx://studentInfo: the student's picture, name and school (student/info/studentInfo), read again each time
 * the page comes back; the name opens axx://updateName.
 */
class StudentInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_student_info)
        findViewById<TextView>(R.id.tvName).setOnClickListener {
            SchemeDispatcher.jumpPage(this, "axx://updateName")
        }
    }

    override fun onResume() {
        super.onResume()
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest("student/info/studentInfo", map, object : GSJsonCallback<student_studentInfoBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<student_studentInfoBean>) {
                if (isFinishing) return
                val bean = result.body ?: return
                findViewById<TextView>(R.id.tvName).text = bean.name
                findViewById<TextView>(R.id.tvInstitution).text = bean.institutionName
                ImageLoader.setCircleImageViewResource(findViewById<ImageView>(R.id.ivHeader), bean.avatarUrl ?: "", R.drawable.icon_default_header)
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing) return
                ToastUtil.show(this@StudentInfoActivity, message)
            }
        })
    }
}
