package com.soldador.englishrecite.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.soldador.englishrecite.EnglishReciteApi
import com.soldador.englishrecite.R
import com.soldador.englishrecite.adapter.ResultListAdapter
import com.soldador.englishrecite.entity.EnglishReciteResultBean
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.soldador.englishrecite.inter.IResultTopicClickListener
import com.soldador.englishrecite.inter.IStrengthenOrWonderfulClickListener
import com.soldador.englishrecite.view.StrengthenOrWonderfulContentView
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.ViewUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Serves as the IStrengthenOrWonderfulClickListener for every StrengthenOrWonderfulContentView
 * that showContent adds, so a play in one item can stop the others.
 */
class EnglishReciteResultActivity : BaseActivity(), IStrengthenOrWonderfulClickListener {


    //已经订正成功
    private var mIsCorrectSuccess = false
    /**
     * Latest server result. It is null until the first response with a body, and showContent, the
     * topic-click handler and the bottom-button handler all do nothing while it is null.
     */
    private var mEnglishReciteResultBean: EnglishReciteResultBean? = null

    //课程id
    private var mClassId: String = ""
    //讲次id
    private var mLessonId: String = ""


    /**
     * Both values live in the companion object, so every instance of this activity shares them.
     * initView overwrites mSpanSizeLookup and getIntentData overwrites mShowReward each time a
     * screen is set up.
     */
    companion object {
        //平板为6列，手机为5列
        var mSpanSizeLookup: Int = 6

        //是否展示奖励弹窗 1：展示
        var mShowReward: String = "0"
    }

    /**
     * The request starts right after EventBus registration. The registration is balanced by the
     * unregister call in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishrecite_activity_result)
        EventBus.getDefault().register(this)
        requestResult()
    }

    /**
     * getIntentData runs first, so requestResult and the URL builders later read the class and
     * lesson ids. On a phone the header height is the screen width scaled: with screenWidth 1080,
     * imageWidth is 1080 × 0.5226667 ≈ 564.48, and rlBg gets height 564 after toInt truncation.
     */
    override fun initView() {
        super.initView()
        getIntentData()

        val scaleSize = 0.5226667f
        val imageWidth = STBaseConstants.deviceInfoBean.screenWidth * scaleSize

        if (!isPad()) {
            val relativeLayout: RelativeLayout = findViewById(R.id.rlBg)
            val layoutParams = relativeLayout.layoutParams
            layoutParams.height = imageWidth.toInt()
            val relativeLayout1: RelativeLayout = findViewById(R.id.rlBg)
            relativeLayout1.layoutParams = layoutParams
        }

        // showContent reads this value when it creates the GridLayoutManager, so the grid gets 6
        // columns on a pad and 5 on a phone.
        mSpanSizeLookup = if (isPad()) 6 else 5

        // 4.4以上需要减去状态栏高度
        if (Build.VERSION.SDK_INT > 18) {
            val offsetY = TypeValue.dp2px(95f)
            val statusHeight: Int = ViewUtil.getStatusBarHeight()
            val surplusHeight = imageWidth + offsetY + statusHeight
            val cardView : CardView = findViewById(R.id.cvContent)
            cardView.minimumHeight = STBaseConstants.deviceInfoBean.screenHeight - surplusHeight.toInt()
        } else {
            val offsetY = TypeValue.dp2px(95f)
            val surplusHeight = imageWidth + offsetY
            val cardView : CardView = findViewById(R.id.cvContent)
            cardView.minimumHeight = STBaseConstants.deviceInfoBean.screenHeight - surplusHeight.toInt()
        }

        // Starts the scroll view at the top.
        val scrollView : ScrollView = findViewById(R.id.svContent)
        scrollView.smoothScrollTo(0, 0)

        // All three clicks route to this activity's onClick, which dispatches on the view id.
        adjustStatusBarMargin(findViewById<View>(R.id.statusBar))
        val ivTitleLeft : ImageView = findViewById(R.id.ivTitleLeft)
        ivTitleLeft.setOnClickListener(this)
        val btn : Button = findViewById(R.id.btn_back)
        btn.setOnClickListener(this)
        val ivTitleRight : ImageView = findViewById(R.id.ivTitleRight)
        ivTitleRight.setOnClickListener(this)
    }

