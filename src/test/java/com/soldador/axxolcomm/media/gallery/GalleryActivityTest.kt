package com.soldador.axxolcomm.media.gallery

import android.app.Activity
import android.content.ContentValues
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.gallery.adapter.GalleryFolderAdapter
import com.soldador.axxolcomm.media.gallery.adapter.GalleryListAdapter
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    private val results = mutableListOf<EventCamResult>()

    @Subscribe
    fun onResult(event: EventCamResult) {
        results += event
    }

    @Before
    fun insertImages() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        listOf("Camera" to "a.jpg", "Camera" to "b.jpg", "Screenshots" to "c.jpg").forEachIndexed { i, (bucket, name) ->
            val file = File(app.cacheDir, "$bucket-$name").apply { writeBytes(ByteArray(64) { it.toByte() }) }
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put("_display_name", name)
                put("_data", file.absolutePath)
                put("_size", file.length())
                put("width", 100)
                put("height", 100)
                put("mime_type", "image/jpeg")
                put("datetaken", now - i * 1000L)
                put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                put("bucket_id", bucket.hashCode().toString())
                put("bucket_display_name", bucket)
            })
        }
        EventBus.getDefault().register(this)
    }

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun pick(grid: RecyclerView, position: Int) = grid.row(position).findViewById<View>(R.id.btn_item_gallery_check).performClick()

    @Test
    fun listsTheImagesByFolderRefusesMoreThanMaxAndReturnsThePickedPaths() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GalleryActivity.startMe(host, 7, 2)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.recycler_view_gallery)
        waitOnMainLooper { grid.adapter?.itemCount == 3 }

        // at most 2: the third pick is refused
        pick(grid, 0)
        pick(grid, 2)
        pick(grid, 1)
        assertEquals("最多只能选择2个图片", ShadowToast.getTextOfLatestToast())
        assertEquals("1", grid.row(0).findViewById<TextView>(R.id.tv_item_gallery_check).text.toString())
        assertEquals("2", grid.row(2).findViewById<TextView>(R.id.tv_item_gallery_check).text.toString())
        assertEquals("", grid.row(1).findViewById<TextView>(R.id.tv_item_gallery_check).text.toString())

        // the folders: recent first, then each bucket with its count
        gallery.findViewById<View>(R.id.ll_gallery_title_folder).performClick()
        val folders = gallery.findViewById<RecyclerView>(R.id.recycler_view_gallery_folder)
        waitOnMainLooper { folders.adapter != null }
        val folderData = (folders.adapter as GalleryFolderAdapter).data
        assertEquals(listOf("最近项目" to 3, "Camera" to 2, "Screenshots" to 1), folderData.map { it.folderName to it.count })

        // the preview opens on the picked first image checked, un-picks it, then the done button hands back the one left
        grid.row(0).performClick()
        val preview = Robolectric.buildActivity(GalleryPreviewActivity::class.java, shadowOf(gallery).nextStartedActivity).setup().get()
        assertTrue(preview.findViewById<View>(R.id.iv_check).isSelected)
        assertEquals("1", preview.findViewById<TextView>(R.id.tv_check).text.toString())
        preview.findViewById<View>(R.id.btn_check).performClick()
        preview.finish()
        waitOnMainLooper { true }
        gallery.findViewById<View>(R.id.btn_gallery_title_done).performClick()

        assertEquals(1, results.size)
        assertTrue(results[0].isSuccess)
        assertEquals(EventCamResult.TYPE_GALLERY, results[0].type)
        assertEquals(listOf("Screenshots-c.jpg"), results[0].result!!.map { File(it).name })
        assertTrue(gallery.isFinishing)
        assertFalse(grid.row(0).findViewById<View>(R.id.iv_item_gallery_check).isSelected)
    }

    /** Holds the thread behind [looper] at a gate, counted down once the thread reaches it. */
    private fun hold(looper: Looper): Pair<CountDownLatch, CountDownLatch> {
        val reached = CountDownLatch(1)
        val gate = CountDownLatch(1)
        Handler(looper).post { reached.countDown(); gate.await() }
        return reached to gate
    }

    @Test
    fun aFolderChosenWhileTheLastOneIsStillParsedShowsItsOwnImages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GalleryActivity.startMe(host, 7, 2)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.recycler_view_gallery)
        waitOnMainLooper { grid.adapter?.itemCount == 3 }
        gallery.findViewById<View>(R.id.ll_gallery_title_folder).performClick()
        val folders = gallery.findViewById<RecyclerView>(R.id.recycler_view_gallery_folder)
        waitOnMainLooper { folders.adapter != null }
        val parser = Thread.getAllStackTraces().keys.filter { it.name == "largeclasshomework_gallery_load" && it.isAlive }.maxByOrNull { it.id } as HandlerThread

        // Camera's cursor is delivered and waits on the parsing thread while Screenshots is chosen
        val (_, first) = hold(parser.looper)
        folders.row(1).performClick()
        waitOnMainLooper { !gallery.supportLoaderManager.hasRunningLoaders() }
        val (camera, second) = hold(parser.looper)
        folders.row(2).performClick()
        waitOnMainLooper { !gallery.supportLoaderManager.hasRunningLoaders() }
        first.countDown()
        camera.await()
        shadowOf(Looper.getMainLooper()).idle()
        waitOnMainLooper { !gallery.supportLoaderManager.hasRunningLoaders() }
        second.countDown()

        waitOnMainLooper { grid.adapter?.itemCount != 3 }
        assertEquals(listOf("c.jpg"), (grid.adapter as GalleryListAdapter).data.map { it.fileName })
    }
}
