package com.github.mzule.activityrouter.router

import com.soldador.app.activity.WXBindingActivity
import com.soldador.app.activity.dresscity.ImageShoppingMailActivity
import com.soldador.app.activity.dresscity.MyImageActivity
import com.soldador.homework.openLink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouterInitTest {

    /** The links of RouterMapping_app that a server answer or a page sends for the avatar shop, my avatar and the WeChat binding. */
    @Test
    fun theAppsShopAvatarAndWeChatLinksOpenTheirScreens() {
        assertEquals(ImageShoppingMailActivity::class.java.name, openLink("axx://shoppingMail").component!!.className)
        assertEquals(MyImageActivity::class.java.name, openLink("axx://myImage").component!!.className)
        assertEquals(WXBindingActivity::class.java.name, openLink("axx://appWxBinding").component!!.className)
    }
}
