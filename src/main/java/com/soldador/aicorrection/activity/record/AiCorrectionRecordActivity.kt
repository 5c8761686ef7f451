/*
 * Shows the current student's correction history as one flat list. onCreate reads the action
 * extra, then requests the log for STBaseConstants.userId. On success it flattens each day's group
 * into a date header followed by that day's lessons, closes the list with a footer, and only then
 * creates and attaches the adapter. Tapping a lesson row opens its result page through a scheme
 * carrying mAction and logs a click event, while header and footer taps are ignored. Both request
 * callbacks return early if the activity is finishing or destroyed.
 */
package com.soldador.aicorrection.activity.record

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.soldador.aicorrection.AiCorrectionApi
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.record.adapter.AiCorrectionRecordAdapter
import com.soldador.aicorrection.activity.record.bean.AiCorrectionRecordData
import com.soldador.aicorrection.activity.record.bean.AiCorrectionRecordLesson
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.aicorrection_record_layout.*

import org.json.JSONObject

import java.util.ArrayList
import java.util.HashMap

@Router("aiCorrectionMarkingRecord")
class AiCorrectionRecordActivity : BaseActivity() {

    private var mAiCorrectionRecordAdapter: AiCorrectionRecordAdapter? = null

    private var mAiCorrectionRecordData: AiCorrectionRecordData? = null

    private var mAiCorrectionRecordLessons: ArrayList<AiCorrectionRecordLesson>? = null
    /**
     * Forwarded unchanged as the action parameter of every result-page scheme, and stays "0" when
     * the intent has no such extra.
     */
    private var mAction = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_record_layout)
        getIntentData()
        requestHomeworkCorrectionLog()
    }

    override fun initView() {
        super.initView()
        title_bar.setLeftListener(this)
        tvToAiCorrection.setOnClickListener(this)
    }

    private fun getIntentData() {
        intent?.let {
            mAction = it.getStringExtra("action") ?: "0"
        }
    }

    private fun requestHomeworkCorrectionLog() {
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        val userId = STBaseConstants.userId
        params["studentId"] = userId
        GSRequest.startRequest(AiCorrectionApi.aiHomeworkCorrectionLog, params, object : GSJsonCallback<AiCorrectionRecordData?>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<AiCorrectionRecordData?>) {
                // Returning here skips all view work once the screen is going away, including
                // dismissing the loading dialog.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // When showResponseErrorMessage returns 0, the handler stops without building the
                // list or showing the empty view.
                if (showResponseErrorMessage(result) == 0) {
                    return
                }
                if (result.body == null) {
                    llNoMarkingRecord?.visibility = View.VISIBLE
                    return
                }
                result.body?.let { it ->
                    mAiCorrectionRecordData = it
                    mAiCorrectionRecordData?.apply {
                        mAiCorrectionRecordLessons?.clear()

                        // A new list replaces the old one on each success, so the click handler
                        // below indexes the same list the adapter receives.
                        mAiCorrectionRecordLessons = ArrayList()

                        // An empty or null group list shows the empty-state view and returns
                        // before any adapter is attached.
                        if (homeworkLogs.isNullOrEmpty()) {
                            llNoMarkingRecord.visibility = View.VISIBLE
                            return
                        }
                        llNoMarkingRecord.visibility = View.GONE

                        // Example: two days with 2 and 1 lessons give header, lesson, lesson,
                        // header, lesson, footer, which is six rows at positions 0 to 5. map is
                        // used here only for its side effects.
                        homeworkLogs?.map {
                            // Item type 1: date header
                            val dateCategory = AiCorrectionRecordLesson()
                            dateCategory.itemType = 1
                            dateCategory.week = it.week
                            dateCategory.dateTime = it.dateTime
                            mAiCorrectionRecordLessons?.add(dateCategory)
                            it.lessonList?.let { lessonList ->
                                lessonList.map {
                                    // Item type 2: lesson entry
                                    it.itemType = 2
                                    mAiCorrectionRecordLessons?.add(it)
                                }
                            }
                        }

                        // Item type 3: "no more" footer
                        val dateCategory = AiCorrectionRecordLesson()
                        // The footer is added only when at least one day group exists, since the
                        // empty case has already returned.
                        dateCategory.itemType = 3
                        mAiCorrectionRecordLessons?.add(dateCategory)

                        val baseLinearLayoutManager = LinearLayoutManager(this@AiCorrectionRecordActivity)
                        rcvRecord.layoutManager = baseLinearLayoutManager
                        mAiCorrectionRecordAdapter = AiCorrectionRecordAdapter()
                        rcvRecord.adapter = mAiCorrectionRecordAdapter
                        mAiCorrectionRecordAdapter?.setNewData(mAiCorrectionRecordLessons)
                        mAiCorrectionRecordAdapter?.setOnItemClickListener { adapter, view, position ->
                            mAiCorrectionRecordLessons!![position].apply {
                                if (itemType != 2) {
                                    return@apply
                                }
                                // classId, lessonId and classTypeId are inserted with %s, so a
                                // null value appears in the scheme as the text null.
                                val scheme = String.format(
                                        "axx://aiCorrectionResultPhoto?classId=%s&lessonId=%s&classTypeId=%s&action=%s",
                                        classId, lessonId, classTypeId, mAction)

                                SchemeDispatcher.jumpPage(this@AiCorrectionRecordActivity, scheme)
                                val eventParams = JSONObject()
                                eventParams.put("classId", classId)
                                eventParams.put("lessonId", lessonId)
                                eventParams.put("submitTime", submitTime)
                                collectClickEvent("XSD_317", eventParams.toString())
                            }

                        }
                    }
                }
            }

            // On a network or server failure, the dialog is dismissed and any message is toasted,
            // but the empty-state view is not shown.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                message?.let { ToastUtil.showToast(it) }
            }
        })

    }

    /**
     * The back button and the go-to-correction button both just close the screen and differ only
     * in the event code logged.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                collectClickEvent("XSD_316")
                finish()
            }
            R.id.tvToAiCorrection -> {
                collectClickEvent("XSD_318")
                finish()
            }
        }
    }
}
