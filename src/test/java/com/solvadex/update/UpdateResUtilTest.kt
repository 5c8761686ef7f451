package com.solvadex.update

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.widget.TextView
import com.solvadex.LocalServer
import com.solvadex.R
import com.solvadex.TestGSApplication
import com.solvadex.activity.SolvaDexControllerActivity
import com.solvadex.base.GSBaseConfigManager
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.bean.DeviceInfoBean
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGSApplication::class)
class UpdateResUtilTest {
    private val versionPath = "/fatestone/version/moduleResource.do"
    private val server = LocalServer()

    private fun versionAnswer(version: String) =
        """{"status":1,"body":{"appId":2,"platformType":1,"modules":[{"packageTag":"android","version":"$version",
           "url":"${server.baseUrl}app.apk","updateType":0,"description":"新版本 $version"}]}}""".toByteArray()

    /** The apk is "installed" at the end, so the check never ends here: the next test's app starts with none running. */
    @After
    fun tearDown() {
        server.stop()
        UpdateResUtil::class.java.getDeclaredField("isNetUpdate").apply { isAccessible = true }.setBoolean(UpdateResUtil.instance, false)
    }

    @Test
    fun newerVersionLeadsToTheDownloadAndEqualDoesNot() {
        GSBaseConstants.deviceInfoBean = DeviceInfoBean().apply { appVersion = "6.19.21"; deviceId = "device-1" }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(SolvaDexControllerActivity::class.java).setup()

        GSBaseConfigManager.BASE_UPDATE_SERVER = server.baseUrl
        server.routes["/app.apk"] = 200 to ByteArray(16)

        // an answer with the version the app has: no dialog, nothing downloaded
        server.routes[versionPath] = 200 to versionAnswer("6.19.21")
        UpdateResUtil.instance.updateNetResource()
        waitOnMainLooper { server.hits.isNotEmpty() && !UpdateResUtil.instance.isNetUpdating }
        assertEquals(listOf("POST $versionPath"), server.hits.map { it.line })
        assertNull(ShadowDialog.getLatestDialog())

        // a newer one: the update dialog, then the apk is downloaded
        server.routes[versionPath] = 200 to versionAnswer("6.20.0")
        UpdateResUtil.instance.updateNetResource()
        waitOnMainLooper { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("新版本 6.20.0", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<TextView>(R.id.btn_update).performClick()
        waitOnMainLooper { server.hits.any { it.line == "GET /app.apk" } }
        assertEquals("appId=2", server.hits[0].body.split("&").first { it.startsWith("appId=") })
    }

    @Test
    fun cancellingTheRetryOfAFailedDownloadLetsTheNextCheckRun() {
        GSBaseConstants.deviceInfoBean = DeviceInfoBean().apply { appVersion = "6.19.21"; deviceId = "device-1" }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(SolvaDexControllerActivity::class.java).setup()
        GSBaseConfigManager.BASE_UPDATE_SERVER = server.baseUrl

        // no apk at the url: the download fails and the app asks whether to download again
        server.routes[versionPath] = 200 to versionAnswer("6.20.0")
        UpdateResUtil.instance.updateNetResource()
        waitOnMainLooper { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_update).performClick()
        waitOnMainLooper { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !is ProgressDialog } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // the user said no: the check has ended, and a later one asks the server again
        waitOnMainLooper { !UpdateResUtil.instance.isNetUpdating }
        UpdateResUtil.instance.updateNetResource()
        waitOnMainLooper { server.hits.count { it.line == "POST $versionPath" } == 2 }
    }
}
