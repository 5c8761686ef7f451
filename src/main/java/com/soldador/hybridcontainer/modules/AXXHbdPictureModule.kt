package com.soldador.hybridcontainer.modules

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.soldador.hybridcontainer.activity.AXXImagePreviewActivity
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod

/**
 * 图片：全屏预览一张图片
 */
class AXXHbdPictureModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdPicture"
    }

    /**
     * @param params {"url":"图片地址"}
     */
    @JSMethod(uiThread = true)
    fun previewImage(params: String?) {
        val url = JSON.parseObject(params ?: return)?.getString("url") ?: return
        val activity = currentActivity ?: return
        activity.startActivity(Intent(activity, AXXImagePreviewActivity::class.java).putExtra("url", url))
    }
}
