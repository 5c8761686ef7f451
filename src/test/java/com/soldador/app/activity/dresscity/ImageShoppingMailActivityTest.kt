package com.soldador.app.activity.dresscity

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.app.activity.dresscity.adapter.ImageShoppingMailImageAdapter
import com.soldador.app.activity.dresscity.fragment.ImageShoppingMailImageFragment
import com.soldador.app.route.AppRouterPath
import com.soldador.studycenter.routeIntent
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageShoppingMailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        DialogUtil.getInstance().dismiss()
        stopServer(server)
    }

    private fun mine() = server.store().data().getAsJsonObject("mine").getAsJsonObject("20001")

    private fun owned() = server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001")
        .getAsJsonObject("adorn").getAsJsonArray("owned").map { it.asString }

    private fun openShop(): ImageShoppingMailActivity {
        val intent = routeIntent(AppRouterPath.ImageShoppingMailActivity)
        val activity = Robolectric.buildActivity(ImageShoppingMailActivity::class.java, intent).setup().get()
        waitOnMainLooper { activity.findViewById<TextView>(R.id.tv_CoinGold).text.toString() == "56" }
        return activity
    }

    /** Picks a dress of the shop's lists (one list a category, loaded from the server) and opens the buy dialog. */
    private fun pickAndBuy(activity: ImageShoppingMailActivity, code: String): ImageShoppingMailImageAdapter {
        var list: RecyclerView? = null
        waitOnMainLooper {
            val images = activity.supportFragmentManager.fragments.filterIsInstance<ImageShoppingMailImageFragment>().single()
            list = images.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_head) }
                .firstOrNull { (it.adapter as? ImageShoppingMailImageAdapter)?.data?.any { d -> d.code == code } == true }
            list != null
        }
        val adapter = list!!.adapter as ImageShoppingMailImageAdapter
        list!!.measure(0, 0)
        list!!.layout(0, 0, 1080, 1920)
        list!!.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.code == code })!!.itemView.performClick()
        activity.findViewById<TextView>(R.id.tv_gold_buy).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_right).performClick()
        return adapter
    }

    @Test
    fun buyingWithEnoughCoinsOwnsTheDressAndTheCoinsGoDown() {
        val activity = openShop()
        val adapter = pickAndBuy(activity, "hair02")
        waitOnMainLooper { activity.findViewById<TextView>(R.id.tv_CoinGold).text.toString() == "26" }
        assertEquals(26f, mine().get("coinCount").asFloat)
        assertEquals(listOf("hair01", "cloth01", "hair02"), owned())
        assertEquals(1, adapter.data.first { it.code == "hair02" }.ownFlag)
        assertEquals("马尾", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_name).text)

        // its preview stands on the dialog's own panel (the dialog's window is transparent), not over the shop
        activity.findViewById<View>(R.id.tv_image_preview).performClick()
        val preview = ShadowDialog.getLatestDialog()
        assertEquals(255, (preview.findViewById<ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0).background as ColorDrawable).alpha)
    }

    @Test
    fun withoutEnoughCoinsThePurchaseIsRefused() {
        // the shop's own check: the balance it was given is below the price
        val activity = openShop()
        pickAndBuy(activity, "cloth02")
        assertEquals("当前金币余额不足，快去完成学习任务获取金币吧~", ShadowToast.getTextOfLatestToast())

        // coins spent meanwhile: the server refuses and its message shows
        mine().addProperty("coinCount", 10)
        pickAndBuy(activity, "hair02")
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "金币余额不足" }
        assertEquals("56", activity.findViewById<TextView>(R.id.tv_CoinGold).text.toString())
        assertFalse(owned().contains("hair02"))
    }
}
