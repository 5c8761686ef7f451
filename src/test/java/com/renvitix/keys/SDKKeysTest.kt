package com.renvitix.keys

import android.os.Looper
import appserver.AppServer
import com.alibaba.fastjson.JSONObject
import com.brararel.base.STBaseConstants
import com.lzy.okgo.OkGo
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SDKKeysTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        resetSdkKeys()
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        // keys another test of this run may have read, and its callers left waiting on a looper now gone
        SDKKeys::class.java.getDeclaredField("sdkKey").apply { isAccessible = true }.set(SDKKeys, null)
        (SDKKeys::class.java.getDeclaredField("waiting").apply { isAccessible = true }.get(SDKKeys) as MutableList<*>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun keysComeFromTheServerOnlyForASessionAndAreThenKept() {
        // signed out: the server refuses, no callback runs
        STBaseConstants.Token = ""
        val got = ArrayList<JSONObject?>()
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                got.add(sdkKey)
            }
        })
        waitOnMainLooper { server.hits.contains(SDKKeys.PATH) && OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(got.isEmpty())

        // signed in: the next call asks again and both forms get the seed's keys
        STBaseConstants.Token = server.store().signIn("13800000001").token
        var live: Pair<String?, String?>? = null
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                got.add(sdkKey)
            }
        })
        SDKKeys.getSdkKey { appId, appSecret -> live = appId to appSecret }
        waitOnMainLooper { live != null }
        assertEquals("seed-polyv-user", got.single()!!.getString("polyvUserid"))
        assertEquals("seed-polyv-app" to "seed-polyv-app-secret", live)

        // kept: no further request
        val asked = server.hits.count { it == SDKKeys.PATH }
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                got.add(sdkKey)
            }
        })
        assertEquals(2, got.size)
        assertEquals(asked, server.hits.count { it == SDKKeys.PATH })
    }
}
