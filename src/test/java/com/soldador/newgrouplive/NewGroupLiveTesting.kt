package com.soldador.newgrouplive

import android.Manifest
import android.content.Intent
import com.soldador.newgrouplive.config.NewLiveSdkConfig
import com.soldador.newgrouplive.ui.activity.TransferActivity
import com.soldador.studycenter.data.LiveRoomEntity
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.utils.StudyCenterUtils
import com.solvadex.waitOnMainLooper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The module started as the app's start does it (its SDK config: the toasts' context), with camera, microphone and
 * storage granted, as the entry asks before a room.
 */
fun grantRoomPermissions() {
    NewLiveSdkConfig().init(RuntimeEnvironment.getApplication())
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * The study center's "go to class" for a lesson of course 801 (the extras jumpLiveRoom builds): the entry page
 * runs, and the room it opens (null when it opens none) is given with it.
 */
fun enterLesson(diyLessonId: String): Pair<TransferActivity, Intent?> {
    StudyCenterUtils.jumpLiveRoom(LiveRoomEntity().apply {
        courseId = "801"
        lessonId = "91" + diyLessonId.takeLast(2)
        this.diyLessonId = diyLessonId
        gsId = "20001"
        liveRoomType = 1
        subjectId = 2
        courseType = 1
        courseTypeFlag = "1"
        appTolVersion = "3"
    })
    val entry = startedFromApp()!!
    assertEquals(TransferActivity::class.java.name, entry.component!!.className)
    val transfer = Robolectric.buildActivity(TransferActivity::class.java, entry).setup().get()
    waitOnMainLooper(30_000) { shadowOf(transfer).peekNextStartedActivity() != null || transfer.isFinishing }
    return transfer to shadowOf(transfer).nextStartedActivity
}
