package com.soldador.app.activity.dresscity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.google.gson.JsonPrimitive
import com.soldador.app.R
import com.soldador.app.activity.dresscity.adapter.MyImageDressAdapter
import com.soldador.app.route.AppRouterPath
import com.soldador.app.utils.HyConfig
import com.soldador.studycenter.routeIntent
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyImageActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
        // a dress bought in the shop
        server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001").getAsJsonObject("adorn")
            .getAsJsonArray("owned").add(JsonPrimitive("hair02"))
        // the figure's layers, as the downloaded resource package holds them
        File(HyConfig.hyResourceImagePath).mkdirs()
        for (layer in listOf("hair01_img", "hair02_img", "cloth01_img")) {
            File(HyConfig.hyResourceImagePath, layer).outputStream().use {
                Bitmap.createBitmap(262, 540, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun freeCollocationWearsAndTakesOffWhatTheStudentOwns() {
        val activity = Robolectric.buildActivity(MyImageActivity::class.java, routeIntent(AppRouterPath.MyImageActivity)).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (categories.adapter?.itemCount ?: 0) == 2 }

        activity.findViewById<RelativeLayout>(R.id.rlFreeCollocation).performClick()
        assertEquals(View.VISIBLE, categories.visibility)
        clickRow(categories, 0)
        val dresses = activity.findViewById<RecyclerView>(R.id.dressRecyclerView)
        val adapter = dresses.adapter as MyImageDressAdapter
        assertEquals(listOf("hair01", "hair02"), adapter.data.map { it.code })
        assertEquals(listOf(true, false), adapter.data.map { it.selected })

        clickRow(dresses, 1)
        assertEquals(listOf(false, true), adapter.data.map { it.selected })

        // saving writes the head (the clipped circle) and the whole figure, uploads both and sends their addresses
        val files = RuntimeEnvironment.getApplication().filesDir
        File(files, "avatar.png").delete()
        File(files, "myImage.png").delete()
        activity.findViewById<TextView>(R.id.tvSaveDress).performClick()
        val adorn = server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001").getAsJsonObject("adorn")
        waitOnMainLooper { adorn.has("wholeBodyImgUrl") && adorn.has("headImgUrl") }
        assertEquals(setOf("hair02", "cloth01"), adorn.getAsJsonArray("wear").map { it.asString }.toSet())
        val head = BitmapFactory.decodeFile(File(files, "avatar.png").path)
        assertTrue(head.width > 0 && head.width == head.height)
        val figure = BitmapFactory.decodeFile(File(files, "myImage.png").path)
        assertEquals(262 to 540, figure.width to figure.height)
        assertTrue(adorn.get("wholeBodyImgUrl").asString.startsWith(server.address() + "/upload/"))

        clickRow(dresses, 1)
        assertEquals(false, adapter.data[1].selected)
    }
}
