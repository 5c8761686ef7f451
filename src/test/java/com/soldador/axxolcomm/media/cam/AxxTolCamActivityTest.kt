package com.soldador.axxolcomm.media.cam

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import android.view.View
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPictureCamera::class])
class AxxTolCamActivityTest {
    private val results = mutableListOf<EventCamResult>()

    @Subscribe
    fun onResult(event: EventCamResult) {
        results += event
    }

    @Before
    fun backCamera() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        EventBus.getDefault().register(this)
    }

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /** Runs the main looper, its clock moving on (the shot is shown after a short delay), until [done] holds. */
    private fun waitWithClock(done: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun aPictureLeadsToThePreviewAndConfirmingPostsTheFile() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxTolCamActivity.startMe(host)
        val cam = Robolectric.buildActivity(AxxTolCamActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        cam.findViewById<View>(R.id.btn_capture).performClick()
        waitWithClock { shadowOf(cam).peekNextStartedActivity() != null }
        val previewIntent = shadowOf(cam).nextStartedActivity
        assertEquals(AxxTolCamPreviewActivity::class.java.name, previewIntent.component!!.className)

        val preview = Robolectric.buildActivity(AxxTolCamPreviewActivity::class.java, previewIntent).setup().get()
        preview.findViewById<View>(R.id.btn_save).performClick()
        waitWithClock { results.isNotEmpty() }

        val result = results.single()
        assertTrue(result.isSuccess)
        assertEquals(EventCamResult.TYPE_CAMERA, result.type)
        val file = File(result.result!!.single())
        assertTrue(file.name.startsWith("IMG_") && file.exists() && file.length() > 0)
        assertTrue(preview.isFinishing && cam.isFinishing)
    }

    @Test
    fun aFailedSaveTakesTheLoadingDialogDownAndKeepsThePreview() {
        val preview = Robolectric.buildActivity(AxxTolCamPreviewActivity::class.java).setup().get()
        preview.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        EventBus.getDefault().post(EventCamResult(false, EventCamResult.TYPE_CAMERA))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(preview.isFinishing)
    }

    @Test
    fun withoutTheCameraPermissionTheCameraStaysClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxTolCamActivity.startMe(host)
        val cam = Robolectric.buildActivity(AxxTolCamActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        cam.findViewById<View>(R.id.btn_capture).performClick()
        waitWithClock { true }

        assertEquals("拍摄失败!请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(cam).peekNextStartedActivity())
    }
}
