/*
 * Shows a deadline notice built from the launching intent, and on the button tap stores the
 * course, lesson and user ids in LCSpConfig, then opens QuestionsActivity and finishes. Before
 * leaving, it checks a per-key flag in LCSpConfig. If the flag is unset, it clears the local
 * answer cache on an IO coroutine, navigates on the main thread and then sets the flag. The
 * loading dialog shown on the tap is dismissed in gotoHomework on both paths.
 */
package com.soldador.largeclasshomework.ui.overtime

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.model.helper.LocalAnswerModel
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.solvadex.utils.title.TitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OverTimeActivity : LcBaseActivity<TemplatePresenter>(), View.OnClickListener {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_over_time
    }

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        prepareData()
    }

    private fun initListener() {
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        findViewById<TextView>(R.id.btn_over_time).setOnClickListener(this)
    }

    private fun prepareData() {
        // A missing deadline extra becomes an empty string, so the message is then just the two
        // resource texts joined.
        val startTime = intent.getStringExtra("deadline") ?: ""
        val text1 = resources.getString(R.string.largeclasshomework_btn_over_time_text1)
        val text2 = resources.getString(R.string.largeclasshomework_btn_over_time_text2)
        val overTimeText1 = "$text1$startTime$text2"
        findViewById<TextView>(R.id.tv_over_time_text1).text = overTimeText1
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view or any other id does nothing here beyond what the base handler already did.
        when (v?.id) {
            R.id.llTitleLeft -> {
                exitPage()
            }
            R.id.btn_over_time -> {
                toDoHomework()
            }
        }
    }

    private fun exitPage() {
        finish()
    }

    private fun toDoHomework() {
        showLoadingProgressDialog()
        val courseId = intent.getStringExtra("courseId") ?: ""
        val diyLessonId = intent.getStringExtra("diyLessonId") ?: ""
        val userId = intent.getStringExtra("userId") ?: ""
        // The ids are written before the cache key is generated below, and gotoHomework also reads
        // paperId from the same config.
        LCSpConfig.courseId = courseId//存储 courseId
        LCSpConfig.DIYLessonId = diyLessonId//存储 DIYLessonId
        LCSpConfig.gsId = userId//存储 userId
        // 判断本地判斷 答题本是否过期
        val cacheKey = LocalAnswerModel.generateUniqueKey()
        // A set flag skips clearing; the else path sets it, so a later tap with the same key goes
        // straight on.
        if (LCSpConfig.isOverTime(cacheKey)) {
            gotoHomework(courseId, diyLessonId, userId)
        } else {
            //清除缓存
            GlobalScope.launch(Dispatchers.IO) {
                LocalAnswerModel.clearCache()
                // Navigation has to run on the main thread, and the flag is written only after
                // clearing finishes, using a key generated again at that point.
                launch(Dispatchers.Main) {
                    gotoHomework(courseId, diyLessonId, userId)
                    LCSpConfig.setIsOverTime(LocalAnswerModel.generateUniqueKey(), true)
                }
            }
        }
    }

    fun gotoHomework(courseId: String, diyLessonId: String, userId: String) {
        dismissLoadingProgressDialog()
        val intent = Intent(this, QuestionsActivity::class.java)
        intent.putExtra("courseId", courseId)
        intent.putExtra("diyLessonId", diyLessonId)
        intent.putExtra("paperId", LCSpConfig.paperId)
        intent.putExtra("userId", userId)
        startActivity(intent)
        // Finishing after starting the next screen keeps this notice out of the back stack.
        exitPage()
    }
}
