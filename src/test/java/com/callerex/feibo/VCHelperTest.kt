package com.callerex.feibo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.widget.EditText
import appserver.AppServer
import com.eduhdsdk.ui.OneToOneActivity
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import com.velnevio.a91edu.R
import com.velnevio.room.LiveManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class VCHelperTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    }

    @After
    fun stopServer() {
        LiveManager.newInstance().clear()
        server.stop()
    }

    @Test
    fun aRoomWithAPasswordAsksForItAndJoinsOnlyWithTheRoomsOwn() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the room 880001 has a password; the entry gives none. The helper asks for the camera and microphone, and
        // joins once its host hears them granted (as LessonDetailActivity.onPermissionsGranted does); the room asks
        // for its password
        val helper = VCHelper(activity)
        helper.enterRoom(mapOf("serial" to "880001", "userid" to "20001", "nickname" to "小明"))
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(activity).nextStartedActivity // the system's permission screen
        helper.joinRoom(activity)
        waitOnMainLooper { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.checkmeeting_error_4008), shadowOf(dialog).title.toString())

        // a wrong one is refused with the dialog again
        dialog.findViewById<EditText>(R.id.et_psd).setText("1357")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitOnMainLooper { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.checkmeeting_error_4110), shadowOf(again).title.toString())

        // the room's own joins, into the room's screen
        again.findViewById<EditText>(R.id.et_psd).setText("2468")
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(OneToOneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
