/*
 * Reads a business id and a paper id from the launching intent and offers two clickable rows that
 * route elsewhere with those ids. One row opens the homework page in preview mode, and the other
 * opens a live-class preview page. The title bar and both rows share this activity as their click
 * listener, so onClick tells them apart by view id.
 */
package com.soldador.largeclasshomework.ui.scan.activity

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.solvadex.routers.AxxRouter
import kotlinx.android.synthetic.main.largeclasshomework_activity_san_view_question.*

/**
 * 扫码后查看试卷的入口
 *  1、直接查看试卷（预览）
 *  2、去直播课页面查看试卷
 */
class ScanViewQuestionActivity : LcBaseActivity<TemplatePresenter>() {
    private var businessId: String = ""
    private var paperId: String = ""

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_san_view_question

    override fun initData(savedInstanceState: Bundle?) {
        title_bar.setClickListener(this)
        ll_scan_view_question_def.setOnClickListener(this)
        ll_scan_view_question_live.setOnClickListener(this)
        // A missing extra becomes an empty string, so both routes always receive non-null values.
        businessId = intent.getStringExtra("businessId") ?: ""
        paperId = if (intent.hasExtra("paperId")) intent.getStringExtra("paperId") ?: "" else ""
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_scan_view_question_def -> {
                // Preview route: businessId travels as diyLessonId, user and lesson ids are blank,
                // courseId is "-1" and isPreview is "1".
                AxxRouter.build("/lghomework/largeClassHomework")
                    .withString("userId", "")
                    .withString("lessonId", "")
                    .withString("courseId", "-1")
                    .withString("diyLessonId", businessId)
                    .withString("paperId", paperId)
                    .withString("isPreview", "1")
                    .navigation()
            }
            R.id.ll_scan_view_question_live -> {
                // Only the two ids are passed here, again with businessId under the diyLessonId
                // key.
                AxxRouter.build("/grouplive/HWorkPreviewActivity")
                    .withString("diyLessonId", businessId)
                    .withString("paperId", paperId)
                    .navigation()
                LogUtils.dTag(TAG, "go live")
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.dTag(TAG, "onDestroy")
    }
}
