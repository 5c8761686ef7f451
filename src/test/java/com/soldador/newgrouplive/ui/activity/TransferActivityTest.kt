package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.content.Intent
import appserver.AppServer
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.stopServer
import com.solvadex.routers.AxxRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TransferActivityTest {
    private lateinit var server: AppServer

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() = stopServer(server)

    private fun enter(diyLessonId: String) = enterLesson(diyLessonId)

    @Test
    fun theCoursePagesGoToClassInitsLogsIntoTheRoomAndOpensTheLiveRoom() {
        val (transfer, room) = enter("9202")
        assertEquals(NewLiveGroupLiveActivity::class.java.name, room!!.component!!.className)
        assertTrue(transfer.isFinishing)
        // the extras went into RoomModel; live/init named the rooms, live/v2/status the teacher live
        val model = RoomModel.getInstance()
        assertEquals("801", model.courseId)
        assertEquals("9202", model.diyLessonId)
        assertEquals("9102", model.lessonId)
        assertEquals("13876", model.roomInfo.assistantLiveRoomSignDto!!.roomId)
        assertEquals(LiveStatusMode.TEACHER_LIVING, model.liveStatusMode)
        assertTrue(server.hits.containsAll(listOf("lol/learning/studentApp/user/live/init",
            "lol/learning/studentApp/user/live/v2/status", "room/login")))
        // the room knows the student by name, which its chat carries
        val users = server.store().data().getAsJsonObject("gslLive").getAsJsonArray("rooms")
            .map { it.asJsonObject }.first { it.get("id").asInt == 13876 }.getAsJsonArray("users")
        assertEquals("林小雨", users.map { it.asJsonObject }.first { it.get("userId").asString == "stu_20001" }.get("userName").asString)
    }

    @Test
    fun aLessonNotBegunStillEntersTheRoomToWaitAndAnUnknownLessonShowsTheServersMessage() {
        val (_, waiting) = enter("9203")
        assertEquals(NewLiveGroupLiveActivity::class.java.name, waiting!!.component!!.className)
        assertEquals(LiveStatusMode.UN_LIVE, RoomModel.getInstance().liveStatusMode)

        // the live service no longer has the lesson the course page lists: the entry leaves with the server's reason
        synchronized(server.store()) {
            server.store().data().getAsJsonObject("newgrouplive").getAsJsonObject("lessons").remove("9203")
        }
        val (transfer, none) = enter("9203")
        assertNull(none)
        assertTrue(transfer.isFinishing)
        // in the module's centred toast
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tv_message)
        assertEquals("未找到直播课信息", toast.text.toString())
    }

    @Test
    fun aSmallStoveLessonWhoseStudentsTheServerRefusesLeavesTheEntryWithItsMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        server.on("lol/learning/studentApp/user/live/special/studentList") { throw AppServer.Fail("500", "busy") }
        val (transfer, none) = enter("9205")
        assertNull(none)
        assertTrue(transfer.isFinishing)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tv_message)
        assertEquals("获取小灶课成员信息失败", toast.text.toString())
    }

    @Test
    fun aQrCodeOpensTheCameraPageInstead() {
        AxxRouter.build("/grouplive/transferActivity")
            .withString("tolJumpData", """{"pt":"camera2","data":"{\"h\":\"hw-9202\",\"q\":\"q-1\",\"r\":\"13876\",\"l\":\"log-1\"}"}""")
            .navigation()
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, startedFromApp()!!).setup().get()
        val camera = shadowOf(transfer).nextStartedActivity
        assertEquals(NewLiveCameraActivity::class.java.name, camera.component!!.className)
        val homework = camera.getSerializableExtra("homeworkEntity") as HomeworkEntity
        assertEquals("hw-9202", homework.h)
        assertEquals("camera2", homework.pt)
        assertEquals("camera2", camera.getStringExtra("cameraType"))
        assertEquals(1, camera.getIntExtra("leftNum", 0))
        assertTrue(transfer.isFinishing)
        assertTrue(server.hits.none { it.contains("user/live") })
    }
}
