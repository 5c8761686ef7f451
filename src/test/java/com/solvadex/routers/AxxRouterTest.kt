package com.solvadex.routers

import android.app.Activity
import com.brararel.base.TestSTApplication
import com.dalnora.AxxBiLogService
import com.dalnora.bi.BiLogActivity
import com.soldador.routerservice.common.bi.AxxBiLogRouterPath
import com.soldador.routerservice.common.bi.IAxxBiLogService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestSTApplication::class)
class AxxRouterTest {

    @Test
    fun aPathOpensItsActivityAndAnInterfaceGivesItsProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouter.build(AxxBiLogRouterPath.BiLogActivity).withString("from", "mine").navigation(activity)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BiLogActivity::class.java.name, intent.component!!.className)
        assertEquals("mine", intent.getStringExtra("from"))
        assertTrue(AxxRouter.getService(IAxxBiLogService::class.java) is AxxBiLogService)
    }
}
