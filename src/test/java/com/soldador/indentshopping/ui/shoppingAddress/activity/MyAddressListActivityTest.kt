package com.soldador.indentshopping.ui.shoppingAddress.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.indentshopping.R
import com.soldador.indentshopping.addresses
import com.soldador.indentshopping.startShopServer
import com.soldador.indentshopping.texts
import com.soldador.indentshopping.viewWithText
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyAddressListActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun listPage(): Pair<MyAddressListActivity, RecyclerView> {
        val page = Robolectric.buildActivity(MyAddressListActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_shopping_address_list)
        waitOnMainLooper { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return page to list
    }

    /** The editor the list opened through the ARouter route. */
    private fun openedEditor(): EditAddressActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitOnMainLooper { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(EditAddressActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(EditAddressActivity::class.java, intent).setup().get()
    }

    @Test
    fun anAddressIsListedAndEditedThroughTheRouteWithItsTypeAndData() {
        val (_, list) = listPage()
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("林妈妈", "北京市 直辖市 海淀区 中关村大街1号")))

        list.findViewById<View>(R.id.cl_address_item).performClick()
        val editor = openedEditor()
        assertEquals(EditAddressActivity.EDIT_ADDRESS, editor.intent.getIntExtra("type", -1))
        val name = editor.findViewById<EditText>(R.id.et_consignee_value)
        assertEquals("林妈妈", name.text.toString())
        name.setText("林爸爸")
        editor.findViewById<View>(R.id.bt_save_address).performClick()

        waitOnMainLooper { server.addresses().single().get("name").asString == "林爸爸" }
        assertEquals(110108, server.addresses().single().get("areaId").asInt)
    }

    @Test
    fun aNewAddressTakesItsAreaFromTheCityPicker() {
        val (page, _) = listPage()
        page.findViewById<View>(R.id.bt_add_news_address).performClick()
        val editor = openedEditor()
        editor.findViewById<EditText>(R.id.et_consignee_value).setText("林小雨")
        editor.findViewById<EditText>(R.id.et_contact_number_kvalue).setText("13800000009")
        editor.findViewById<EditText>(R.id.et_detail_adress).setText("建国路8号")
        editor.findViewById<View>(R.id.tv_belong_area_value).performClick()
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        assertEquals("北京市 直辖市 朝阳区", editor.findViewById<TextView>(R.id.tv_belong_area_value).text.toString())
        editor.findViewById<View>(R.id.bt_save_address).performClick()

        waitOnMainLooper { server.addresses().size == 2 }
        assertEquals(110105, server.addresses().last().get("areaId").asInt)
    }

    @Test
    fun anAddressIsDeletedFromItsEditor() {
        val (_, list) = listPage()
        list.findViewById<View>(R.id.cl_address_item).performClick()
        val editor = openedEditor()
        editor.findViewById<View>(R.id.tv_delete_address).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitOnMainLooper { server.addresses().isEmpty() }
    }
}
