package com.soldador.app.activity.testreport

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.entity.TestReportDetailBean
import com.soldador.app.entity.TestReportGradeBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ToastUtil

/**
 * axx://testReport: the grade list (AppApi.testReportGrade); a grade tapped opens its report
 * (AppApi.testReportList) in the web page, and a report not seen before is recorded (AppApi.saveTestReportRecord).
 */
class TestReportActivity : BaseActivity() {

    private val mGradeListAdapter = GradeListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_test_report)
        val rvGrade = findViewById<RecyclerView>(R.id.rvGrade)
        rvGrade.layoutManager = LinearLayoutManager(this)
        rvGrade.adapter = mGradeListAdapter
        mGradeListAdapter.setOnItemClickListener { _, _, position ->
            if (mGradeListAdapter.isGrade(position)) {
                mGradeListAdapter.data.forEachIndexed { index, grade -> grade.isClicked = index == position }
                mGradeListAdapter.notifyDataSetChanged()
                requestReport(mGradeListAdapter.data[position])
            }
        }
        requestGrades()
    }

    private fun params(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        return map
    }

    private fun requestGrades() {
        GSRequest.startRequest(AppApi.testReportGrade, params(), object : GSJsonCallback<List<TestReportGradeBean>>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<List<TestReportGradeBean>>) {
                if (isFinishing) return
                mGradeListAdapter.setNewData(result.body ?: emptyList())
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing) return
                ToastUtil.show(this@TestReportActivity, message)
            }
        })
    }

    private fun requestReport(grade: TestReportGradeBean) {
        val map = params()
        map["gradeId"] = grade.gradeId.toString()
        GSRequest.startRequest(AppApi.testReportList, map, object : GSJsonCallback<List<TestReportDetailBean>>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<List<TestReportDetailBean>>) {
                if (isFinishing) return
                val report = result.body?.firstOrNull()
                if (report == null) {
                    ToastUtil.show(this@TestReportActivity, getString(R.string.app_test_report_none))
                    return
                }
                if (report.viewed == 0) saveRecord(report)
                SchemeDispatcher.gotoHttpWebPage(this@TestReportActivity, report.reportUrl, grade.gradeName, null)
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing) return
                ToastUtil.show(this@TestReportActivity, message)
            }
        })
    }

    private fun saveRecord(report: TestReportDetailBean) {
        val map = params()
        map["reportId"] = report.reportId.toString()
        GSRequest.startRequest(AppApi.saveTestReportRecord, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String?) {}
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
        })
    }
}
