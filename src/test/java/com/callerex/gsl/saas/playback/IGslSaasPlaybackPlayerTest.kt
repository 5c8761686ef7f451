package com.callerex.gsl.saas.playback

import com.callerex.gaosil.player.view.GslVideoView
import com.callerex.gsl.common.utils.gson
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.beans.GslPlaybackMediaBean
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.easefun.polyvsdk.video.PolyvVideoView
import com.google.android.exoplayer2.Player
import com.renvitix.keys.SDKKeys
import com.renvitix.keys.resetSdkKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IGslSaasPlaybackPlayerTest {

    private fun media(start: Long, end: Long, url: String = "https://media.example/$start.m3u8"): IGslPlaybackMedia = gson.fromJson(
        """{"userId":"tea_2001","userRole":1,"mediaType":"VIDEO_CAMERA","playUrl":"$url",""" +
                """"startTime":$start,"endTime":$end}""", GslPlaybackMediaBean::class.java
    )

    @Test
    fun aSeekOnTheBarLandsInTheRecordedSegmentThatHoldsItWithoutTheGapsAndPastTheEndNothingPlays() {
        val view = GslVideoView<Player>(RuntimeEnvironment.getApplication())
        // two recorded segments, 10 s and 15 s long, with 5 s between them: the bar is 25 s long
        val player = IGslSaasPlaybackPlayer.create(
            listOf(media(25_000, 40_000), media(10_000, 20_000)), view, null, PlaybackVersion.playbackVersion_V1_1
        )
        player.prepare()
        assertEquals(25_000, player.duration)

        // 12 s on the bar: 10 s of the first segment, then 2 s into the second
        player.relativeSeek(12_000)
        assertEquals(1, player.mediaIndex)
        assertEquals(2_000, player.mediaPosition)
        assertEquals(27_000L, player.absolute)

        // past the bar's end no segment holds the time: nothing plays, even when started
        player.relativeSeek(30_000)
        player.start()
        assertEquals(-1, player.mediaIndex)
        assertFalse(view.playWhenReadyForExo())
        player.recycle()
    }

    @Test
    fun aPolyvReplayRecordedFromTenSecondsIntoTheCourseSeeksInsideItsVideo() {
        // keys already kept, so the player asks no server for them
        SDKKeys::class.java.getDeclaredField("sdkKey").apply { isAccessible = true }.set(null, com.alibaba.fastjson.JSONObject())
        val player = IGslSaasPlaybackPlayer.createPolyv(
            listOf(media(10_000, 40_000, "vid_7113")), PolyvVideoView(RuntimeEnvironment.getApplication())
        )
        player.prepare()

        // 5 s on the bar is 5 s into the video, and so is the course's 15 s
        player.relativeSeek(5_000)
        assertEquals(5_000, player.mediaPosition)
        player.absoluteSeek(15_000)
        assertEquals(5_000, player.mediaPosition)
        player.recycle()
        resetSdkKeys()
    }
}
