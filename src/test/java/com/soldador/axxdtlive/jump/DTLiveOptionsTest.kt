package com.soldador.axxdtlive.jump

import android.Manifest
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DTLiveOptionsTest {

    /** Without camera and microphone permission the room does not open: both are asked for, with code 102. */
    @Test
    fun withoutPermissionsTheRoomIsNotOpened() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        DTLiveOptions.instance.with(activity).pad("dt_live").start(JumpDoDTLiveBuilder()
                .setMainClassId("501").setSmallClassId("5011").setLessonId("52").setType(1).setEndTime(0L))

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(102, request.requestCode)
        assertEquals(setOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), request.requestedPermissions.toSet())
        // only the permission dialog opens, not the room
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
