package com.callerex.gsl.gsl_saas.im

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.model.GslNoticeBean
import com.callerex.gsl.gsl_saas.im.view.GSLHotWordDialog
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.im.view.GSLNoticeView
import com.callerex.gsl.gsl_saas.live.view.GslFloatIMView
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.connectSignals
import com.callerex.gsl.manager.signal.sendAs
import com.solvadex.waitOnMainLooper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class GSLIMDataBindingTest {
    private lateinit var server: AppServer
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = AppServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() {
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
        GSLIMMessage.currentUserId = null
    }

    private fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOfNotNull(row.findViewById<TextView>(R.id.tv_name) ?: row.findViewById(R.id.tvName), row.findViewById<TextView>(R.id.tv_content))
                .joinToString("|") { it.text.toString() }
        }
    }

    @Test
    fun textsFromTheRoomChannelShowInTheChatAndItsFloatView() {
        connectSignals(server)
        val imView = GSLIMView(activity).apply { layoutStyle = GSLIMView.styleNormal }
        activity.setContentView(imView)
        val binding = GSLIMDataBinding(activity, imView)
        val floatView = GslFloatIMView(activity)
        activity.addContentView(floatView, android.widget.FrameLayout.LayoutParams(600, 400))
        binding.bindFloatImView(floatView)
        GSLIMMessage.currentUserId = "stu_1001"
        // the live screen hands each received text to the view model as a GSLIMMessage
        IGslImManager.initialize(GslCallback.onEvent({}, { throw it }))
        IGslImManager.registerMessageHandler(object : IGslImMessageHandler {
            override fun onImTextMessage(message: GslImTextMessage) {
                binding.imViewModel?.add(GSLIMMessage(message.code, message.text, message.user?.id, message.user?.name,
                    if (message.user?.role == 1) GSLIMMessage.teacherRoleTitle else GSLIMMessage.studentRoleTitle, message.scope))
            }
            override fun onImNoticeMessage(message: GslImNoticeMessage) {}
            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {}
        })
        binding.imViewModel?.setRoomId("房间号 | 13876")
        assertEquals(View.VISIBLE, imView.mEmptyView.visibility)
        assertEquals("房间号 | 13876", imView.mRoomInfoView.text.toString())

        sendAs(server, 13876, "tea_2001", """2020201|{"type":2020201,"sendUserId":"tea_2001","body":{"text":"大家好[微笑]","user":{"id":"tea_2001","name":"王老师","role":1}}}""")
        waitOnMainLooper { (binding.imViewModel?.messageList?.value?.size ?: 0) == 1 }
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, imView.mEmptyView.visibility)
        assertEquals(listOf("[主讲] 王老师|大家好[微笑]"), rows(imView.mRecyclerView))
        assertEquals(listOf("[主讲] 王老师：大家好[微笑]"), rows(floatView.findViewById(R.id.floatRv)))

        // the student's own text, as the room hands it back, is titled as their own and sits on the right
        var sent = false
        IGslImManager.sendImMessage(GslImTextMessage("老师好"), GslCallback.onEvent({ sent = true }, { throw it }))
        waitOnMainLooper { sent && (binding.imViewModel?.messageList?.value?.size ?: 0) == 2 }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("[主讲] 王老师|大家好[微笑]", "[我] 小明|老师好"), rows(imView.mRecyclerView))
        val own = imView.mRecyclerView.getChildAt(1).findViewById<LinearLayout>(R.id.itemBgLL)
        assertEquals(android.view.Gravity.RIGHT, own.gravity and android.view.Gravity.HORIZONTAL_GRAVITY_MASK)
        assertEquals("[我] 小明：老师好", rows(floatView.findViewById(R.id.floatRv))[1])

        binding.destroy()
        binding.imViewModel?.clear()
        assertEquals(2, imView.mRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun hotWordDialogOffersItsEmojisInRowsOfFiveAndHandsOnTheWord() {
        val picked = mutableListOf<String>()
        var closed = false
        val dialog = GSLHotWordDialog(activity).setOnClickListener(object : GSLHotWordDialog.OnClickListener {
            override fun onClickBtnClose() { closed = true }
            override fun onClickEmoji(text: String) { picked += text }
        })
        dialog.show()
        val rows = dialog.findViewById<LinearLayout>(R.id.dialog_contain)
        assertEquals(listOf(5, 2), (0 until rows.childCount).map { (rows.getChildAt(it) as LinearLayout).childCount })
        (rows.getChildAt(0) as LinearLayout).getChildAt(0).performClick()
        (rows.getChildAt(1) as LinearLayout).getChildAt(0).performClick()
        assertEquals(listOf("[微笑]", "[点赞]"), picked)
        dialog.findViewById<ImageButton>(R.id.btn_close).performClick()
        assertEquals(true, closed)
    }

    @Test
    fun noticesAddedToTheBoardComeInAsNewRowsInPlaceOfTheEmptyRow() {
        val board = GSLNoticeView(activity)
        val reported = mutableListOf<String>()
        board.mRecyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { reported += "changed $positionStart+$itemCount" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { reported += "inserted $positionStart+$itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { reported += "removed $positionStart+$itemCount" }
        })
        board.add(listOf(GslNoticeBean(1, "第一条"), GslNoticeBean(2, "第二条")))
        board.add(GslNoticeBean(3, "第三条"))
        assertEquals(listOf("removed 0+1", "inserted 0+2", "inserted 2+1"), reported)
    }

    @Test
    fun revokingTheOnlyNoticeBringsBackTheEmptyRow() {
        val board = GSLNoticeView(activity)
        board.add(GslNoticeBean(1, "第一条"))
        val reported = mutableListOf<String>()
        board.mRecyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { reported += "changed $positionStart+$itemCount" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { reported += "inserted $positionStart+$itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { reported += "removed $positionStart+$itemCount" }
        })
        board.revoke(1)
        assertEquals(listOf("removed 0+1", "inserted 0+1"), reported)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureRowTakenForTheNextNoticeKeepsTheNextNoticesPicture() {
        // the board's pictures: first.png (40x40) comes only once let go, other.png (20x20) at once
        val letGo = CountDownLatch(1)
        val firstSent = CountDownLatch(1)
        val pictures = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        pictures.executor = Executors.newCachedThreadPool()
        pictures.createContext("/") { exchange ->
            val first = exchange.requestURI.path == "/first.png"
            try {
                if (first) letGo.await(10, TimeUnit.SECONDS)
                val side = if (first) 40 else 20
                val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            } finally {
                if (first) firstSent.countDown()
            }
        }
        pictures.start()
        val host = "http://${pictures.address.hostString}:${pictures.address.port}"
        try {
            val board = GSLNoticeView(activity)
            activity.setContentView(board)
            board.add(listOf(GslNoticeBean(1, "第一条"), GslNoticeBean(2, imageUrl = "$host/first.png")))
            val list = board.mRecyclerView
            fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settle()
            // the second notice's row, its picture still on its way
            val pictureRow = list.getChildAt(1)
            assertEquals(1, list.getChildAdapterPosition(pictureRow))
            // the teacher revokes that notice and posts another picture, whose row is the one let go
            board.revoke(2)
            var steps = 0
            while (pictureRow.parent != null) {
                check(steps++ < 100) { "the revoked row stayed" }
                settle()
            }
            board.add(GslNoticeBean(3, imageUrl = "$host/other.png"))
            settle()
            assertEquals(list, pictureRow.parent)
            assertEquals(1, list.getChildAdapterPosition(pictureRow))
            val picture = pictureRow.findViewById<ImageView>(R.id.img)
            waitOnMainLooper { picture.layoutParams.width == 20 }
            // now the revoked notice's picture arrives
            letGo.countDown()
            firstSent.await(10, TimeUnit.SECONDS)
            val until = System.currentTimeMillis() + 1000
            waitOnMainLooper { System.currentTimeMillis() > until }
            assertEquals(20, picture.layoutParams.width)
            assertEquals(20, picture.layoutParams.height)
        } finally {
            letGo.countDown()
            pictures.stop(0)
        }
    }
}
