package com.soldador.app.activity

import android.content.Intent
import android.widget.TextView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.base.event.EventBean
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WXBindingActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun binding() = server.store().data().getAsJsonObject("studycenter")
        .getAsJsonObject("wechatBindings").getAsJsonObject("20001")

    /** From an unbound student (bindStatus 1): WeChat's answer binds, the unbind dialog unbinds. */
    @Test
    fun bindingAndUnbindingChangeTheStudentOnTheServer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WXBindingActivity::class.java).putExtra("bindStatus", "1")
        val activity = Robolectric.buildActivity(WXBindingActivity::class.java, intent).setup().get()
        val button = activity.findViewById<TextView>(R.id.tvToBinding)
        assertEquals("去绑定", button.text)

        // what WXEntryActivity posts when WeChat answers the sign-in
        EventBus.getDefault().post(EventBean().apply {
            what = 40005
            arg2 = 0
            obj = JSONObject().put("code", "wx-code-20001").put("state", "wechat_sdk_binding")
        })
        waitOnMainLooper { button.text == "已绑定" }
        assertEquals("o-wx-20001", binding().get("openId").asString)

        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvToUnBind).performClick()
        waitOnMainLooper { button.text == "去绑定" }
        assertNull(binding())
        DialogUtil.getInstance().dismiss()
    }
}
