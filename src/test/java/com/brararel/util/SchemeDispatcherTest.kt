package com.brararel.util

import android.app.Activity
import com.brararel.activity.CommonWebActivity
import com.brararel.base.TestSTApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestSTApplication::class)
class SchemeDispatcherTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun jumpPageOpensTheMappedActivityWithTheQueryAsExtras() {
        SchemeDispatcher.jumpPage(activity, "axx://commonWeb?url=https%3A%2F%2Fpage.example%2Fnotice&title=Notice")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, intent.component!!.className)
        assertEquals("https://page.example/notice", intent.getStringExtra("url"))
        assertEquals("Notice", intent.getStringExtra("title"))
    }

    @Test
    fun anUnknownRouteOpensNothingAndTakesTheDegradePath() {
        SchemeDispatcher.jumpPage(activity, "axx://noSuchPage?id=1")

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("onlost", ShadowToast.getTextOfLatestToast())
    }
}
