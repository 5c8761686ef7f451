/*
 * Fills the MineFragment profile screen from a student info response. On success it stores the
 * bean on the fragment and writes name, avatar, coins, diamonds, level and score. It also toggles
 * badges and entry rows, copies fields into the shared user info, and may open the guide or the
 * gender selector. Each update looks views up through requireView, so both handlers return early
 * when the activity is null or finishing. The pending order line reuses the fragment's
 * mSpannableString and colours parts of the formatted text.
 */
package com.soldador.app.activity.main

import android.graphics.Typeface
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldador.app.R
import com.soldador.app.entity.student_studentInfoBean
import com.soldador.app.utils.GuideFragment
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.glide.ImageLoader
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

class StudentInfoCallback constructor(val fragment: MineFragment) :
        GSJsonCallback<student_studentInfoBean?>() {

    override fun onResponseSuccess(action: Response<*>?, serverCode: Int, response: GSHttpResponse<student_studentInfoBean?>) {
        if (fragment.activity == null || fragment.activity?.isFinishing == true) return
        val body = response.body
        // With an empty body, the code sends a performance log with code "1" and leaves the screen
        // and the stored bean unchanged.
        if (body == null) {
            AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
                .collectPerformanceLog("1", mUrl, mResponse)
            return
        }
        fragment.mStudentInfoBean = body
        val mStudentInfoBean = fragment.mStudentInfoBean
        if (mStudentInfoBean != null) {
            val bean = mStudentInfoBean
            fragment.requireView().findViewById<TextView>(R.id.tvName).text = bean.name
            fragment.requireView().findViewById<TextView>(R.id.tvName).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val studentInfo = STBaseConstants.userInfo
            studentInfo.truthName = bean.name
            // The URL gets a fixed query suffix appended, and the default header drawable is used
            // as the placeholder.
            ImageLoader.setCircleImageViewResource(fragment.requireView().findViewById(R.id.ivHeader), bean.avatarUrl + "?imageView2/2/w/300", R.drawable.icon_default_header)
            // The guide opens only when the server asks for it and the fragment has not shown it,
            // is not showing it and is not paused. Both flags are set before show, so a second
            // response arriving meanwhile cannot open another one.
            if (bean.isWheConfirmGViewGuide && !fragment.mIsGuideShowed && !fragment.mIsGuideVisible && !fragment.mIsPause) {
                fragment.mIsGuideShowed = true
                fragment.mIsGuideVisible = true
                val wrapFrag = GuideFragment.newInstance(fragment.mGuideImg)
                wrapFrag.setOnDismissListener(GuideDismissListener(bean, this))
                wrapFrag.show(fragment.childFragmentManager, "guide")
            }
            fragment.setGold(bean.coinCount)
            // Only a value equal to "0" hides the diamond row. Any other value is shown as text.
            if (bean.diamond == "0") {
                fragment.requireView().findViewById<LinearLayout>(R.id.llDiamonde).visibility = View.GONE
            } else {
                fragment.requireView().findViewById<TextView>(R.id.tvDiamonde).text = bean.diamond
                fragment.requireView().findViewById<LinearLayout>(R.id.llDiamonde).visibility = View.VISIBLE
            }
            // The three badge checks differ. WeChat binding hides only on 0, the violation mark
            // shows only on 1, and the change-student entry shows only when multiUser is exactly
            // 1.
            if (bean.showWeChaPtoints == 0) {
                fragment.requireView().findViewById<View>(R.id.vWXBindingNotify).visibility = View.GONE
            } else {
                fragment.requireView().findViewById<View>(R.id.vWXBindingNotify).visibility = View.VISIBLE
            }
            if (bean.hasViolate == 1) {
                fragment.requireView().findViewById<View>(R.id.vHeadViolateNotify).visibility = View.VISIBLE
            } else {
                fragment.requireView().findViewById<View>(R.id.vHeadViolateNotify).visibility = View.GONE
            }
            fragment.requireView().findViewById<TextView>(R.id.tvLv).text = "Lv" + bean.level
            // Level and score are also kept on the fragment, beyond what is displayed.
            fragment.mLevel = bean.level
            fragment.mStudentScore = bean.studentScore
            if (bean.multiUser != 1) {
                fragment.requireView().findViewById<TextView>(R.id.tvChangeStudent).visibility = View.GONE
            } else {
                fragment.requireView().findViewById<TextView>(R.id.tvChangeStudent).visibility = View.VISIBLE
            }
            if (bean.isShowTolOrder) {
                fragment.requireView().findViewById<RelativeLayout>(R.id.cvTolOrder).visibility = View.VISIBLE
                // A count of zero blanks the text but keeps the order card visible.
                if (bean.tolUnPayOrderNum == 0) {
                    fragment.requireView().findViewById<TextView>(R.id.tvPendingOrderNum).text = ""
                } else {
                    // The builder is shared with the fragment, so old text and spans from an
                    // earlier response are cleared first.
                    fragment.mSpannableString.clear()
                    val tvContent = fragment.getString(R.string.app_pending_order_num, bean.tolUnPayOrderNum)
                    fragment.mSpannableString.append(tvContent)
                    // Highlight the part between the first and last space (the order count)
                    val start = tvContent.indexOf(" ")
                    val end = tvContent.lastIndexOf(" ")
                    // For text "a 12 b", start is 1 and end is 4. The orange bold span covers "
                    // 12" (the leading space but not the trailing one), and the grey span covers
                    // the rest from index 4 to the end.
                    fragment.mSpannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(fragment.mContext, R.color.app_color_FF7228)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    fragment.mSpannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    fragment.mSpannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(fragment.mContext, com.soldador.homework.R.color.homework_color_A3B3C2)), end, tvContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    fragment.requireView().findViewById<TextView>(R.id.tvPendingOrderNum).text = fragment.mSpannableString
                }
            } else {
                fragment.requireView().findViewById<RelativeLayout>(R.id.cvTolOrder).visibility = View.GONE
            }

            //砌砖商城
            if (bean.isTol) {
                fragment.requireView().findViewById<LinearLayout>(R.id.llMasonryMall).visibility = View.VISIBLE
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.llMasonryMall).visibility = View.GONE
            }

            // Institution fields are always overwritten. The avatar path is replaced only when the
            // response carries a non-empty URL, otherwise the previous path is kept.
            if (STBaseConstants.userInfo != null) {
                STBaseConstants.userInfo.institutionName = bean.institutionName
                STBaseConstants.userInfo.institutionId = bean.institutionId
                if (!TextUtils.isEmpty(bean.avatarUrl)) {
                    STBaseConstants.userInfo.path = bean.avatarUrl
                }
            }
            // The selector is opened last, after all fields are applied. Because a confirmed
            // gender triggers requestStudentInfo again, this check runs once more after each
            // submit.
            if (bean.isWheConfirmGender) {
                fragment.showSexSelector()
            }
        }
    }

    /**
     * Any error, whatever the serverCode, shows the same network toast and leaves the currently
     * displayed data as it was.
     */
    override fun onResponseError(action: Response<*>?, serverCode: Int, msg: String?) {
        if (fragment.activity == null || fragment.activity?.isFinishing == true) return
        ToastUtil.show(fragment.activity, "网络未连接")
    }
}
