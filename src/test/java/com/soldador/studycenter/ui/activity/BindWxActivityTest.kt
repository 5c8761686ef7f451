package com.soldador.studycenter.ui.activity

import android.widget.Button
import appserver.AppServer
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.studycenter.R
import com.soldador.studycenter.routeIntent
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.base.event.EventBean
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BindWxActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    /** What the app's WXEntryActivity posts when WeChat answers the sign-in. */
    private fun weChatAnswers(errCode: Int, code: String) {
        EventBus.getDefault().post(EventBean().apply {
            what = 40005
            arg2 = errCode
            if (errCode == 0) obj = JSONObject().put("code", code).put("state", "studycenter_bind")
        })
    }

    private fun openFromTheCourseCard(): BindWxActivity {
        val course = Robolectric.buildActivity(OnlineLessonActivity::class.java,
            routeIntent(OnLineRouterPath.SCenter_courseDetailedPage, mapOf("courseId" to "801"))).setup().get()
        val follow = course.findViewById<Button>(R.id.btn_follow)
        waitOnMainLooper { follow.isShown }
        follow.performClick()
        val intent = shadowOf(course).nextStartedActivity ?: shadowOf(course.application).nextStartedActivity
        assertEquals(BindWxActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(BindWxActivity::class.java, intent).setup().get()
    }

    @Test
    fun anAuthorizedWeChatUserIsBoundToTheStudent() {
        openFromTheCourseCard()
        weChatAnswers(0, "wx-code-20001")

        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "绑定成功！" }
        val binding = server.store().data().getAsJsonObject("studycenter").getAsJsonObject("wechatBindings").getAsJsonObject("20001")
        assertEquals("o-wx-20001", binding.get("openId").asString)
        assertEquals("u-wx-20001", binding.get("unionid").asString)
    }

    @Test
    fun aRefusedAuthorizationBindsNothing() {
        openFromTheCourseCard()
        weChatAnswers(-4, "")

        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.store().data().getAsJsonObject("studycenter").getAsJsonObject("wechatBindings").size())
    }
}
