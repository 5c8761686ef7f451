package com.soldador.login.router

import android.app.Activity
import android.os.Looper
import appserver.AppServer
import com.alibaba.android.arouter.launcher.ARouter
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.soldador.app.activity.setting.SettingActivity
import com.soldador.login.ui.LoginActivity
import com.soldador.passport.PassportAPI
import com.solvadex.InitBaseLib
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService
import com.solvadex.routers.login.callback.LoginCallBack
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.waitOnMainLooper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import soldador.com.learn.studentapp.loading.SplashingActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Saves a session as a sign-in does, then starts the program again, as a new process would: with
     * ARouter not yet started (it starts once per process and keeps that process's Application).
     */
    private fun restartWithSession(token: String, refreshToken: String, studentId: String) {
        PassportAPI.getInstance().updateToken(token, refreshToken)
        SharedPreferenceUtil.setStringDataIntoSP("userInfo", "data", server.store().student(studentId).toString())
        for (router in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            router.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        RuntimeEnvironment.getApplication().onCreate()
    }

    @Test
    fun signOutGoesBackToTheSignInPageWithTheSessionCleared() {
        val session = server.store().signIn("13800000001")
        restartWithSession(session.token, session.refreshToken, "20001")
        val splash = Robolectric.buildActivity(SplashingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val mainIntent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(mainIntent.component!!.className).asSubclass(Activity::class.java), mainIntent).setup().get()

        // from the settings page over the main screen: both close under the sign-in page
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        AxxRouter.getService(ILoginService::class.java).loginOut(setting)

        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing && setting.isFinishing)
        assertEquals("", STBaseConstants.Token)
        assertNull(STBaseConstants.userInfo)
        assertEquals("", PassportAPI.getInstance().getToken_S())
        waitOnMainLooper { server.store().sessionOf(session.token) == null }
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRepeated() {
        // the seed's session of 13800000001, whose access token has expired
        restartWithSession("expired-access-1001", "refresh-1001", "20001")
        var reply: String? = null
        AxxRouter.getService(ILoginService::class.java).login("20001", object : LoginCallBack {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: String?) {
                reply = result
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                reply = message
            }
        })
        waitOnMainLooper { reply != null }

        assertEquals(1, JSONObject(reply!!).getInt("status"))
        // the start's own configuration check aside
        assertEquals(listOf("student/loginSuccess", "surrogates/passport/user/refresh", "student/loginSuccess"),
            server.hits.filter { it != "fatestone/configuration/getConfig" })
        assertNotEquals("expired-access-1001", STBaseConstants.Token)
        assertEquals(STBaseConstants.Token, PassportAPI.getInstance().getToken_S())
    }
}
