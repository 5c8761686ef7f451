/*
 * Ties the answers saved on the device to the homework they were written for. A homeworkIds row,
 * keyed by gsId_DIYLessonId_courseId, records which homeworkId the cached answers belong to.
 * isNeedClearCache compares that record with the new id. A missing record or the same id just
 * stores the id again. A different id opens a dialog whose buttons delete the cached answers and
 * the key row, store the new id, then finish the activity, and reopen QuestionsActivity when
 * continue was pressed. Database work runs in GlobalScope coroutines on Dispatchers.IO.
 */
package com.soldador.largeclasshomework.mvp.model.helper

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.appContext
import com.soldador.largeclasshomework.mvp.model.db.AppDatabase
import com.soldador.largeclasshomework.mvp.model.db.HomeworkIds
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.brararel.base.STBaseConstants

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @desc 本地保存答案公共model
 **/
object LocalAnswerModel {
    /**
     * Reset to false each time the dialog opens and set by the button pressed. onDismiss reads it
     * to decide whether to reopen the question page.
     */
    private var isRestartAct = false

    /**
     * 获取当前作业keyOfUnique对应的homeworkId
     * @return HomeworkIds?
     */
    suspend fun queryHomeworkId(): HomeworkIds? {
        // The key is built from the current LCSpConfig values, so changing them before this call
        // looks up a different record. A null DAO also gives null.
        return AppDatabase.getInstance(appContext()).homeworkIdsDao()?.queryHomeworkIdByKey(generateUniqueKey())
    }

    /**
     * 清除缓存(本地保存的答案及homeworkId)
     */
    suspend fun clearCache() {
        // The old id is read before the key row is deleted, because the answer delete needs it.
        // When there is no record, "" is passed.
        val oldHomeworkIds = queryHomeworkId()
        //清除本地缓存的答案
        AppDatabase.getInstance(appContext()).questionAnswerDao()?.deleteAnswerListByLesson(
                STBaseConstants.businessUserId,
                LCSpConfig.courseId,
                LCSpConfig.DIYLessonId,
                oldHomeworkIds?.homeworkId ?: ""
        )
        //清除保存homeworkId的数据
        AppDatabase.getInstance(appContext()).homeworkIdsDao()?.deleteHomeworkIdByKey(generateUniqueKey())
    }

    /**
     * 判断是否需要清除本地缓存
     * @param activity Activity?
     * @param oldHomeworkId HomeworkIds? 旧的作业id记录
     * @param newHomeworkId String? 新的作业id
     * @return Boolean 是否弹出清除缓存对话框或页面不可用
     */
    fun isNeedClearCache(activity: Activity?, oldHomeworkId: HomeworkIds?, newHomeworkId: String?): Boolean {
        // Stored before the early returns, so LCSpConfig.homeworkId is updated even when the
        // activity is finishing. A null id is stored as "".
        LCSpConfig.homeworkId = newHomeworkId.orEmpty()
        if(activity == null || activity.isFinishing) {
            // Returning true tells the caller the page is unusable, and no dialog is shown.
            return true
        }
        if(newHomeworkId.isNullOrEmpty()) {
            return false
        }
        when {
            //无旧的作业id
            oldHomeworkId == null || TextUtils.isEmpty(oldHomeworkId?.homeworkId) -> {
                // First visit: record the new id and keep any cached answers.
                updateHomeworkId(newHomeworkId)
                return false
            }

            //不同作业
            oldHomeworkId?.homeworkId != newHomeworkId -> {
                // Returns true while the dialog is still open, so the caller should not go on
                // loading the page.
                showClearSaveAnswersDialog(activity, newHomeworkId)
                LCSpConfig.homeworkId = newHomeworkId
                return true
            }

            //更新homeworkId
            else -> {
                updateHomeworkId(newHomeworkId)
                return false
            }
        }
    }

    private fun updateHomeworkId(newHomeworkId: String?) {
        // The key is built on the calling thread, before the coroutine starts. The call returns
        // before the insert runs.
        val ids = HomeworkIds(generateUniqueKey(), newHomeworkId.orEmpty())
        GlobalScope.launch(Dispatchers.IO) {
            if (TextUtils.isEmpty(ids.keyOfUnique).not()) {
                AppDatabase.getInstance(appContext()).homeworkIdsDao()?.add(ids)
            }
        }
    }

    private fun showClearSaveAnswersDialog(activity: Activity, newHomeworkId: String) {
        isRestartAct = false
        AlertDialogUtil.getInstance().create(activity, R.layout.largeclasshomework_dialog_redo).show(object : AlertAbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.btn_exit)
                bindListener(onClickListener, R.id.btn_continue)
            }

            override fun onClick(v: View, dialog: AlertDialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.btn_continue -> {
                        isRestartAct = true
                        exitPageAndClearLocalCache(newHomeworkId)
                    }

                    R.id.btn_exit -> {
                        isRestartAct = false
                        exitPageAndClearLocalCache(newHomeworkId)
                    }
                }
            }

            override fun onDismiss() {
                //延时关闭当前页面，需要时重新打开答题页
                Handler().postDelayed({
                    activity.finish()
                    if(isRestartAct) {
                        activity.startActivity(Intent(activity, QuestionsActivity::class.java))
                    }
                }, 600)
            }
        })
    }

    private fun exitPageAndClearLocalCache(newHomeworkId: String?) {
        // The dialog is dismissed at once, so the onDismiss timer runs alongside the database
        // cleanup.
        AlertDialogUtil.getInstance().dismiss()
        GlobalScope.launch(Dispatchers.IO) {
            //清除本地保存答案
            AppDatabase.getInstance(appContext()).questionAnswerDao()?.deleteAnswerListByLesson(
                    STBaseConstants.businessUserId,
                    LCSpConfig.courseId,
                    LCSpConfig.DIYLessonId,
                    queryHomeworkId()?.homeworkId ?: ""
            )
            //清除本地homeworkId
            AppDatabase.getInstance(appContext()).homeworkIdsDao()?.deleteHomeworkIdByKey(generateUniqueKey())
            // Launched only after the delete call returns, so the new record is written after the
            // old one is removed.
            updateHomeworkId(newHomeworkId)
            // Switches back to the main thread to update LCSpConfig and dismiss the dialog a
            // second time.
            launch(Dispatchers.Main) {
                LCSpConfig.homeworkId = newHomeworkId.orEmpty()
                AlertDialogUtil.getInstance().dismiss()
            }
        }
    }

    fun generateUniqueKey(): String {
        // For example, gsId "g1", DIYLessonId "7" and courseId "3" give "g1_7_3". Any change to
        // these values makes earlier records unreachable through this key.
        return LCSpConfig.gsId + "_" + LCSpConfig.DIYLessonId + "_" + LCSpConfig.courseId
    }
}
