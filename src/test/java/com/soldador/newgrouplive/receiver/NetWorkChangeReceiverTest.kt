package com.soldador.newgrouplive.receiver

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import com.solvadex.utils.net.NetworkUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetWorkChangeReceiverTest {

    @Test
    fun aLostConnectionIsReportedToTheRegisteredScreen() {
        // registered at runtime for the connectivity action, as the room screens do
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reported = mutableListOf<String>()
        val receiver = NetWorkChangeReceiver()
        receiver.setNetStateEvent { reported += it }
        screen.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        val connectivity = screen.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        screen.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(NetworkUtil.NETWORK_UNKNOWN), reported)
    }
}
