/*
 * Shows a lesson's homework preview before the student starts answering. `getIntentData` fills the
 * lesson fields from intent extras. `getHomeWork` runs on every `onResume` and sends those fields
 * to `getLessonHomeWork`. The response either fills the question count and gold labels, or opens
 * an update dialog when the lesson needs new question support and no resource update is running.
 * The two buttons open the answering screen or the answer card through `HomeworkOptions` with the
 * same lesson fields, then finish this activity. A comma-separated list of user ids in shared
 * preferences records who has used quick submit, and the guide view is shown only to users not in
 * that list.
 */
package com.soldador.homework.activity.homework

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.entity.homework.HomeWorkBean
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoAnswerCardBuilder
import com.soldador.homework.jump.JumpDoHomeworkBuilder
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.update.UpdateResUtil
import com.solvadex.utils.DrawableUtil
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.r0adkll.slidr.Slidr
import kotlinx.android.synthetic.main.homework_activity_homework_preload.*
import java.util.HashMap

class HomeworkPreLoadActivity : BaseActivity() {

    /**
     * Holds the body of the most recent successful response and is assigned in
     * `displayHomeworkPreData`.
     */
    private var mHomeWorkBean: HomeWorkBean? = null

    private var mQuestionIndex: Int = -1
    /**
     * The lesson fields start empty. `getIntentData` replaces each one with its extra, or with ""
     * when that extra is missing, except `mAction`, which defaults to "0".
     */
    private var mClassId = ""
    private var mLessonId = ""
    private var mLessonNum = ""
    private var mLessonTitle = ""
    private var mFlag = ""
    private var mAction = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_preload)
        adjustStatusBarMargin(vStatusBar2)
        Slidr.attach(this)
    }

    /**
     * The request runs again on every resume, not only on the first display.
     */
    override fun onResume() {
        super.onResume()
        getHomeWork()
    }

    override fun initView() {
        super.initView()

        getIntentData()
        ivTitleBack.setOnClickListener(this)
        tvStartAnswer.setOnClickListener(this)
        tvQuickSubmit.setOnClickListener(this)
        // For example, num "3" with title "Unit 1" gives "第3讲 Unit 1".
        tvLessonName.text = "第${mLessonNum}讲 $mLessonTitle"
        tvStartAnswer.background = (DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(48f)))
        tvQuickSubmit.background = (DrawableUtil.createShape(Color.parseColor("#F1F5F9"), TypeValue.dp2px(48f)))

    }

    private fun getIntentData() {
        intent?.let {
            mClassId = it.getStringExtra("classId") ?: ""
            mLessonId = it.getStringExtra("lessonId") ?: ""
            mLessonNum = it.getStringExtra("num") ?: ""
            mLessonTitle = it.getStringExtra("lessonTitle") ?: ""
            mFlag = it.getStringExtra("flag") ?: ""
            // A missing extra becomes "-1". A value that is not numeric makes `parseInt` throw
            // `NumberFormatException`.
            val index = it.getStringExtra("questionIndex") ?: "-1"
            mQuestionIndex = Integer.parseInt(index)
            mAction = it.getStringExtra("action") ?: "0"
        }
    }

    /**
     * Shows the loading dialog and posts the lesson, class, flag and current user id. Both
     * callbacks dismiss the dialog unless the activity is already finishing or destroyed.
     */
    private fun getHomeWork() {
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId
        params["classId"] = mClassId
        params["flag"] = mFlag
        params["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.getLessonHomeWork, params, object : GSJsonCallback<HomeWorkBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<HomeWorkBean>) {
                //如果当前页面已经finish了，所以就不执行了
                if (isFinishing || isDestroyed) {
                    return
                }
                // A null body shows the network error view and sends a performance log built from
                // the callback's `mUrl` and `mResponse`. The preview labels are left untouched in
                // that case.
                dismissLoadingProgressDialog()
                if (result.body == null) {
                    findViewById<ErrorView>(R.id.evError).netError()
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                displayHomeworkPreData(result)
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                //如果当前页面已经finish了，所以就不执行了
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // The string template turns a null message into the text "null".
                ToastUtil.showToast("$message")
            }
        })

    }

    //显示更新提示框
    private fun showUpdateTipsDialog() {
        // The close icon dismisses the dialog and finishes the activity. The update button only
        // dismisses it and starts `updateNetResourceNotRemind`, so the activity stays open.
        DialogUtil.getInstance().create(this, R.layout.homework_preload_update_dialog, 0.85f)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener?) {
                        bindListener(onClickListener, R.id.ivClose)
                        bindListener(onClickListener, R.id.tvToUpdate)
                    }

                    override fun onClick(v: View?, dialog: DialogUtil?) {
                        super.onClick(v, dialog)
                        val id = v?.id
                        if (id == R.id.ivClose) {
                            //取消更新,退出页面
                            dialog?.dismiss()
                            finish()
                        } else if (id == R.id.tvToUpdate) {
                            //去更新
                            dialog?.dismiss()
                            UpdateResUtil.instance.updateNetResourceNotRemind()
                        }
                    }
                })
    }

    /**
     * A `supportNewQuestion` of 0 while no network update is running leads to the dialog only. In
     * that case the labels and guide are not filled.
     */
    private fun displayHomeworkPreData(result: GSHttpResponse<HomeWorkBean>) {
        mHomeWorkBean = result.body
        mHomeWorkBean?.let {
            // 判断是否弹窗提示更新资源
            if (it.supportNewQuestion == 0 && !UpdateResUtil.instance.isNetUpdating) {
                //需要弹出更新的弹窗
                showUpdateTipsDialog()
            } else {
                tvQuestionNum.text = "共 ${it.questionsCount} 题"
                tvQuestionNum.background = (DrawableUtil.createShape(Color.parseColor("#7fF1F5F9"), TypeValue.dp2px(28f)))
                tvQuestionReward.text = "+${it.questionGold}"
                // A gold value of 0 hides the whole gold row. For example, 5 shows it as "+5".
                if (it.objectiveAllRightGold == 0) {
                    llGoldNum.visibility = View.GONE
                } else {
                    llGoldNum.visibility = View.VISIBLE
                    tvGoldNum.text = "+${it.objectiveAllRightGold}"
                }
                showGuidanceDialog()
            }
        }
    }

    /**
     * 引导图使用SP判断，点击过快速提交入口的用户不再显示
     */
    private fun showGuidanceDialog() {
        // The stored value is a comma-separated list of user ids. For example, "u1,u2," split on
        // commas contains "u2", so for that user the method returns early and `tvPreloadGuide`
        // keeps whatever visibility it already has.
        val stringValueFromSP = SharedPreferenceUtil.getStringValueFromSP("axxuserInfo", "homework_click_answersCard_flag")
        val list = ArrayList<String>()
        if (stringValueFromSP.isNotEmpty()) {
            list.addAll(stringValueFromSP.split(","))
        }
        if (list.contains(STBaseConstants.userId)) {
            return
        }
        tvPreloadGuide.visibility = View.VISIBLE
    }

    /**
     * The back icon sends its click event before finishing.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        if (id == R.id.ivTitleBack) {
            collectClickEvent("XSD_756")
            finish()
        } else if (id == R.id.tvStartAnswer) {
            //开始作答
            startAnswer()
        } else if (id == R.id.tvQuickSubmit) {
            quickSubmit()
        }
    }

    /**
     * Logs the click, opens the answering screen with the lesson number and action, then finishes
     * so the preview is removed.
     */
    private fun startAnswer() {
        collectClickEvent("XSD_754")
        HomeworkOptions.getInstance().with(this).pad(pageId).start(JumpDoHomeworkBuilder()
                .setClassId(mClassId)
                .setLessonId(mLessonId)
                .setLessonTitle(mLessonTitle)
                .setFlag(mFlag)
                .setNum(mLessonNum)
                .setAction(mAction)
        )
        finish()
    }

    /**
     * Unlike `startAnswer`, this passes source "2" and no lesson number. It also marks the user so
     * the guide stays hidden afterwards.
     */
    private fun quickSubmit() {
        collectClickEvent("XSD_755")
        HomeworkOptions.getInstance().with(this).pad(pageId).start(JumpDoAnswerCardBuilder()
                .setClassId(mClassId)
                .setLessonId(mLessonId)
                .setLessonTitle(mLessonTitle)
                .setFlag(mFlag)
                .setSource("2")
                .setAction(mAction)
        )
        //记录该用户已点击过快速提交的入口，后不再显示引导图
        val stringValueFromSP = SharedPreferenceUtil.getStringValueFromSP("axxuserInfo", "homework_click_answersCard_flag")
        // The current id is appended only when it is not already in the list. The list is then
        // rewritten with a comma after every id, so for example "u1," becomes "u1,u2,".
        val list = ArrayList<String>()
        if (stringValueFromSP.isNotEmpty()) {
            list.addAll(stringValueFromSP.split(","))
        }
        if (!list.contains(STBaseConstants.userId)) {
            list.add(STBaseConstants.userId)
            val stringBuilder = StringBuilder()
            list.forEach {
                stringBuilder.append(it)
                stringBuilder.append(",")
            }
            SharedPreferenceUtil.setStringDataIntoSP("axxuserInfo", "homework_click_answersCard_flag", stringBuilder.toString())
        }
        finish()
    }

    /**
     * Makes the status bar translucent with dark-mode content. `vStatusBar2` in `onCreate` takes
     * up the status bar space.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setDarkMode(this)
    }

}
