/*
 * Loads the follow-read homework and turns each question into a page fragment for the hosting
 * activity. loadPracticeData shows a loading dialog and asks the model for the data. On success it
 * stores the homework id, sets up the progress bar, appends one fragment per question to the
 * caller's list, and hands the list and a start position to the view. The activity reference is
 * taken from the view once and checked again inside both callbacks, so a destroyed screen only
 * gets its dialog dismissed. A failed load ends in a toast with the server message.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context

import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowReadContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.impl.FollowReadModel
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadSentenceFragment
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadShortEssayFragment
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadWordFragment
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.solvadex.base.GSBaseFragment
import com.solvadex.utils.ToastUtil
import com.dalnora.log.GSLogUtil

class FollowReadPresenter(view: FollowReadContract.View) : BasePresenter<FollowReadContract.Model, FollowReadContract.View>(view) {
    private val TAG = "lcHomework_作业跟读FollowReadPresenter"
    private var mQuestionCount: Int = 0

    init {
        mModel = FollowReadModel()
    }

    fun loadPracticeData(context: Context?,  mFragments: ArrayList<GSBaseFragment>?) {
        // The view must be a FollowReadActivity; any other view makes the method return before a
        // request is made.
        var followReadActivity : FollowReadActivity? = mRootView as? FollowReadActivity
        ReportUtil.log2(TAG, "开始获取跟读题结果,followReadActivity=${followReadActivity == null},mModel=${mModel == null}")
        if (followReadActivity == null) {
            return
        }

        followReadActivity!!.showLoadingProgressDialog()
        mModel?.getFollowReadData(object : OnServerCallback {
            override fun onOK(data: Any?) {
                ReportUtil.log2(TAG, "获取跟读题结果:data=$data")
                // Checked again because the callback can arrive after the screen is gone; in that
                // case no fragments are built and the view is not updated.
                if (followReadActivity == null || followReadActivity!!.isDestroyed) {
                    followReadActivity?.dismissLoadingProgressDialog()
                    ReportUtil.log2(TAG, "获取跟读题页面异常:followReadActivity=${followReadActivity.toString()}")
                    return
                }

                val bean = data as FollowReadBean
                // Stored globally so later steps that read LCSpConfig.homeworkId see the id of
                // this homework.
                LCSpConfig.homeworkId = bean.voiceHomeworkId.toString()
                mQuestionCount = bean.questionCount
                mRootView?.initReadProgresBar(mQuestionCount)

                //pos 指向 questionIndex 等于 lastIndex 的那道题的下一题
                var pos: Int = 0;

                if (bean != null) {
                    val questions = bean.questions!!
                    // Iterates questionCount entries rather than the list size, so questions must
                    // hold at least that many items or the index access throws.
                    for (i in 0 until bean.questionCount) {
                        val it = questions[i]
                        // Start position is one past the question whose questionIndex equals
                        // lastIndex. For example, lastIndex 3 matching the item at i = 2 gives pos
                        // 3. With no match pos stays 0, and if several match the last one wins.
                        if (it != null && bean.lastIndex == it.questionIndex) {
                            pos = i + 1
                        }
                        val questionType = it!!.questionType
                        // Each question carries the total count and starts with child item 0 for
                        // the fragment it feeds.
                        it.questionCount = bean.questionCount
                        it.childDefaultItem = 0
                        var fragment : GSBaseFragment? = null
                        when (questionType) {
                            /** 8=跟读单词 */
                            8 -> {
                                fragment = FollowReadWordFragment.instance(it)
                            }
                            /** 9=跟读句子 */
                            9 -> {
                                fragment = FollowReadSentenceFragment.instance(it)
                            }
                            /** 10=跟读短文*/
                            10 -> {
                                fragment = FollowReadShortEssayFragment.instance(it)
                            }
                        }
                        // questionType must be 8, 9 or 10; any other value leaves fragment null,
                        // and !! throws.
                        mFragments?.add(fragment!!)
                    }
                }
                // The caller-owned list comes back with the new fragments appended after whatever
                // it already held.
                mRootView?.showData(mFragments, pos, bean)
                followReadActivity?.dismissLoadingProgressDialog()
                ReportUtil.log2(TAG, "跟读题目初始化完毕")
            }

            override fun onError(code: Int, msg: String?) {
                ReportUtil.log2(TAG, "获取跟读题异常:code=$code,msg=$msg")
                // The dialog is dismissed before the destroyed check, so it is closed even when no
                // toast can be shown.
                followReadActivity?.dismissLoadingProgressDialog()
                if (followReadActivity == null || followReadActivity!!.isDestroyed) {
                    return
                }
                ToastUtil.show(context, msg)
            }
        })

        // The page log is sent once getFollowReadData returns, without depending on which callback
        // runs.
        GSLogUtil.collectPageLog(ReportCode.FOLLOW_READ_PAGE, ReportCode.FOLLOW_READ_PAGE, ReportUtil.genPageMapData())
    }
}
