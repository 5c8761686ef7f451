/*
 * Handles a tap on one banner card built by StudyFragmentFunctionEntranceCallback. It first logs a
 * click event carrying the banner's id, title, location label and image URL. It then either opens
 * the banner's jump target or shows the banner's toast text.
 */
package com.soldador.app.activity.main

import android.view.View
import com.soldador.app.entity.main.BannerBean
import com.soldador.app.push.PushEventDispatcher
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.base.GSBaseActivity
import com.solvadex.utils.ToastUtil
import org.json.JSONObject

class StudyFragmentBannerClickListener constructor(
        private val callback: StudyFragmentFunctionEntranceCallback,
        private val bannerBean: BannerBean) :View.OnClickListener{

    override fun onClick(v: View) {
        val url = bannerBean.jumpURL
        // A null or empty jumpURL, or a fragment with no activity, makes the tap do nothing at
        // all, not even the click log.
        if (null != url && url.isNotEmpty()
                && null != this.callback.fragment.activity) {
            //         displayBanner：值为1时跳转 jumpURL，其他情况提示 toast
            //         toast：提示文案
            val exposureJsonObject = JSONObject()
            exposureJsonObject.put("banner_id", this.bannerBean.id)
            exposureJsonObject.put("banner_name", this.bannerBean.title)
            exposureJsonObject.put("banner_location", "爱学习App-banner")
            exposureJsonObject.put("banner_url", this.bannerBean.imageURL)
            // Uses event code XSD_713 and the fragment's pageId, the same code the entrance
            // callback uses for banner impressions.
            AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectClickLog(this.callback.fragment.pageId, "XSD_713", exposureJsonObject.toString())
            // Only a displayBanner of exactly 1 navigates; a null params is passed on as an empty
            // string.
            if (null != this.bannerBean.displayBanner && 1 == this.bannerBean.displayBanner) {
                PushEventDispatcher.gotoPage(this.callback.fragment.activity as GSBaseActivity, url, this.bannerBean.params
                        ?: "")
            } else if (null != this.bannerBean.toast && this.bannerBean.toast.isNotEmpty()) {
                ToastUtil.showToast(this.bannerBean.toast)
            }
        }
    }
}
