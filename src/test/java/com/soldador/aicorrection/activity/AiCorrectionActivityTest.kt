package com.soldador.aicorrection.activity

import android.Manifest
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.github.chrisbanes.photoview.PhotoView
import com.lzy.okgo.OkGo
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.CheckPhotoQrcodeActivity
import com.soldador.aicorrection.activity.check.pagePhoto
import com.soldador.aicorrection.activity.example.ExampleCheckActivity
import com.soldador.aicorrection.activity.example.ExampleResultActivity
import com.soldador.aicorrection.activity.example.ExampleTakePhotoActivity
import com.soldador.aicorrection.activity.prephoto.PrePhotoActivity
import com.soldador.aicorrection.activity.prephoto.PrePhotoFragment
import com.soldador.aicorrection.activity.record.AiCorrectionRecordActivity
import com.soldador.aicorrection.activity.result.AiCorrectionResultActivity
import com.soldador.aicorrection.activity.result.AiCorrectionResultFragment
import com.soldador.homework.openLink
import com.soldador.homework.runFor
import com.soldador.homework.signedInServer
import com.soldador.homework.texts
import com.soldador.weex.activity.SecondDegradeActivity
import com.solvadex.waitOnMainLooper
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** At the start's window size: 1080x1920 portrait. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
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

    /**
     * A finger's tap on the view: it is shown, with a size and a place inside the window, and a touch
     * at its centre, handed to the window, goes to it (not to a view above it).
     */
    private fun tap(view: View) {
        runFor(100)
        val window = view.rootView
        assertEquals(1080 to 1920, window.width to window.height)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val bounds = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        assertTrue("$view at $bounds", view.isShown && !bounds.isEmpty && Rect(0, 0, 1080, 1920).contains(bounds))
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bounds.exactCenterX(), bounds.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCameraPageTakesAPhotoAndHandsItToTheCheckPage() {
        val intent = openLink("axx://aiCorrection")
        assertEquals(AiCorrectionActivity::class.java.name, intent.component!!.className)
        val camera = Robolectric.buildActivity(AiCorrectionActivity::class.java, intent).setup().get()
        // no thumbnail before the first photo
        assertFalse(camera.findViewById<View>(R.id.rlPrePhoto).isShown)

        tap(camera.findViewById(R.id.ivTakePhoto))
        waitOnMainLooper { camera.findViewById<TextView>(R.id.tvPhotoNum).text.toString() == "1" }
        assertTrue(camera.findViewById<View>(R.id.rlPrePhoto).isShown)

        tap(camera.findViewById(R.id.tvTakePhotoSuccess))
        val check = shadowOf(camera).nextStartedActivity
        assertEquals(CheckPhotoQrcodeActivity::class.java.name, check.component!!.className)
        val photo = check.getStringExtra("photos")!!.removeSurrounding("[\"", "\"]")
        assertTrue(File(photo).exists())
    }

    @Test
    fun theCameraPagesRecordsShowPastCorrectionsAndTheirResults() {
        val camera = Robolectric.buildActivity(AiCorrectionActivity::class.java, openLink("axx://aiCorrection")).setup().get()
        tap(camera.findViewById(R.id.ivMarkingRecord))
        val intent = shadowOf(camera).nextStartedActivity
        assertEquals(AiCorrectionRecordActivity::class.java.name, intent?.component?.className)
        val records = Robolectric.buildActivity(AiCorrectionRecordActivity::class.java, intent).setup().get()
        val list = records.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvRecord)
        waitOnMainLooper { list.adapter != null }
        runFor(100)
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("第 2 讲", "认识几分之一")))

        // the lesson's row opens its result, whose 查看结果 opens the score page
        tap((0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("认识几分之一") })
        val result = Robolectric.buildActivity(AiCorrectionResultActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        val toResult = result.findViewById<View>(R.id.tvToResult)
        waitOnMainLooper(20_000) { toResult.isShown }
        tap(toResult)
        assertEquals(SecondDegradeActivity::class.java.name, shadowOf(result).nextStartedActivity?.component?.className)
    }

    @Test
    fun thePreviewsPagesKeepTheirOwnPhotoWhenThePreviewIsRecreated() {
        val camera = Robolectric.buildActivity(AiCorrectionActivity::class.java, openLink("axx://aiCorrection")).setup().get()
        for (count in listOf("1", "2")) {
            // the shutter takes no photo within 1.5 s (wall clock) of its last tap
            Thread.sleep(1_500)
            tap(camera.findViewById(R.id.ivTakePhoto))
            waitOnMainLooper { camera.findViewById<TextView>(R.id.tvPhotoNum).text.toString() == count }
        }
        tap(camera.findViewById(R.id.rlPrePhoto))
        val intent = shadowOf(camera).nextStartedActivity
        assertEquals(PrePhotoActivity::class.java.name, intent.component!!.className)
        val preview = Robolectric.buildActivity(PrePhotoActivity::class.java, intent).setup()
        runFor(100)

        // as after a rotation: the pager shows the pages the system restored (tagged with their index)
        val pages = preview.recreate().get().supportFragmentManager.fragments.filterIsInstance<PrePhotoFragment>()
        assertEquals(listOf("0", "1"), pages.map { it.tag!!.substringAfterLast(':') })
        assertEquals(listOf(0, 1), pages.map { it.position })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTwoPageResultsPagesKeepTheirOwnPhotoWhenTheResultIsRecreated() {
        // two pages of lesson 5101 checked, recognized and handed in: the result page opens on them
        val photos = Uri.encode(listOf(pagePhoto("88-5101"), pagePhoto("88-5101", left = 280)).joinToString(",", "[", "]") { "\"$it\"" })
        val check = Robolectric.buildActivity(CheckPhotoQrcodeActivity::class.java,
                openLink("axx://aiCorrectionCheckPhoto?photos=$photos&action=0")).setup().get()
        val bottom = check.findViewById<TextView>(R.id.tvShibie)
        waitOnMainLooper(20_000) { bottom.text.toString() == "开始识别" }
        tap(bottom)
        waitOnMainLooper(20_000) { bottom.text.toString() == "提交" }
        tap(bottom)
        waitOnMainLooper(20_000) { shadowOf(check).peekNextStartedActivity() != null }
        val result = Robolectric.buildActivity(AiCorrectionResultActivity::class.java, shadowOf(check).nextStartedActivity).setup()
        waitOnMainLooper(20_000) { result.get().findViewById<ViewPager>(R.id.vpPrePhoto).adapter?.count == 2 }
        runFor(100)

        // as after a rotation: the pages the system restored step aside for pages built anew (tagged with their index)
        val restored = result.recreate().get()
        waitOnMainLooper(20_000) { restored.findViewById<ViewPager>(R.id.vpPrePhoto).adapter?.count == 2 }
        val pages = restored.supportFragmentManager.fragments.filterIsInstance<AiCorrectionResultFragment>()
        assertEquals(listOf("0", "1"), pages.map { it.tag!!.substringAfterLast(':') })
        assertEquals(listOf(0, 1), pages.map { it.position })
        // and each shows its photo
        waitOnMainLooper(20_000) { pages.all { it.view!!.findViewById<PhotoView>(R.id.ivPhoto).drawable != null } }
    }

    @Test
    fun theRecordsRequestCarriesTheDevicesIdAsDeviceId() {
        // the requests as they leave the app
        val sent = CopyOnWriteArrayList<okhttp3.Request>()
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().okHttpClient.newBuilder()
                .addNetworkInterceptor { chain -> sent += chain.request(); chain.proceed(chain.request()) }.build())
        Robolectric.buildActivity(AiCorrectionRecordActivity::class.java).setup()
        val log = { sent.firstOrNull { it.url().encodedPath().endsWith("aiHomework/homeworkCorrectionLog") } }
        waitOnMainLooper { log() != null }

        assertEquals(STBaseConstants.deviceInfoBean.deviceId, log()!!.header("deviceId"))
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
