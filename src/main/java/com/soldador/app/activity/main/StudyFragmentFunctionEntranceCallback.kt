/*
 * Applies the study page's function-entrance response to its StudyFragment by rebuilding the
 * banner pager, choosing which English study entries show, and possibly starting a head portrait
 * check. While the activity exists and is not finishing, every outcome ends by calling
 * requestNewbieGuideShow: on a body it passes the body, and on an error or an empty body it passes
 * null. The banner views live in the fragment's itemReportList, which the fragment's
 * AutoPagerAdapter is built over. That list is therefore cleared and refilled rather than
 * replaced. On success the upgradeSign is saved to shared preferences and handed to SDKConfig
 * before an update check runs.
 */
package com.soldador.app.activity.main

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.soldador.app.R
import com.soldador.app.entity.main.FunctionEntranceBean
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.base.adapter.AutoPagerAdapter
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.glide.ImageLoader
import com.brararel.SDKConfig
import com.lzy.okgo.model.Response
import org.json.JSONObject

class StudyFragmentFunctionEntranceCallback constructor(val fragment: StudyFragment) : GSJsonCallback<FunctionEntranceBean>() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        // 入口请求无论成功还是失败，都请求新手引导
        if (null != this@StudyFragmentFunctionEntranceCallback.fragment.activity && this@StudyFragmentFunctionEntranceCallback.fragment.activity?.isFinishing != true) {
            // Runs only while the fragment is attached to an activity that is not finishing.
            this@StudyFragmentFunctionEntranceCallback.fragment.requestNewbieGuideShow(null)
        }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<FunctionEntranceBean>) {
        if (null != this.fragment.activity && this.fragment.activity?.isFinishing != true) {
            if (null == result.body) {
                // A missing body is logged as a performance record with "1" plus the callback's
                // own mUrl and mResponse, and the guide is still requested with null.
                AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)?.collectPerformanceLog("1", this.mUrl, this.mResponse)
                this.fragment.requestNewbieGuideShow(null)
                return
            }
            val body = result.body
            if (null != body.banners && body.banners!!.isNotEmpty()) {
                this.fragment.avpBanner?.visibility = View.VISIBLE
                // The adapter is created once over itemReportList, and later responses reuse it.
                if (null == this.fragment.autoPagerAdapter) {
                    this.fragment.autoPagerAdapter = AutoPagerAdapter(this.fragment.itemReportList)
                }
                //banner reset，避免多次返回数据，添加到banner中
                this.fragment.itemReportList.clear()
                // Impression logs are sent before any duplication, so two banners produce two
                // impression logs, not four.
                for (bannerBean in body.banners!!) {
                    val jsonObject = JSONObject()
                    jsonObject.put("banner_id", bannerBean.id)
                    jsonObject.put("banner_name", bannerBean.title)
                    jsonObject.put("banner_location", "爱学习App-banner")
                    jsonObject.put("banner_url", bannerBean.imageURL)
                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectClickLog("imp", this.fragment.pageId, "XSD_713", jsonObject.toString())
                }
                // This doubles the list in place, so banners A and B become A, B, A, B and four
                // views are inflated; one banner or three or more banners are left as is.
                if (body.banners!!.size == 2) {
                    body.banners!!.addAll(body.banners!!)//banner个数为2时，复制一份
                }
                for (bannerBean in body.banners!!) {
                    val view = View.inflate(this.fragment.activity, R.layout.app_ui_banner, null)
                    val bannerCard = view.findViewById<CardView>(R.id.bannerCard)
                    // The card corner radius is 45 dp on a pad and 31 dp otherwise.
                    if (this.fragment.isPad()) {
                        bannerCard.radius = TypeValue.dp2px(45f).toFloat()
                    } else {
                        bannerCard.radius = TypeValue.dp2px(31f).toFloat()
                    }
                    val ivBanner = view.findViewById<ImageView>(R.id.ivBanner)
                    val url = bannerBean.imageURL
                    // A null imageURL leaves the card's ImageView without a loaded image.
                    if (null != url) {
                        ImageLoader.setImageViewResource(ivBanner, url)
                    }
                    // Each card's listener gets this callback, to reach the fragment, and its own
                    // bean.
                    bannerCard.setOnClickListener(StudyFragmentBannerClickListener(this,bannerBean))
                    this.fragment.itemReportList.add(view)
                }
                this.fragment.avpBanner?.setAdapter(this.fragment.autoPagerAdapter)
                this.fragment.avpBanner?.currentItem = 50
               this.fragment. avpBanner?.setAutoPlayDuration(3000)?.setAutoPlaying(true)
            } else {
                // With no banners the pager is hidden and the list is emptied before the adapter
                // is set again, so views from an earlier response are dropped.
                this.fragment.avpBanner?.visibility = View.GONE
                this.fragment.itemReportList.clear()
                this.fragment.avpBanner?.setAdapter(this.fragment.autoPagerAdapter)
            }
            //外教英语学习入口信息
            if (body.foreignStatus == 0 && body.englishWhiteList == 0) {
                //不展示任何东西
                this.fragment.mLlEnglishStudy?.visibility = View.GONE
            } else {
                //外教英语
                if (body.foreignStatus == 0) {
                    //不展示
                    this.fragment.mIvForeignEnglish?.visibility = View.GONE
                } else if (body.foreignStatus == 1) {
                    // foreignStatus 1 and 2 both show the entry and differ only in icon; any value
                    // other than 0, 1 or 2 leaves the foreign English icon as it was.
                    this.fragment.mLlEnglishStudy?.visibility = View.VISIBLE
                    this.fragment.mIvForeignEnglish?.visibility = View.VISIBLE
                    this.fragment.mIvForeignEnglish?.setImageResource(R.drawable.app_icon_foreign_english)
                } else if (body.foreignStatus == 2) {
                    this.fragment.mLlEnglishStudy?.visibility = View.VISIBLE
                    this.fragment.mIvForeignEnglish?.visibility = View.VISIBLE
                    this.fragment.mIvForeignEnglish?.setImageResource(R.drawable.app_icon_book_foreign_english)
                }

                //情景英语
                if (body.englishWhiteList == 0) {
                    //不展示
                    this.fragment.mIvSceneEnglish?.visibility = View.GONE
                } else if (body.englishWhiteList == 1) {
                    //展示
                    this.fragment.mLlEnglishStudy?.visibility = View.VISIBLE
                    // Either visible icon makes the English section visible.
                    this.fragment.mIvSceneEnglish?.visibility = View.VISIBLE
                }
                //总占位view
                val foreignEnglishView = this.fragment.mIvForeignEnglish
                val sceneEnglishView = this.fragment.mIvSceneEnglish
                // The placeholder is hidden only when both icons are visible. For example,
                // foreignStatus 1 with englishWhiteList 0 hides the scene icon, so mNullView
                // shows.
                if (null != foreignEnglishView && View.VISIBLE == foreignEnglishView.visibility && null != sceneEnglishView && View.VISIBLE == sceneEnglishView.visibility) {
                    this.fragment.mNullView?.visibility = View.GONE
                } else {
                    this.fragment.mNullView?.visibility = View.VISIBLE
                }
            }

            //头像图片审核
            if (body.needHeadPortraitCheck != null && body.needHeadPortraitCheck == 1) {
                // Only a needHeadPortraitCheck of exactly 1 starts the check.
                this.fragment.requestHeadPortraitAsynCheck()
            }
            // The guide is requested after the banner and English views are applied, and it
            // receives the body.
            this.fragment.requestNewbieGuideShow(body)

            //保存并配置升级标识
            SharedPreferenceUtil.setStringDataIntoSP("axxUserInfo", "axxUpgradeSign", body.upgradeSign)
            // The flag is saved and configured before configUpdate runs; the non-null assertion
            // relies on the activity check at the top of this method.
            SDKConfig.configUpdateBusinessFlag(body.upgradeSign)
            SDKConfig.configUpdate(this@StudyFragmentFunctionEntranceCallback.fragment.activity!!, null)
        }
    }
}
