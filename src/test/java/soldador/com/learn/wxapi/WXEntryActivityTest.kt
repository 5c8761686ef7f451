package soldador.com.learn.wxapi

import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.soldador.app.activity.main.MainActivity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.stopServer
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
        STBaseConstants.userInfo.phone = "13800000001"
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    /** A public-account message that wakes the app: the splash starts, then the main screen opens the message's page. */
    @Test
    fun aWeChatMessageOpensItsPageThroughThePushBridge() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onReq(ShowMessageFromWX.Req().apply {
            message = WXMediaMessage().apply {
                messageExt = """{"msgType":1,"axgStudentId":"20001","telephone":"13800000001","courseId":"801"}"""
            }
        })
        assertTrue(entry.isFinishing)
        assertEquals("soldador.com.learn.studentapp.loading.SplashingActivity", startedFromApp()!!.component!!.className)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = startedFromApp()!!
        assertEquals("801", page.getStringExtra("courseId"))
        assertEquals("com.soldador.studycenter.ui.activity.OnlineLessonActivity", page.component!!.className)
    }
}
