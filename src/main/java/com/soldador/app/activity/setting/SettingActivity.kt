package com.soldador.app.activity.setting

import android.os.Bundle
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.brararel.util.SchemeDispatcher
import com.soldador.app.AppApi
import com.soldador.app.R
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService
import com.solvadex.utils.title.TitleBar

/**
 * axx://doSetting: the student's info, the agreements (AppApi.agreement_*) and signing out.
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_setting)
        findViewById<TitleBar>(R.id.title_bar).setLeftListener { finish() }
        findViewById<TextView>(R.id.tvStudentInfo).setOnClickListener {
            SchemeDispatcher.jumpPage(this, "axx://studentInfo")
        }
        agreement(R.id.tvUserService, AppApi.agreement_userService)
        agreement(R.id.tvPrivacy, AppApi.agreement_privacy)
        agreement(R.id.tvChildPrivacy, AppApi.child_agreement_userService)
        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            AxxRouter.getService(ILoginService::class.java).loginOut(this)
        }
    }

    private fun agreement(id: Int, url: String) {
        val row = findViewById<TextView>(id)
        row.setOnClickListener { SchemeDispatcher.gotoHttpWebPage(this, url, row.text.toString(), null) }
    }
}
