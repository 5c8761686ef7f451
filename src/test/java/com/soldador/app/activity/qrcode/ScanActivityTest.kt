package com.soldador.app.activity.qrcode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import appserver.AppServer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.soldador.app.activity.testreport.TestReportActivity
import com.soldador.homework.openLink
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() = stopServer(server)

    /** The camera's picture: white, with the code's QR in it when there is one. */
    private fun picture(code: String?): Intent {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (code != null) {
            val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160)
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
                if (matrix.get(x, y)) bitmap.setPixel(20 + x, 20 + y, Color.BLACK)
            }
        }
        return Intent().putExtra("data", bitmap)
    }

    @Test
    fun aPictureOfAnAppLinksCodeOpensItsPageAndOneWithoutACodeIsRefused() {
        val activity = Robolectric.buildActivity(ScanActivity::class.java, openLink("axx://qrCode")).setup().get()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)

        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, picture(null))
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.findViewById<android.view.View>(com.soldador.app.R.id.tvScan).performClick()
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, picture("axx://testReport"))
        assertEquals(TestReportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
