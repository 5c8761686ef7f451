package soldador.com.learn.studentapp.test

import android.widget.EditText
import appserver.AppServer
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.callerex.gsl.manager.room.GslRoomManager
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import soldador.com.learn.R

@RunWith(RobolectricTestRunner::class)
class TestEnterActivityTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        // GsLiveManager refuses an entry within 5 s of the last one, which another test may have made
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
    }

    @After
    fun stopServer() {
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    @Test
    fun theEnterButtonStartsTheGslRoomOfTheTypedFieldsOnTheTypedHost() {
        val screen = Robolectric.buildActivity(TestEnterActivity::class.java).setup().get()
        mapOf(
            R.id.et_url_host to server.address(), R.id.et_appId to "1400000001", R.id.et_liveId to "13857",
            R.id.et_roomId to "13876", R.id.et_userId to "stu_1001", R.id.et_nickName to "小明", R.id.et_secret to "s3"
        ).forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        screen.findViewById<android.view.View>(R.id.bt_test).performClick()

        val started = shadowOf(screen).nextStartedActivity
        assertEquals(GslRouterActivity::class.java.name, started.component!!.className)
        val params = started.getSerializableExtra(GsLiveManager.LIVEPARAMS) as LiveParams
        assertEquals(listOf("1400000001", "13857", "13876", "stu_1001", "小明", "s3"),
            listOf(params.appId, params.liveId, params.roomId, params.userId, params.userName, params.secret))

        // the router logs into the seed's room on the typed host and opens its live screen
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, started).create().get()
        waitOnMainLooper { router.isFinishing }
        assertEquals(GslRouterActivity.LIVE_CLOUD_ENJOY, shadowOf(router).nextStartedActivity.component!!.className)
    }
}
