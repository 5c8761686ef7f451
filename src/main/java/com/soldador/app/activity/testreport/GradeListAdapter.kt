package com.soldador.app.activity.testreport

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.TestReportGradeBean

/**
 * The two values must stay distinct, or rows of one kind would be treated as the other.
 */
private const val CATEGORY = 1
private const val CONTENT = 2

/**
 * The test report's grade list: category rows (itemType CATEGORY) head the grade rows (CONTENT) under them;
 * the grade tapped last is marked.
 */
class GradeListAdapter : BaseQuickAdapter<TestReportGradeBean, BaseViewHolder>(R.layout.app_item_test_report_grade) {
    override fun convert(helper: BaseViewHolder, item: TestReportGradeBean) {
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        tvGrade.text = item.gradeName
        if (item.itemType == CATEGORY) {
            tvGrade.setTypeface(null, Typeface.BOLD)
            tvGrade.isSelected = false
        } else {
            tvGrade.setTypeface(null, Typeface.NORMAL)
            tvGrade.isSelected = item.isClicked
        }
    }

    fun isGrade(position: Int) = data[position].itemType == CONTENT
}
