package com.soldador.login.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.soldador.login.R
import com.soldador.passport.PassportAPI
import com.solvadex.InitBaseLib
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    }

    @After
    fun stopServer() = server.stop()

    private fun type(login: LoginActivity, phone: String, password: String) {
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
    }

    private fun nextStarted(activity: android.app.Activity): Intent {
        var intent: Intent? = null
        waitOnMainLooper { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun passwordSignInWithTheSeedAccountOpensTheMainScreenForItsStudent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, "13800000001", "study2024")

        assertEquals(MAIN, nextStarted(login).component!!.className)
        assertEquals("林小雨", STBaseConstants.userInfo.truthName)
        assertEquals("20001", server.store().sessionOf(STBaseConstants.Token).studentId)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, "13800000001", "wrong-password")

        waitOnMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun anEmptyFieldIsRefusedBeforeAnyRequest() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, "13800000001", "")

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        // none but, maybe, the start's own configuration check
        assertTrue(server.hits.all { it == "fatestone/configuration/getConfig" })
    }

    @Test
    fun smsCodeSignInUsesTheCodeTheServerSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_switch_mode).performClick()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<View>(R.id.tv_send_code).performClick()
        waitOnMainLooper { server.store().outbox.isNotEmpty() }
        login.findViewById<EditText>(R.id.et_code).setText(server.store().outbox.last().substringAfter(":"))
        login.findViewById<View>(R.id.btn_login).performClick()

        assertEquals(MAIN, nextStarted(login).component!!.className)
        assertEquals("20001", STBaseConstants.userId)
    }

    @Test
    fun anAccountWithTwoStudentsListsThemAndOpensMainForTheChosenOne() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, "13800000002", "twins2024")
        val listIntent = nextStarted(login)
        assertEquals(UserListActivity::class.java.name, listIntent.component!!.className)

        val list = Robolectric.buildActivity(UserListActivity::class.java, listIntent).setup().get()
        val users = list.findViewById<LinearLayout>(R.id.ll_users)
        waitOnMainLooper { users.childCount == 2 }
        users.getChildAt(1).performClick()

        assertEquals(MAIN, nextStarted(list).component!!.className)
        assertEquals("周一诺", STBaseConstants.userInfo.truthName)
        assertEquals("20003", server.store().sessionOf(STBaseConstants.Token).studentId)
    }

    @Test
    fun aWeakPasswordIsChangedBeforeTheSignInGoesOn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, "13800000003", "12345678")
        val updateIntent = nextStarted(login)
        assertEquals(UpdateWeakPasswordActivity::class.java.name, updateIntent.component!!.className)

        val update = Robolectric.buildActivity(UpdateWeakPasswordActivity::class.java, updateIntent).setup().get()
        update.findViewById<EditText>(R.id.et_old_password).setText("12345678")
        update.findViewById<EditText>(R.id.et_password1).setText("better2024")
        update.findViewById<EditText>(R.id.et_password2).setText("better2024")
        update.findViewById<View>(R.id.btn_login).performClick()
        // its question stands on the dialog's own panel (the dialog's window is transparent), not over the page
        val tips = ShadowDialog.getLatestDialog()
        assertEquals(255, (tips.findViewById<ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0).background as ColorDrawable).alpha)
        tips.findViewById<View>(R.id.tvConfirm).performClick()
        waitOnMainLooper { update.isFinishing }

        assertEquals("better2024", server.store().account("13800000003").get("password").asString)
        assertEquals(MAIN, nextStarted(login).component!!.className)
    }

    @Test
    fun aWeakPasswordIsChangedWhenItsTokenExpiredMeanwhile() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, "13800000003", "12345678")
        val update = Robolectric.buildActivity(UpdateWeakPasswordActivity::class.java, nextStarted(login)).setup().get()
        server.store().sessionOf(PassportAPI.getInstance().getToken_S()).expiresAt = 0
        update.findViewById<EditText>(R.id.et_old_password).setText("12345678")
        update.findViewById<EditText>(R.id.et_password1).setText("better2024")
        update.findViewById<EditText>(R.id.et_password2).setText("better2024")
        update.findViewById<View>(R.id.btn_login).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // the token is refreshed and the change repeated with the new one
        waitOnMainLooper { update.isFinishing }
        assertEquals("better2024", server.store().account("13800000003").get("password").asString)
    }

    companion object {
        private val MAIN = com.soldador.app.activity.main.MainActivity::class.java.name
    }
}
