/*
 * Shows a pushed course card that switches between an expanded card view and a small collapsed
 * button. Both child layouts are inflated once and added in the constructor, and the expanded one
 * is shown first. pushData fills the card from a CourseCardInfo and expands it again if it was
 * collapsed. Taps on the fold or back button swap which child is visible. Taps on the album or
 * report area open the card's mallUrl in CoursePushActivity2, and each of these taps sends a BI
 * click log with the student ids.
 */
package com.soldador.newgrouplive.ui.extension

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.ui.activity.CoursePushActivity2
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.brararel.base.STBaseApplication

class PushCourseContainer : RelativeLayout, View.OnClickListener {

    private val TAG = "PushCourseContainer"
    /**
     * Inflated with a null parent, so it has no layout params until addView gives it the
     * container's defaults.
     */
    private val mSpreadView: View = LayoutInflater.from(context).inflate(R.layout.newlive_push_course_view, null, false)
    private val mPickUpView: View = LayoutInflater.from(context).inflate(R.layout.newlive_push_course_pickup_view, null, false)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(mSpreadView, 0)
        addView(mPickUpView, 1)
        // initView must run after both addView calls, because it writes into layoutParams, which
        // are null for a view inflated without a parent until it is added.
        initView()
        mSpreadView.visibility = View.VISIBLE
        mPickUpView.visibility = View.GONE
    }

    private fun initView() {
        // The expanded card is fixed at 222dp wide and wraps its height; the collapsed button is a
        // 24dp square.
        mSpreadView.layoutParams.width = TypeValue.dp2px(222f)
        mSpreadView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPickUpView.layoutParams.width = TypeValue.dp2px(24f)
        mPickUpView.layoutParams.height = TypeValue.dp2px(24f)

        // findViewById searches both added children, so these ids can sit in either inflated
        // layout, and all four route to onClick.
        findViewById<ImageView>(R.id.iv_whole_fold_view).setOnClickListener(this)
        findViewById<CardView>(R.id.cardview_albm).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_go_report).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_to_window).setOnClickListener(this)

    }


    /**
     * Stores the card for later taps and shows the expanded view again, so a new push is visible
     * even after the user collapsed it. A null poster, title or price falls back to an empty
     * string.
     */
    fun pushData(cardInfo: CourseCardInfo) {
        this.cardInfo = cardInfo
        if (mSpreadView.visibility == View.GONE) {
            mSpreadView.visibility = VISIBLE
            mPickUpView.visibility = GONE
        }

        findViewById<TextView>(R.id.tv_report_money).setText(cardInfo.title ?: "")
        Glide.with(context).load(cardInfo.posterUrl ?: "").into(findViewById<ImageView>(R.id.iv_big_albm))
        findViewById<TextView>(R.id.tv_report_money).setText(cardInfo.price ?: "")
    }

    /**
     * After this call, album and report taps find no mallUrl and take the error toast path.
     */
    fun clearCourseInfo() {
        cardInfo = null
    }


    /**
     * Read only by onClick; it stays null until pushData runs, and again after clearCourseInfo.
     */
    private var cardInfo: CourseCardInfo? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cardview_albm, R.id.cl_go_report, R.id.iv_whole_fold_view, R.id.iv_back_to_window -> {
                when (v?.id) {
                    // Fold and back-to-window act as the same toggle: the visible child is hidden
                    // and the other is shown, and a different click key is logged for each
                    // direction.
                    R.id.iv_whole_fold_view, R.id.iv_back_to_window -> {
                        if (mSpreadView.visibility == View.VISIBLE) {
                            mSpreadView.visibility = GONE
                            mPickUpView.visibility = VISIBLE
                            clickEvent("XSD_894")
                        } else {
                            mSpreadView.visibility = VISIBLE
                            mPickUpView.visibility = GONE
                            clickEvent("XSD_895")
                        }
                    }
                    else -> {
                        // On a pad the purchase page does not open; a limit message is shown for
                        // this case and no click is logged.
                        if (ScreenDisplayUtil.isPad(context)) {
                            ToastUtil.showToast(STBaseApplication.getApplication(), context.resources.getString(R.string.newlive_pad_limit), 5)
                            return
                        }
                        // A null mallUrl, which includes a null cardInfo, skips the activity and
                        // instead shows a toast and reports the card. The click key is logged in
                        // both cases.
                        val url = cardInfo?.mallUrl
                        if (url != null) {
                            val intent = Intent(context, CoursePushActivity2::class.java)
                            intent.putExtra("loadUrl", url)
                            context.startActivity(intent)
                        }
                        if (cardInfo?.mallUrl == null) {
                            ToastUtil.showToast("购课链接异常")
                            ReportLog.error(TAG, "课程推荐——购课链接异常,courseInfo:$cardInfo")
                        }
                        clickEvent("XSD_893")
                    }
                }
            }

        }
    }

    /**
     * Built on the first logged click and kept afterwards, so it holds the RoomModel ids read at
     * that moment.
     */
    private val biLogParams: Map<String, String> by lazy {
        HashMap<String, String>().apply {
            put("studentId", RoomModel.getInstance().studentId)
            put("axgStudentId", RoomModel.getInstance().soldaDorId)
        }
    }

    /**
     * Logging is skipped when the BI service or its current refer is null; the params map is sent
     * in its toString form.
     */
    private fun clickEvent(clickKey: String) {
        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)?.getCurrRefer()?.let {
            AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectClickLog(it, clickKey, biLogParams.toString())
        }
    }

    companion object {
        const val COURSE_PUSH_TAG = "course_push"
    }
}
