package com.soldador.app.activity.setting

import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.homework.openLink
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.weex.activity.SecondWebActivity
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() = stopServer(server)

    private fun serverName() = synchronized(server.store()) { server.store().student("20001").get("truthName").asString }

    @Test
    fun updateNameSendsTheNewNameThatStudentInfoShowsAndRefusesAnEmptyOne() {
        val info = Robolectric.buildActivity(StudentInfoActivity::class.java, openLink("axx://studentInfo")).setup()
        val tvName = info.get().findViewById<TextView>(R.id.tvName)
        waitOnMainLooper { tvName.text.toString() == "林小雨" }
        assertEquals("晨光学校", info.get().findViewById<TextView>(R.id.tvInstitution).text.toString())
        tvName.performClick()
        val link = shadowOf(info.get()).nextStartedActivity
        assertEquals(UpdateNameActivity::class.java.name, link.component!!.className)

        val update = Robolectric.buildActivity(UpdateNameActivity::class.java, link).setup().get()
        val etName = update.findViewById<EditText>(R.id.etName)
        assertEquals("林小雨", etName.text.toString())
        etName.setText("  ")
        update.findViewById<TextView>(R.id.tvSave).performClick()
        waitOnMainLooper { true }
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(update.isFinishing)

        etName.setText("林雨")
        update.findViewById<TextView>(R.id.tvSave).performClick()
        waitOnMainLooper { update.isFinishing }
        assertEquals("林雨", serverName())

        info.pause().resume()
        waitOnMainLooper { tvName.text.toString() == "林雨" }
    }

    @Test
    fun settingsOpensStudentInfoAndTheAgreements() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java, openLink("axx://doSetting")).setup().get()
        setting.findViewById<TextView>(R.id.tvStudentInfo).performClick()
        assertEquals(StudentInfoActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        setting.findViewById<TextView>(R.id.tvPrivacy).performClick()
        val page = shadowOf(setting).nextStartedActivity
        assertEquals(SecondWebActivity::class.java.name, page.component!!.className)
        assertEquals(AppApi.agreement_privacy, page.getStringExtra("url"))
        assertEquals("设置", setting.findViewById<TextView>(com.solvadex.R.id.tvTitleCenter).text.toString())
        setting.findViewById<android.view.View>(com.solvadex.R.id.llTitleLeft).performClick()
        assertTrue(setting.isFinishing)
    }
}
