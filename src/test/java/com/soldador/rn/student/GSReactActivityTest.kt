package com.soldador.rn.student

import android.app.Activity
import android.net.Uri
import android.widget.LinearLayout
import com.brararel.util.SchemeDispatcher
import com.facebook.react.ReactRootView
import com.soldador.rn.base.GSReactManager
import com.soldador.rn.student.event.RNStudentEventType
import com.soldador.rn.student.module.NavigatorModule
import com.soldador.rn.student.util.ReactConfig
import com.soldador.weex.activity.SecondDegradeActivity
import com.solvadex.base.event.EventBean
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GSReactActivityTest {
    private lateinit var activity: GSReactActivity

    /** The rnPage link opened from a host screen, as a page's gsnavigator.push builds it. */
    @Before
    fun openTheLink() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SchemeDispatcher.jumpPage(host, "axx://rnPage?url=myCourse&param=" + Uri.encode("""{"grade":"3","userId":"20001"}"""))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(GSReactActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(GSReactActivity::class.java, intent).setup().get()
    }

    private fun context() = GSReactManager.getReactInstanceManager(ReactConfig.mainComponentName).currentReactContext!!

    @Test
    fun theStudentAppStartsWithTheLinksEntranceAndParams() {
        val root = activity.findViewById<LinearLayout>(R.id.ll_react_container).getChildAt(0) as ReactRootView

        assertEquals("myCourse", root.appProperties.getString("entrance"))
        assertEquals("3", JSONObject(root.appProperties.getString("params")!!).getString("grade"))
    }

    @Test
    fun gsPushOpensTheRoute() {
        val navigator = context().getNativeModule(NavigatorModule::class.java)!!

        navigator.gsPush("""{"url":"axx://weexWebView?url=https%3A%2F%2Fh5.study-app.example%2Fscore.web.js"}""", null)

        assertEquals(SecondDegradeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theRefreshEventIsSentToTheStudentApp() {
        EventBus.getDefault().post(EventBean().apply { what = RNStudentEventType.REFRESH })

        assertEquals("RCTDeviceEventEmitter.emit(refreshPage, {})", context().jsCalls.last())
    }

    @Test
    fun backGoesToTheHostScreen() {
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
    }
}