    /**
     * A missing extra falls back to an empty string for the ids and "0" for showReward. The intent
     * therefore forces the reward popup only when the caller passes exactly "1".
     */
    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            mClassId = intent.getStringExtra("classId") ?: ""
            mLessonId = intent.getStringExtra("lessonId") ?: ""
            mShowReward = intent.getStringExtra("showReward") ?: "0"
        }
    }

    /**
     * Sends studentId, classId and lessonId. Both callbacks return early once the activity is
     * finishing or destroyed, so no dialog or view is touched after teardown.
     */
    private fun requestResult() {
        showLoadingProgressDialog()
        val params = mutableMapOf<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        params["lessonId"] = mLessonId

        GSRequest.startRequest(EnglishReciteApi.result, params, object : GSJsonCallback<EnglishReciteResultBean>() {
            override fun onResponseSuccess(response: Response<*>?, index: Int, responseData: GSHttpResponse<EnglishReciteResultBean>) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                // showResponseErrorMessage runs before the body check, so its handling applies
                // whether or not a body arrived.
                showResponseErrorMessage(responseData)
                // With no body, a performance log is collected and the previous bean and views
                // stay as they were.
                if (responseData.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                // The new bean replaces the old one before showContent, because the click handlers
                // read the field and not the response.
                mEnglishReciteResultBean = responseData.body
                showContent()
            }

            override fun onResponseError(response: Response<*>?, index: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                // On a network error only a toast is shown. mIsCorrectSuccess stays as it was, so
                // if it is true the next onResume retries.
                ToastUtil.showToast("$message")
            }
        })
    }

    /**
     * Clearing mIsCorrectSuccess here means onResume requests again only after another
     * CORRECT_SUCCESS event. If a request fails, the flag stays set and the next resume retries.
     */
    private fun showContent() {
        mEnglishReciteResultBean?.let {
            mIsCorrectSuccess = false
            val llTopContent : LinearLayout = findViewById(R.id.llTopContent)
            llTopContent.visibility = View.VISIBLE
            val llAnswerReward : LinearLayout = findViewById(R.id.llAnswerReward)
            llAnswerReward.visibility = View.VISIBLE

            val tvTitle : TextView = findViewById(R.id.tvTitle)
            // Wraps the lesson number in the title pattern; lessonNum 3 gives "第3讲".
            tvTitle.text = "第" + it.lessonNum + "讲"
            val tvOverPercent : TextView = findViewById(R.id.tvOverPercent)
            tvOverPercent.text = "超过全国" + it.overPercent + "%的学生"
            val tvScore : TextView = findViewById(R.id.tvScore)
            tvScore.text = LangUtil.parseNumberToString(it.score, "0")
            val tvMissedReadWord : TextView = findViewById(R.id.tvMissedReadWord)
            // Missed and total words show as two parts; for example, 2 missed of 40 reads "2" and
            // "/40". Both gold amounts below get a leading "+".
            tvMissedReadWord.text = "" + it.missedReadWord
            val tvTotalReadWord : TextView = findViewById(R.id.tvTotalReadWord)
            tvTotalReadWord.text = "/" + it.totalReadWord
            val tvTipsTime : TextView = findViewById(R.id.tvTipsTime)
            tvTipsTime.text = "" + it.tipsTime
            val tvTotalCostTime : TextView = findViewById(R.id.tvTotalCostTime)
            tvTotalCostTime.text = "" + it.totalCostTime
            val tvTotalSubmitGold : TextView = findViewById(R.id.tvTotalSubmitGold)
            tvTotalSubmitGold.text = "+" + it.finishedGold
            val tvAllRightGold : TextView = findViewById(R.id.tvAllRightGold)
            tvAllRightGold.text = "+" + it.allRightGold

            val recyclerView : RecyclerView = findViewById(R.id.recycler_view)
            recyclerView.layoutManager = GridLayoutManager(this, mSpanSizeLookup)
            // For a topic tap, allRight is 1 only when the status is neither 0 nor -1 and
            // openReview is 1; otherwise it is 0. For example, status 1 with openReview 1 gives
            // allRight=1, while status 0 with openReview 1 gives 0 because the first branch wins.
            // The version parameter is always empty.
            val adapter = ResultListAdapter(object : IResultTopicClickListener {
                override fun onTopicClick(topicId: Int) {
                    mEnglishReciteResultBean?.let {
                        //未完成或任务已关闭时 allRight 为0，开启复习时为1，其余为0
                        val url: String = run {
                            if (it.strengthenOrWonderfulStatus != null && it.strengthenOrWonderfulStatus == 0 ||
                                    it.strengthenOrWonderfulStatus != null && it.strengthenOrWonderfulStatus == -1) {
                                String.format("axx://AiEnglishRecite?classId=%s&lessonId=%s&version=%s&num=%s&topicId=%s&allRight=%s",
                                        mClassId, mLessonId, "", "${it.lessonNum}", topicId, 0)
                            } else if (it.openReview != null && it.openReview == 1) {
                                String.format("axx://AiEnglishRecite?classId=%s&lessonId=%s&version=%s&num=%s&topicId=%s&allRight=%s",
                                        mClassId, mLessonId, "", "${it.lessonNum}", topicId, 1)
                            } else {
                                String.format("axx://AiEnglishRecite?classId=%s&lessonId=%s&version=%s&num=%s&topicId=%s&allRight=%s",
                                        mClassId, mLessonId, "", "${it.lessonNum}", topicId, 0)
                            }
                        }
                        SchemeDispatcher.jumpPage(this@EnglishReciteResultActivity, url)
                    }
                }
            })
            // Topic cells come from allObjectives, and each tap reports its topicId to the
            // listener above.
            adapter.setNewData(it.allObjectives)

            val recyclerView1 : RecyclerView = findViewById(R.id.recycler_view)
            recyclerView1.adapter = adapter

            //显示精华/文背
            when (it.strengthenOrWonderfulStatus) {
                0 -> {
                    //进行精华/文背是否完成标识：0代表未完成 1代表已完成 -1代表任务已关闭
                    val textView : TextView = findViewById(R.id.tvStrengthenOrWonderfulStatus)
                    textView.text = "需加强的内容"
                    val textView1 : TextView = findViewById(R.id.tvStrengthenOrWonderfulStatus)
                    textView1.visibility = View.VISIBLE
                    val linearLayout : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                    linearLayout.visibility = View.VISIBLE
                }
                1 -> {
                    val textView : TextView = findViewById(R.id.tvStrengthenOrWonderfulStatus)
                    textView.text = "精彩背诵瞬间"
                    val textView1 : TextView = findViewById(R.id.tvStrengthenOrWonderfulStatus)
                    textView1.visibility = View.VISIBLE
                    val linearLayout : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                    linearLayout.visibility = View.VISIBLE
                }
                -1 -> {
                    val textView : TextView = findViewById(R.id.tvStrengthenOrWonderfulStatus)
                    textView.visibility = View.GONE
                    val linearLayout : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                    linearLayout.visibility = View.GONE
                }
            }


            // Before rebuilding, each existing child gets onDestroy and is then removed, so a
            // redraw after a correction does not leave old content views running. The cast relies
            // on this list holding only StrengthenOrWonderfulContentView children, which are the
            // only views added below.
            when (it.strengthenOrWonderfulStatus) {
                1, 0 -> {
                    //清空上个页面View
                    val linearLayout : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                    linearLayout?.let {
                        val childCount = linearLayout.childCount
                        for (i in 0 until childCount) {
                            val linearLayout1 : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                            val contentView: StrengthenOrWonderfulContentView = linearLayout1.getChildAt(i) as StrengthenOrWonderfulContentView
                            contentView.onDestroy()
                        }
                    }
                    val linearLayout1 : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                    linearLayout1.removeAllViews()

                    // Inside this lambda, `it` still refers to the result bean and `bean` is one
                    // item. Each item gets its own view, whose type copies the status or falls
                    // back to 0 when it is null. initPage is called only after all fields and the
                    // listener are set.
                    it.strengthenOrWonderful?.forEach { bean ->
                        val strengthenOrWonderfulContentView = StrengthenOrWonderfulContentView(this@EnglishReciteResultActivity)
                        strengthenOrWonderfulContentView.content = bean
                        strengthenOrWonderfulContentView.classId = mClassId
                        strengthenOrWonderfulContentView.lessonId = mLessonId
                        strengthenOrWonderfulContentView.lessonNum = it.lessonNum.toString()
                        strengthenOrWonderfulContentView.type = this@EnglishReciteResultActivity.mEnglishReciteResultBean?.strengthenOrWonderfulStatus ?: 0

                        strengthenOrWonderfulContentView.setStrengthenOrWonderfulClickListener(this@EnglishReciteResultActivity)
                        strengthenOrWonderfulContentView.initPage()
                        val linearLayout1 : LinearLayout = findViewById(R.id.llStrengthenOrWonderful)
                        linearLayout1.addView(strengthenOrWonderfulContentView)
                    }

                }
            }

            //显示星级展示
            val star = it.star
            // Stars light from left to right for star 1, 2 or 3. Any other value, including 0 or
            // null, shows all three unlit.
            when {
                star == 1 -> {
                    val ivLeftStar : ImageView = findViewById(R.id.ivLeftStar)
                    ivLeftStar.setImageResource(R.drawable.englishrecite_icon_result_left_star)
                    val ivMidStar : ImageView = findViewById(R.id.ivMidStar)
                    ivMidStar.setImageResource(R.drawable.englishrecite_icon_result_mid_unstar)
                    val ivRightStar : ImageView = findViewById(R.id.ivRightStar)
                    ivRightStar.setImageResource(R.drawable.englishrecite_icon_result_right_unstar)
                }
                star == 2 -> {
                    val ivLeftStar : ImageView = findViewById(R.id.ivLeftStar)
                    ivLeftStar.setImageResource(R.drawable.englishrecite_icon_result_left_star)
                    val ivMidStar : ImageView = findViewById(R.id.ivMidStar)
                    ivMidStar.setImageResource(R.drawable.englishrecite_icon_result_mid_star)
                    val ivRightStar : ImageView = findViewById(R.id.ivRightStar)
                    ivRightStar.setImageResource(R.drawable.englishrecite_icon_result_right_unstar)
                }
                star == 3 -> {
                    val ivLeftStar : ImageView = findViewById(R.id.ivLeftStar)
                    ivLeftStar.setImageResource(R.drawable.englishrecite_icon_result_left_star)
                    val ivMidStar : ImageView = findViewById(R.id.ivMidStar)
                    ivMidStar.setImageResource(R.drawable.englishrecite_icon_result_mid_star)
                    val ivRightStar : ImageView = findViewById(R.id.ivRightStar)
                    ivRightStar.setImageResource(R.drawable.englishrecite_icon_result_right_star)
                }
                else -> {
                    val ivLeftStar : ImageView = findViewById(R.id.ivLeftStar)
                    ivLeftStar.setImageResource(R.drawable.englishrecite_icon_result_left_unstar)
                    val ivMidStar : ImageView = findViewById(R.id.ivMidStar)
                    ivMidStar.setImageResource(R.drawable.englishrecite_icon_result_mid_unstar)
                    val ivRightStar : ImageView = findViewById(R.id.ivRightStar)
                    ivRightStar.setImageResource(R.drawable.englishrecite_icon_result_right_unstar)
                }
            }

            // The button label matches what onClick does. Status 0 or -1 shows "去订正". Any other
            // status, including null, shows "去复习" when openReview is 1 and "返回" otherwise.
            when (it.strengthenOrWonderfulStatus) {
                //0.-1   任务未完成或已关闭时显示 订正
                0, -1 -> {
                    val button : Button = findViewById(R.id.btn_back)
                    button.text = "去订正"
                    val button1 : Button = findViewById(R.id.btn_back)
                    button1.setBackgroundResource(R.drawable.englishrecite_corner_to_correct)
                }

                else -> {
                    //开启复习开关时  显示 去复习
                    //未开启时 订正按钮改为 返回
                    if (it.openReview != null && it.openReview == 1) {
                        val button : Button = findViewById(R.id.btn_back)
                        button.text = "去复习"
                        val button1 : Button = findViewById(R.id.btn_back)
                        button1?.setBackgroundResource(R.drawable.englishrecite_corner_security_code)
                    } else {
                        val button : Button = findViewById(R.id.btn_back)
                        button.text = "返回"
                        val button1 : Button = findViewById(R.id.btn_back)
                        button1?.setBackgroundResource(R.drawable.englishrecite_corner_security_code)
                    }
                }
            }
            // The button becomes visible only after its label and background are set. The reward
            // popup check then runs for every redraw.
            val button : Button = findViewById(R.id.btn_back)
            button.visibility = View.VISIBLE
            showZaDan()
        }
    }

    /**
     * The popup opens when the intent flag is "1", or when zaDan is 1 and star is 3. Resetting the
     * flag to "0" means a later redraw from onResume opens it again only if the bean conditions
     * hold.
     */
    private fun showZaDan() {
        if ("1" == mShowReward || (mEnglishReciteResultBean?.zaDan == 1 && mEnglishReciteResultBean?.star == 3)) {
            mShowReward = "0"
            try {
                val jsonObject = JSONObject()
                jsonObject.put("popName", "aiRecite")
                jsonObject.put("classId", mClassId)
                jsonObject.put("lessonId", mLessonId)
                jsonObject.put("studentId", GSBaseConstants.userId)
                // The whole bean is serialized with fastjson and parsed back into an org.json
                // object under "data". The payload also carries popName, the ids and
                // GSBaseConstants.userId.
                jsonObject.put("data", JSONObject(JSON.toJSONString(mEnglishReciteResultBean)))
                LogUtil.d(JSON.toJSONString(jsonObject))
                // The dialog loads the script name appended to the configured H5 server URL. The
                // same name is passed when the JSON string is generated.
                SchemeDispatcher.openH5Dialog(this@EnglishReciteResultActivity, InitBaseLib.getInstance().configManager.h5ServerUrl + "homeActivityAlert.web.js", SystemUtil.generateDefautJsonStr(jsonObject, "homeActivityAlert.web.js"))
            } catch (e: Exception) {
                // Any exception while building or opening the popup is logged and swallowed, so
                // the result screen stays usable.
                LOGGER.log(e)
            }
        }
    }

    /**
     * Every content view whose topic id differs from the played one is stopped, so only one item
     * plays. The compared id is childTopicId when the content type is 10, otherwise topicId,
     * turned into a string. For example, if "12" is played, a type-10 child with childTopicId 12
     * keeps playing and a child with topicId 7 is stopped.
     */
    override fun onPlayClick(topicId: String) {
        val linearLayout : LinearLayout? = findViewById(R.id.llStrengthenOrWonderful)
        if (linearLayout != null) {
            if (linearLayout.childCount != 0) {
                val linearLayout : LinearLayout? = findViewById(R.id.llStrengthenOrWonderful)
                val childCount = linearLayout?.childCount ?: 0
                for (i in 0 until childCount) {
                    val linearLayout1 : LinearLayout? = findViewById(R.id.llStrengthenOrWonderful)
                    val strengthenOrWonderfulContentView: StrengthenOrWonderfulContentView = linearLayout1?.getChildAt(i) as StrengthenOrWonderfulContentView
                    val topicIdTemp = if (strengthenOrWonderfulContentView?.content?.type == 10) {
                        "${strengthenOrWonderfulContentView?.content?.childTopicId}"
                    } else {
                        "${strengthenOrWonderfulContentView?.content?.topicId}"
                    }
                    if (topicId != topicIdTemp) {
                        strengthenOrWonderfulContentView?.stopPlay()
                    }
                }
            }
        }
    }

    /**
     * Has no body, so a stop in one content view leaves the others untouched.
     */
    override fun onStopClick(topicId: String) {
    }

    /**
     * super.onClick runs first, then this dispatches on the id. The title's left icon closes the
     * screen and the right icon opens the explanation dialog.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivTitleLeft -> {
                finish()
            }
            // The branches follow the same order as the label choice in showContent. Status 0 or
            // -1 opens recitation with allRight=0, then openReview 1 opens it with allRight=1, and
            // otherwise the screen finishes. The click event is collected only on the two
            // navigating branches.
            R.id.btn_back -> {
                mEnglishReciteResultBean?.let {
                    run {
                        when {
                            it.strengthenOrWonderfulStatus == 0 || it.strengthenOrWonderfulStatus == -1 -> {
                                SchemeDispatcher.jumpPage(this@EnglishReciteResultActivity, String.format("axx://AiEnglishRecite?classId=%s&lessonId=%s&version=%s&num=%s&allRight=%s", mClassId, mLessonId, "", "${it.lessonNum}", 0))
                                collectClickEvent("XSD_495")
                            }
                            it.openReview != null && it.openReview == 1 -> {
                                SchemeDispatcher.jumpPage(this@EnglishReciteResultActivity, String.format("axx://AiEnglishRecite?classId=%s&lessonId=%s&version=%s&num=%s&allRight=%s", mClassId, mLessonId, "", "${it.lessonNum}", 1))
                                collectClickEvent("XSD_495")
                            }
                            else -> finish()
                        }
                    }
                }
            }
            R.id.ivTitleRight -> {
                showExplain()
            }
        }
    }

    /**
     * A new dialog is built from the layout on each tap. Only tvKnow is bound, and it dismisses
     * the dialog.
     */
    private fun showExplain() {
        val explainDialog = DialogUtil.getInstance().create(this@EnglishReciteResultActivity, R.layout.englishrecite_ui_result_explain)
        explainDialog.show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.tvKnow)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                if (v.id == R.id.tvKnow) {
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Delivered on the main thread. It only sets the flag, so the reload waits until onResume,
     * when this screen is back in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectSuccessEvent(event: EventBean) {
        if (EnglishReciteEventType.CORRECT_SUCCESS == event.what) {
            LogUtil.w(TAG + "收到题目订正成功事件")
            mIsCorrectSuccess = true
        }
    }

    /**
     * When the flag is set, the result is requested again. showContent clears the flag only after
     * a response with a body is shown.
     */
    override fun onResume() {
        super.onResume()
        if (mIsCorrectSuccess) {
            requestResult()
        }
    }

    /**
     * Each content view gets onDestroy before the activity's own teardown. EventBus is
     * unregistered before super.onDestroy, matching the registration in onCreate.
     */
    override fun onDestroy() {
        val linearLayout : LinearLayout? = findViewById(R.id.llStrengthenOrWonderful)
        if (linearLayout != null) {
            if (linearLayout.childCount != 0) {
                val linearLayout : LinearLayout? = findViewById(R.id.llStrengthenOrWonderful)
                val childCount = linearLayout?.childCount ?: 0
                for (i in 0 until childCount) {
                    val linearLayout1 : LinearLayout? = findViewById(R.id.llStrengthenOrWonderful)
                    val strengthenOrWonderfulContentView: StrengthenOrWonderfulContentView = linearLayout1?.getChildAt(i) as StrengthenOrWonderfulContentView
                    strengthenOrWonderfulContentView.onDestroy()
                }
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Makes the status bar translucent with no view passed, and adjustStatusBarMargin in initView
     * offsets the statusBar view.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
    }
}
