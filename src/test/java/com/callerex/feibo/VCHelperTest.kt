package com.callerex.feibo

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.widget.EditText
import com.eduhdsdk.interfaces.JoinmeetingCallBack
import com.eduhdsdk.interfaces.MeetingNotify
import com.eduhdsdk.room.RoomClient
import com.velnevio.a91edu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VCHelperTest {

    @Test
    fun aRoomAskingForAPasswordShowsTheDialogWhichRefusesAnEmptyOneAndJoinsWithAGivenOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val joins = mutableListOf<Int>()
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        val helper = VCHelper(activity)
        helper.enterRoom(mapOf("serial" to "880001", "userid" to "20001", "nickname" to "小明"))

        // the room answers that it needs a password
        RoomClient.getInstance().regiestInterface(object : MeetingNotify {
            override fun onKickOut(reason: Int) {}
            override fun onWarning(code: Int) {}
            override fun onClassBegin() {}
            override fun onClassDismiss() {}
        }, JoinmeetingCallBack { joins += it })
        helper.onError(4008, "")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.checkmeeting_error_4008), shadowOf(dialog).title.toString())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<Int>(), joins)

        helper.onError(4110, "")
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.checkmeeting_error_4110), shadowOf(again).title.toString())
        again.findViewById<EditText>(R.id.et_psd).setText("2468")
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(0), joins)
    }
}
