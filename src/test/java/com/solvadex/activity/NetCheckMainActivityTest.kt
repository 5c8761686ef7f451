package com.solvadex.activity

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.solvadex.R
import com.solvadex.TestGSApplication
import com.solvadex.base.GSBaseConstants
import com.solvadex.routers.AxxRouter
import com.soldador.routerservice.common.baselib.AxxCommonBaseLibRouterPath
import com.solvadex.base.bean.DeviceInfoBean
import com.solvadex.utils.title.TitleBar
import com.solvadex.waitOnMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGSApplication::class)
class NetCheckMainActivityTest {

    @Test
    fun pingCheckShowsItsResultLines() {
        GSBaseConstants.deviceInfoBean = DeviceInfoBean().apply { deviceId = "device-1" }
        GSBaseConstants.userId = "42"
        // the program opens the screen by its route
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        AxxRouter.build(AxxCommonBaseLibRouterPath.BASELIB_NET_CHECK_MAIN).navigation(app)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NetCheckMainActivity::class.java.name, opened.component?.className)
        val main = Robolectric.buildActivity(NetCheckMainActivity::class.java, opened).setup().get()
        assertEquals("设备号：device-1", main.findViewById<TextView>(R.id.tvDeviceNum).text.toString())
        assertEquals("用户ID：42", main.findViewById<TextView>(R.id.tvUserId).text.toString())
        // the title bar shows what its layout attribute sets
        assertEquals("网络诊断", main.findViewById<TitleBar>(R.id.vTitle).findViewById<TextView>(R.id.tvTitleCenter).text.toString())

        main.findViewById<TextView>(R.id.tvPing).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NetCheckPingActivity::class.java.name, started.component?.className)

        val ping = Robolectric.buildActivity(NetCheckPingActivity::class.java, started).setup().get()
        ping.findViewById<EditText>(R.id.etPing).setText("127.0.0.1")
        ping.findViewById<Button>(R.id.btnPing).performClick()
        val content = ping.findViewById<TextView>(R.id.pingContent)
        waitOnMainLooper { content.text.contains("结束ping：127.0.0.1") }

        val lines = content.text.toString()
        assertTrue(lines, lines.startsWith("开始ping：127.0.0.1"))
    }
}
