package com.brararel.player

import android.os.Looper
import com.brararel.base.TestSTApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestSTApplication::class)
class PlayerTest {

    @Test
    fun aLocalFileIsPreparedPlayedToItsEndAndEachStepIsReported() {
        val file = File.createTempFile("answer", ".mp3")
        // the media engine of the test device knows this file: 3 s long, ready 100 ms after loading
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(3000, 100))
        val events = ArrayList<String>()
        val player = Player(IPlayerView.TAG_ANSWER_PLAYER)
        player.setOnPlayerStatusListener(object : OnPlayerStatusListener {
            override fun onPrepared(tag: Int) {
                events.add("prepared $tag")
                player.play()
            }

            override fun onCompletion(tag: Int) {
                events.add("completed $tag")
            }
        })

        player.reCreate(file.absolutePath)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf("prepared 1"), events)
        assertTrue(player.isPlaying)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("prepared 1", "completed 1"), events)
        assertFalse(player.isPlaying)
    }

    @Test
    fun aPlaybackErrorEndsTheAudioReportedWithTagMinusOne() {
        val file = File.createTempFile("recording", ".wav")
        val info = ShadowMediaPlayer.MediaInfo(3000, 0)
        info.scheduleErrorAtOffset(500, 1, -1004)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), info)
        val events = ArrayList<String>()
        val player = Player(IPlayerView.TAG_STUDENT_ANSWER_PLAYER)
        player.setOnPlayerStatusListener(object : OnPlayerStatusListener {
            override fun onPrepared(tag: Int) {
                player.play()
            }

            override fun onCompletion(tag: Int) {
                events.add("completed $tag")
            }
        })

        player.reCreate(file.absolutePath)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertEquals(listOf("completed -1"), events)
    }
}
