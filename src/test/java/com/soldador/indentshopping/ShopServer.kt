package com.soldador.indentshopping

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.google.gson.JsonObject
import com.solvadex.InitBaseLib
import com.solvadex.routesFromThisApp

/** The server replacement with the seed's student 20001 signed in, for the shop's screens. */
fun startShopServer(): AppServer {
    val server = AppServer.start()
    InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    val session = server.store().signIn("13800000001")
    session.studentId = "20001"
    STBaseConstants.Token = session.token
    STBaseConstants.userId = "20001"
    STBaseConstants.userInfo = StudentInfo().apply { id = "20001"; truthName = "林小雨" }
    routesFromThisApp()
    return server
}

/** The seed's order orderNo as the server now holds it. */
fun AppServer.order(orderNo: String): JsonObject =
        store().data().getAsJsonObject("indentshopping").getAsJsonArray("orders")
                .map { it.asJsonObject }.first { it.get("orderNo").asString == orderNo }

/** Every text shown under view. */
fun texts(view: View?): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The text of the last toast shown (the shop's toasts carry their own view). */
fun latestToastText(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.let {
    it.view?.let { view -> texts(view).joinToString("") } ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}

/** The shown view under root whose text is text. */
fun viewWithText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** The seed's addresses of student 20001 as the server now holds them. */
fun AppServer.addresses(): List<JsonObject> =
        store().data().getAsJsonObject("indentshopping").getAsJsonArray("addresses")
                .map { it.asJsonObject }.filter { it.get("studentId").asString == "20001" }

/** The view with id in the windows shown now (a popup's too), the newest window first. */
fun shownView(id: Int): View? {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val manager = global.getMethod("getInstance").invoke(null)
    val names = global.getMethod("getViewRootNames").invoke(manager) as Array<*>
    return names.reversed().mapNotNull {
        (global.getMethod("getRootView", String::class.java).invoke(manager, it) as View?)?.findViewById<View>(id)
    }.firstOrNull()
}
