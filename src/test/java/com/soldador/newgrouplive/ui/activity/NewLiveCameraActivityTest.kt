package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.app.Activity
import android.view.View
import appserver.AppServer
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.gallery.GalleryActivity
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class NewLiveCameraActivityTest {
    private lateinit var server: AppServer

    /** The homework a QR code or the room hands the camera: room 13876 of lesson 9202. */
    private val homework = Gson().fromJson(
        """{"h":"hw-9202","q":"q-1","a":"20001","p":"13800","r":"13876","leftNum":"5"}""", HomeworkEntity::class.java)

    @Before
    fun start() {
        server = signedInServer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = stopServer(server)

    private fun submitted(): JsonArray? = synchronized(server.store()) {
        server.store().data().getAsJsonObject("newgrouplive").getAsJsonArray("submittedPictures")?.deepCopy()
    }

    @Test
    fun homeworkPhotosOfTheGalleryGoUpAndAreSubmittedToTheLesson() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewLiveCameraActivity.startMe(host, homework, 5, "q-1")
        val camera = Robolectric.buildActivity(NewLiveCameraActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // the gallery button (landscape): the gallery may pick as many pictures as are left, 5; it refuses a sixth
        camera.findViewById<View>(R.id.btn_cam_bottom_right).performClick()
        val gallery = shadowOf(camera).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(5, gallery.getIntExtra("max", 0))

        // the gallery's five pictures are uploaded one by one, then submitted for the homework
        val pictures = ArrayList((1..5).map { n ->
            File(RuntimeEnvironment.getApplication().cacheDir, "hw$n.jpg").apply { writeBytes(ByteArray(64) { n.toByte() }) }.absolutePath
        })
        EventBus.getDefault().post(EventCamResult(true, EventCamResult.TYPE_GALLERY, pictures))
        waitOnMainLooper(30_000) { camera.isFinishing }

        val sent = submitted()!!
        assertEquals(1, sent.size())
        val answer = sent[0].asJsonObject
        assertEquals("13876", answer.get("roomId").asString)
        assertEquals("hw-9202", answer.get("homeworkId").asString)
        assertEquals("q-1", answer.get("questionId").asString)
        assertEquals(5, answer.getAsJsonArray("questionAnswers").size())
        assert(answer.getAsJsonArray("questionAnswers").all { it.asString.startsWith(server.address() + "/upload/") })
    }

    @Test
    fun thePreviewOffersAnotherPhotoOnlyWhileMoreThanOneIsLeft() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewLivePreviewActivity.startMe(host, homework, "q-1", false, 2)
        val two = Robolectric.buildActivity(NewLivePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.takePhotoContainer).visibility)

        NewLivePreviewActivity.startMe(host, homework, "q-1", false, 1)
        val last = Robolectric.buildActivity(NewLivePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(View.GONE, last.findViewById<View>(R.id.takePhotoContainer).visibility)
    }
}
