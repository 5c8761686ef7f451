package com.soldador.pushsdk

import com.soldador.app.activity.main.MainActivity
import com.soldador.app.push.PushEvent
import com.solvadex.routesFromThisApp
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GSUmengNotificationClickHandlerTest {

    private fun message(custom: String?) = UMessage(JSONObject().put("body", JSONObject().put("custom", custom ?: JSONObject.NULL)))

    /** A tapped notification reaches the push service, which opens the main screen with the message's page. */
    @Test
    fun aTappedNotificationOpensItsPageOverTheMainScreen() {
        routesFromThisApp()
        val app = RuntimeEnvironment.getApplication()
        GSUmengNotificationClickHandler().openActivity(app, message("""{"jumpURL":"axx://myClass","params":"{}"}"""))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("axx://myClass", (intent.getSerializableExtra("pushEvent") as PushEvent).jumpURL)

        // a message without a payload opens nothing
        GSUmengNotificationClickHandler().openActivity(app, message(null))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
