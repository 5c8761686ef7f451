package com.soldador.aicorrection.activity

import android.Manifest
import android.hardware.Camera
import android.widget.ImageView
import android.widget.TextView
import appserver.AppServer
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.CheckPhotoQrcodeActivity
import com.soldador.aicorrection.activity.example.ExampleCheckActivity
import com.soldador.aicorrection.activity.example.ExampleResultActivity
import com.soldador.aicorrection.activity.example.ExampleTakePhotoActivity
import com.soldador.aicorrection.activity.record.AiCorrectionRecordActivity
import com.soldador.homework.layOut
import com.soldador.homework.openLink
import com.soldador.homework.signedInServer
import com.soldador.homework.texts
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AiCorrectionActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun theCameraPageTakesAPhotoAndHandsItToTheCheckPage() {
        val intent = openLink("axx://aiCorrection")
        assertEquals(AiCorrectionActivity::class.java.name, intent.component!!.className)
        val camera = Robolectric.buildActivity(AiCorrectionActivity::class.java, intent).setup().get()

        camera.findViewById<ImageView>(R.id.ivTakePhoto).performClick()
        waitOnMainLooper { camera.findViewById<TextView>(R.id.tvPhotoNum).text.toString() == "1" }

        camera.findViewById<TextView>(R.id.tvTakePhotoSuccess).performClick()
        val check = shadowOf(camera).nextStartedActivity
        assertEquals(CheckPhotoQrcodeActivity::class.java.name, check.component!!.className)
        val photo = check.getStringExtra("photos")!!.removeSurrounding("[\"", "\"]")
        assertTrue(File(photo).exists())
    }

    @Test
    fun theRecordListShowsPastCorrections() {
        val intent = openLink("axx://aiCorrectionMarkingRecord?action=0")
        assertEquals(AiCorrectionRecordActivity::class.java.name, intent.component!!.className)
        val records = Robolectric.buildActivity(AiCorrectionRecordActivity::class.java, intent).setup().get()
        val list = records.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvRecord)
        waitOnMainLooper { list.adapter != null }
        layOut(list)
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("第 2 讲", "认识几分之一")))
    }

    @Test
    fun theExamplePagesOpenFromTheirLinks() {
        for ((link, page) in listOf("axx://aiCorrectionExample" to ExampleTakePhotoActivity::class.java,
                "axx://aiCheckExample" to ExampleCheckActivity::class.java, "axx://aiResultExample" to ExampleResultActivity::class.java)) {
            val intent = openLink(link)
            assertEquals(page.name, intent.component!!.className)
            Robolectric.buildActivity(page, intent).setup()
        }
    }
}
