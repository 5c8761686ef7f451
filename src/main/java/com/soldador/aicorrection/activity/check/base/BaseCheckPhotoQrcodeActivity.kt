/*
 * Shows a set of captured photos as swipeable pages with a matching horizontal thumbnail strip,
 * and tracks the check and recognition state of each photo in one shared list of PhotoStatusBean.
 * onCreate reads the photo paths from the intent, builds one bean and one page fragment per path,
 * clears their state, and sizes the loading scan image, in that order. Both the pager and the
 * thumbnail adapter read the same bean list, and page swipes and thumbnail taps keep exactly one
 * bean marked as selected. Subclasses drive the work through the open hooks startCheck,
 * startRecognition and requestHomeworkCheck, and call the status and dialog helpers here to move
 * each photo and the bottom button between states. Back presses are ignored while a check or a
 * recognition is marked as running.
 */
package com.soldador.aicorrection.activity.check.base

import android.animation.ObjectAnimator
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.soldador.aicorrection.AiCorrectionApi
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.AiCorrectionActivity
import com.soldador.aicorrection.activity.base.AiCorrectionConstant
import com.soldador.aicorrection.activity.check.CheckPhotoQrcodeActivity
import com.soldador.aicorrection.activity.check.CheckPhotoQrcodeFragment
import com.soldador.aicorrection.activity.check.adapter.SubCheckPhotoAdapter
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.soldador.aicorrection.activity.prephoto.PrePhotoActivity
import com.soldador.aicorrection.event.AiCorrectionEventBean
import com.soldador.aicorrection.event.AiCorrectionEventType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.bean.TokenBean
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.aicorrection_check_photo_layout.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Base screen for subclasses: it implements ViewPager.OnPageChangeListener so that swiping a page
 * updates the thumbnail selection in onPageSelected.
 */
open class BaseCheckPhotoQrcodeActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    val OFFSET = 10
    /**
     * While true, onBackPressed does nothing; updateCheckAllFailStatus clears it.
     */
    protected var isChecking = false           // 正在检测或者上传中
    /**
     * While true, back presses are also ignored; updateRecognitionAllFailStatus clears it.
     */
    protected var isRecognitioning = false     //正在识别中
    /**
     * Created in showLoadingProgress and cancelled in hideLoadingProgress.
     */
    private var animator: ObjectAnimator? = null
    /**
     * checking() resets this to false before each new check.
     */
    var mIsUpdatePicSuccess = false    // 图片上传是否成功
    /**
     * Parsed by getIntentData with Gson into the photos list.
     */
    protected var photoString: String? = null    // 图片路径列表的json串
    /**
     * Written by onPageSelected, reset to 0 by resetRecognitionStatus, and used by updateFragment
     * to choose the pager page.
     */
    protected var position = 0       //当前选中的题目图片索引
    /**
     * One fragment per bean; the index of each fragment equals the index of its bean in
     * mPhotoStatusBeans.
     */
    protected val photoViews = ArrayList<GSBaseFragment>()
    /**
     * Shared list that the thumbnail adapter shows. It is changed in place by the status helpers,
     * but resetRecognitionStatus replaces it with a filtered list.
     */
    var mPhotoStatusBeans: ArrayList<PhotoStatusBean>? = null
        protected set
    var photos: ArrayList<String>? = null
        protected set
    /**
     * Thumbnail strip adapter; it holds the same list object as mPhotoStatusBeans until setNewData
     * is called again.
     */
    var mSubCheckPhotoAdapter: SubCheckPhotoAdapter? = null
        protected set
    protected var perPhotoAdapter: CommentVpAdapter? = null
    /**
     * Single-thread executor, so any tasks submitted to it run one at a time in the order they
     * were submitted.
     */
    val mSingleThreadPool: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * reset and resetRecognitionStatus set this back to 0.
     */
    var mIndex = 0
    var mTopicIndex = 0
    /**
     * Cached by getToken; once it is non-null, later getToken calls skip the request.
     */
    var mToken: String? = null
        protected set
    /**
     * "1" switches the cancel button of the failure dialogs to open the homework page and selects
     * the other event codes; a missing extra falls back to "0".
     */
    var mAction = "0"                      // 0:默认拍照录题 1：手动录题
        protected set
    /**
     * Chooses which click event a thumbnail tap reports: 1 gives one code, any other value gives
     * the other.
     */
    protected var mStep = 1


    /**
     * Order matters: showPrePhoto builds beans from photos, so getIntentData must run first, and
     * reset runs after the adapter exists so its notifyDataSetChanged reaches the strip.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_check_photo_layout)
        getIntentData()
        showPrePhoto()
        reset()
        initLoadingProgress()

    }

    /**
     * Gson returns null for a null string, so a missing "photos" extra leaves photos null.
     */
    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            photoString = intent.getStringExtra("photos")
            mAction = intent.getStringExtra("action")?: "0"
            LogUtil.d("photoString: $photoString")
            // A value such as ["/a.jpg","/b.jpg"] becomes a two-element list of paths.
            val photosArray = Gson().fromJson<List<String>>(
                photoString,
                object : TypeToken<List<String>>() {

                }.type
            )
            photos = photosArray as ArrayList<String>?
        }
    }
    /**
     * 初始化显示拍照结果
     */
    private fun showPrePhoto() {
        // Creates one bean per path with every status at 0 and none selected; for three paths this
        // gives three beans and three fragments with positions 0, 1 and 2.
        mPhotoStatusBeans = ArrayList()
        photos?.forEach {
            val photoStatusBean = PhotoStatusBean()
            photoStatusBean.lessionNum = null
            photoStatusBean.path = it
            photoStatusBean.selectStatus = false
            photoStatusBean.status = 0
            photoStatusBean.step = 0
            mPhotoStatusBeans?.add(photoStatusBean)
        }
        // The first thumbnail is selected to match the pager, which starts on page 0.
        mPhotoStatusBeans!![0].selectStatus = true
        for (i in mPhotoStatusBeans!!.indices) {
            val fragment = CheckPhotoQrcodeFragment.instance()
            fragment.setPosition(i)
            photoViews.add(fragment)
        }
        perPhotoAdapter = CommentVpAdapter(supportFragmentManager, photoViews)
        vpPrePhoto.adapter = perPhotoAdapter
        // A limit equal to the page count keeps every page fragment alive, so swiping never
        // destroys a page.
        vpPrePhoto.offscreenPageLimit = photoViews.size
        // Registering this activity routes page changes to onPageSelected.
        vpPrePhoto.addOnPageChangeListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvSubPrePhoto.layoutManager = linearLayoutManager
        mSubCheckPhotoAdapter =
                SubCheckPhotoAdapter(this)
        // The adapter receives the activity's own list, so in-place changes to beans appear after
        // notifyDataSetChanged.
        mSubCheckPhotoAdapter?.setNewData(mPhotoStatusBeans)
        rvSubPrePhoto.adapter = mSubCheckPhotoAdapter
        // A tap moves the pager to the tapped index and marks only that bean as selected.
        mSubCheckPhotoAdapter?.setOnItemClickListener { adapter, view, position ->
            vpPrePhoto.currentItem = position
            for (i in 0 until mPhotoStatusBeans!!.size) {
                if (i == position) {
                    mPhotoStatusBeans!![position].selectStatus = true
                } else {
                    mPhotoStatusBeans!![i].selectStatus = false
                }
            }
            mSubCheckPhotoAdapter?.notifyDataSetChanged()
            // mStep decides which event code is reported for the tap.
            if (mStep == 1) {
                collectClickEvent("XSD_273")
            } else {
                collectClickEvent("XSD_274")
            }
        }
    }

    /**
     * 获取token
     */
    protected fun getToken(onTokenListener: OnTokenListener?) {
        // Returns at once when a token is cached. Otherwise it requests one for the current user
        // with empty classId and lessonId, and each path ends in exactly one listener callback.
        if (mToken != null) {
            onTokenListener?.onTokenSuccess()
            return
        }
        val map = HashMap<String, String>()
        map.put("studentId", STBaseConstants.userId)
        map.put("classId", "")
        map.put("lessonId", "")
        GSRequest.startRequest(AiCorrectionApi.getToken, map,
            object : GSJsonCallback<TokenBean>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<TokenBean>
                ) {
                    // A missing body or an empty token counts as failure, and mToken stays null,
                    // so the next call sends the request again.
                    if (result.body==null || TextUtils.isEmpty(
                            result.body!!.token)) {
                        onTokenListener?.onTokenFail()
                    } else {
                        mToken = result.body!!.token
                        onTokenListener?.onTokenSuccess()
                    }
                }

                // Any network or server error reports failure and leaves the cache unchanged.
                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    onTokenListener?.onTokenFail()
                }
            })

    }

    /**
     * Outcome callbacks for getToken; the listener may be null, in which case the result is only
     * cached.
     */
    interface OnTokenListener {
        fun onTokenSuccess()
        fun onTokenFail()
    }

    private fun reset() {
        // Sets every bean back to status 0 and clears its upload and recognition results; path and
        // selectStatus are kept.
        mIndex = 0
        mPhotoStatusBeans?.forEach { photoStatusBean -> // 清除状态
            photoStatusBean.status = 0
            photoStatusBean.url = null
            photoStatusBean.key = null
            photoStatusBean.location = null
            photoStatusBean.lessionNum = null
            photoStatusBean.classTypeId = null
            photoStatusBean.lessonId = null
            photoStatusBean.step = 0
            photoStatusBean.recognitionStatus = 0
            photoStatusBean.homeworkPage = null
        }
        // At onCreate the adapter already exists, so the cleared states are drawn.
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * 检测中
     */
    protected fun checking() {
        // Disables the bottom button as "checking", sets every bean to status 1 and clears all
        // earlier results, so the whole upload and check starts fresh.
        updateBottomStatus(1)
        val photoStatusBeans = mPhotoStatusBeans
        if (photoStatusBeans != null) {
            for (photoStatusBean in photoStatusBeans) {
                photoStatusBean.status = 1
                photoStatusBean.url = null
                photoStatusBean.key = null
                photoStatusBean.location = null
                photoStatusBean.lessionNum = null
                photoStatusBean.classTypeId = null
                photoStatusBean.lessonId = null
                photoStatusBean.step = 0
                photoStatusBean.recognitionStatus = 0
                photoStatusBean.homeworkPage = null
            }
        }
        // Marks the upload as not done, so a new check must upload again.
        mIsUpdatePicSuccess = false
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * 仅检测中
     */
    protected fun onlyChecking() {
        // Sets status 1 only. Upload results such as url, key and location are kept, so the check
        // request can be repeated without uploading again.
        updateBottomStatus(1)
        val photoStatusBeans = mPhotoStatusBeans
        if (photoStatusBeans != null) {
            for (photoStatusBean in photoStatusBeans) {
                photoStatusBean.status = 1
            }
        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * 全部检测失败
     */
    fun updateCheckAllFailStatus() {
        // Status 2 on every bean marks a failed check; the bottom button becomes an enabled retry,
        // and isChecking is cleared so back works again.
        updateBottomStatus(2)
        isChecking = false
        val photoStatusBeans = mPhotoStatusBeans
        if (photoStatusBeans != null) {
            for (photoStatusBean in photoStatusBeans) {
                photoStatusBean.status = 2
            }
        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * 全部检测失败弹窗提示
     */
    fun showCheckAllFailDialog() {
        // Text and reported codes depend on mAction. Confirm asks for a retake by posting
        // QU_RETRY_TAKE_PHOTO and closing this screen; cancel in mode "1" opens the homework page.
        DialogUtil.getInstance()
            .create(this, R.layout.aicorrection_dialog)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindText(R.id.tvTips, "未检测到可识别的讲次、题目，可能照片模糊、光线太暗或者角度不对，试试其他方法吧～")
                    if ("1" == mAction) {
                        bindText(R.id.tvCancel, "输入答案提交")
                        collectPageLog("XSD_278")
                    } else {
                        bindText(R.id.tvCancel, "取消")
                        collectPageLog("XSD_275")
                    }
                    bindText(R.id.tvConfirm, "去重拍")
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(v: View,dialog: DialogUtil) {
                    super.onClick(v,dialog)
                    when (v.id) {
                        R.id.tvConfirm -> {
                            if ("1" == mAction) {
                                collectClickEvent("XSD_280")
                            } else {
                                collectClickEvent("XSD_277")
                            }
                            dialog.dismiss()
                            val bean = AiCorrectionEventBean()
                            bean.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
                            EventBus.getDefault().post(bean)
                            finish()
                        }
                        R.id.tvCancel -> {
                            dialog.dismiss()
                            if ("1" == mAction) {
                                collectClickEvent("XSD_279")
                                // 跳转到家庭作业页面
                                mHandler.postDelayed({
                                    toDoHomework()
                                },300)
                            } else {
                                collectClickEvent("XSD_276")
                            }
                        }
                    }
                }

                override fun onDismiss() {
                    super.onDismiss()
                    // In the default mode, dismissing the dialog in any way also reports the page.
                    if ("0" == mAction) {
                        collectPageLog()
                    }

                }
            })
    }


    /**
     * 网络异常弹窗提示
     */
    fun showUploadAndAiCheckNetErrorDialog() {
        // Marks all photos as failed first, then offers a full retry through startCheck, or exit.
        updateCheckAllFailStatus()
        DialogUtil.getInstance()
            .create(this, R.layout.aicorrection_dialog)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindText(R.id.tvTips, "检测失败 ，请重试")
                    bindText(R.id.tvCancel, "退出")
                    bindText(R.id.tvConfirm, "重新检测")
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(v: View,dialog: DialogUtil) {
                    super.onClick(v,dialog)
                    when (v.id) {
                        R.id.tvConfirm -> {
                            dialog.dismiss()
                            startCheck()
                        }
                        R.id.tvCancel -> {
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            })
    }


    /**
     * Empty hooks; the full check and the recognition flow are supplied by subclasses.
     */
    protected open fun startCheck() {}

    protected open fun startRecognition() {}

    /**
     * 请求作业检测，由子类实现
     */
    protected open fun requestHomeworkCheck() {

    }

    /***
     * 展示网络异常弹窗
     */
    protected fun showRequestHomeworkCheckNetErrorDialog() {
        // Unlike the upload error dialog, retry here calls onlyChecking and requestHomeworkCheck,
        // so uploaded photos are reused rather than sent again.
        updateCheckAllFailStatus()
        DialogUtil.getInstance()
            .create(this, R.layout.aicorrection_dialog)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindText(R.id.tvTips, "检测失败 ，请重试")
                    bindText(R.id.tvCancel, "退出")
                    bindText(R.id.tvConfirm, "重新检测")

                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v,dialog)
                    when (v.id) {
                        R.id.tvConfirm -> {
                            dialog.dismiss()
                            onlyChecking()
                            requestHomeworkCheck()
                        }
                        R.id.tvCancel -> {
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            })
    }


    /**
     * 底部bar要显示的样式
     * 1 检测中（不可点击）
     * 2 检测失败，可重新检测
     * 3 可开始识别
     * 4 识别中（不可点击）
     * 5 可提交
     */
    protected fun updateBottomStatus(taskType: Int) {
        // Codes outside 1 to 5 leave the button unchanged.
        when (taskType) {
            1 -> {
                tvShibie.isEnabled = false
                tvShibie.text = "检测中"
            }
            2 -> {
                tvShibie.isEnabled = true
                tvShibie.text = "重新检测"
            }
            3 -> {
                tvShibie.isEnabled = true
                tvShibie.text = "开始识别"
            }
            4 -> {
                tvShibie.isEnabled = false
                tvShibie.text = "识别中"
            }
            5 -> {
                tvShibie.isEnabled = true
                tvShibie.text = "提交"
            }
        }
    }

    /**
     * 重置识别状态
     */
    protected fun resetRecognitionStatus() {
        // Starts the recognition phase with only the photos whose status is 3. For example,
        // statuses 3, 2, 3, 2 leave two beans, which are rebuilt as pages 0 and 1, with the first
        // one selected.
        mIndex = 0
        position = 0
        // 过滤检测失败的图片，重新生成mPhotoStatusBeans
        mPhotoStatusBeans = mPhotoStatusBeans?.filter { (it.status==3) } as ArrayList<PhotoStatusBean>?
        mPhotoStatusBeans?.forEach { photoStatusBean -> // 清除状态
            photoStatusBean.step = 1    // 1是讲次、题目状态筛选，2是答案识别筛选
            photoStatusBean.recognitionStatus = 0 // 识别状态
            photoStatusBean.homeworkPage = null
            photoStatusBean.selectStatus = false
            photoStatusBean.checkRemark = null
            photoStatusBean.checkStatus = null
        }
        // Hides the check status view for the new phase.
        tvCheckStatus.visibility = View.GONE
        mPhotoStatusBeans!![0].selectStatus = true
        photoViews.clear()
        // Fragments are rebuilt, because their positions must match the new, shorter list.
        for (i in mPhotoStatusBeans!!.indices) {
            val fragment = CheckPhotoQrcodeFragment.instance()
            fragment.setPosition(i)
            photoViews.add(fragment)
        }
        // A new pager adapter is required because the old one was built for the previous fragment
        // list; position was set to 0 above, so the pager shows the first page.
        updateFragment()
        // Filtering produced a new list object, so it must be given to the thumbnail adapter
        // explicitly.
        mSubCheckPhotoAdapter?.setNewData(mPhotoStatusBeans)
    }

    /**
     * 识别中
     */
    protected fun recognitioning() {
        // Marks every bean as recognizing (recognitionStatus 1) without changing the bottom
        // button.
        if (mPhotoStatusBeans != null) {
            mPhotoStatusBeans?.forEach { photoStatusBean ->
                photoStatusBean.step = 1
                photoStatusBean.recognitionStatus = 1
                photoStatusBean.homeworkPage = null
            }

        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }


    /**
     * 全部识别失败
     */
    protected fun updateRecognitionAllFailStatus() {
        // The bottom button becomes "start recognition" again so the user can retry, and back
        // presses work again.
        updateBottomStatus(3)
        isRecognitioning = false
        if (mPhotoStatusBeans != null) {
            mPhotoStatusBeans?.forEach { photoStatusBean -> photoStatusBean.recognitionStatus = 2 }
        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * 全部识别失败弹窗提示
     */
    protected fun showRecognitionAllFailDialog() {
        // Same shape as the check failure dialog, but it reports its own codes; in the default
        // mode, cancel reports the page immediately and the screen stays open.
        updateRecognitionAllFailStatus()
        DialogUtil.getInstance()
            .create(this, R.layout.aicorrection_dialog)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {

                    bindText(R.id.tvTips, "因题目答案无法识别，可能有涂改、照片模糊、光线太暗或者角度不对，试试其它方法吧～")
                    if ("1" == mAction) {
                        collectPageLog("XSD_302")
                        bindText(R.id.tvCancel, "输入答案提交")
                    } else {
                        collectPageLog("XSD_299")
                        bindText(R.id.tvCancel, "取消")
                    }
                    bindText(R.id.tvConfirm, "去重拍")
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(v: View,dialog: DialogUtil) {
                    super.onClick(v,dialog)
                    when (v.id) {
                        R.id.tvConfirm -> {
                            if ("1" == mAction) {
                                collectClickEvent("XSD_304")
                            } else {
                                collectClickEvent("XSD_301")
                            }
                            dialog.dismiss()
                            val bean = AiCorrectionEventBean()
                            bean.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
                            EventBus.getDefault().post(bean)
                            finish()
                        }
                        R.id.tvCancel -> {
                            if ("1" == mAction) {
                                collectClickEvent("XSD_303")
                                // 跳转到家庭作业页面
                                mHandler.postDelayed({
                                    toDoHomework()
                                },300)
                            } else {
                                collectClickEvent("XSD_300")
                                collectPageLog()
                            }
                            dialog.dismiss()
                        }
                    }
                }
            })
    }

    /**
     * 识别失败弹窗提示
     */
    protected fun showRecognitionNetErrorDialog() {
        // Confirm retries through startRecognition; cancel only closes the dialog and keeps the
        // screen.
        updateRecognitionAllFailStatus()
        DialogUtil.getInstance()
            .create(this, R.layout.aicorrection_dialog)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindText(R.id.tvTips, "识别失败 ，请重试")
                    bindText(R.id.tvCancel, "取消")
                    bindText(R.id.tvConfirm, "重新识别")
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(v: View,dialog: DialogUtil) {
                    super.onClick(v,dialog)
                    when (v.id) {
                        R.id.tvConfirm -> {
                            dialog.dismiss()
                            startRecognition()
                        }
                        R.id.tvCancel -> dialog.dismiss()
                    }
                }
            })
    }

    /**
     * 跳转到家庭作业页面
     */
    fun toDoHomework() {
        // Null counts are treated as 0. For example, 8 answered of 8 opens the answer card and 5
        // of 8 opens the homework page; 0 of 0 also opens the answer card.
        val haveAnswerCount: Int = AiCorrectionConstant.haveAnswerCount?: 0
        val questionsCount: Int = AiCorrectionConstant.questionsCount?: 0
        //有答案并且没有未做的题目
        if (haveAnswerCount >= questionsCount) {
            // Builds the answer card scheme URL from the shared lesson values, with source "2" and
            // action "0".
            val url = java.lang.String.format(
                    "axx://answerCard?classId=%s&lessonId=%s&flag=%s&lessonTitle=%s&source=%s&action=%s",
                    AiCorrectionConstant.classId, AiCorrectionConstant.lessonId,
                    AiCorrectionConstant.flag, AiCorrectionConstant.lessonName, "2", "0"
            )
            SchemeDispatcher.jumpPage(this, url)
            //答题卡
            collectPageLog("as_clk_homework_finish")
        } else {
            // Builds the homework scheme URL; questionIndex is passed as "-1".
            val url = java.lang.String.format(
                    "axx://doHomework?classId=%s&lessonId=%s&lessonTitle=%s&flag=%s&num=%s&questionIndex=%s&action=%s",
                    AiCorrectionConstant.classId, AiCorrectionConstant.lessonId,
                    AiCorrectionConstant.lessonName, AiCorrectionConstant.flag, AiCorrectionConstant.num, "-1", "0"
            )
            SchemeDispatcher.jumpPage(this, url)
            //做题页
            collectPageLog("as_clk_go_homework")
        }
        // Closes the photo flow screens, which include CheckPhotoQrcodeActivity, so they are not
        // left in the back stack after the jump.
        ActivityCollector.getInstance().finishActivity(CheckPhotoQrcodeActivity::class.java)
        ActivityCollector.getInstance().finishActivity(PrePhotoActivity::class.java)
        ActivityCollector.getInstance().finishActivity(AiCorrectionActivity::class.java)
    }

    /**
     * 跳转到AI分数展示界面
     */
    fun toDoScore(classId: String, lessonId: String) {
        // Packs classId and lessonId with showReward 0 into JSON, opens the score web page on the
        // configured H5 server, then closes the photo flow screens.
        val json = JSONObject()
        json.put("classId", classId)
        json.put("lessonId", lessonId)
        json.put("showReward", 0)
        SchemeDispatcher.gotoWebPage(
                this,
                InitBaseLib.getInstance().configManager.h5ServerUrl + "score.web.js",
                SystemUtil.generateDefautJsonStr(json, "score.web.js")
        )
        ActivityCollector.getInstance().finishActivity(CheckPhotoQrcodeActivity::class.java)
        ActivityCollector.getInstance().finishActivity(PrePhotoActivity::class.java)
        ActivityCollector.getInstance().finishActivity(AiCorrectionActivity::class.java)
    }

    /**
     * 跳转到AI批改结果展示界面
     */
    fun toDoAiCorrectionResult(classId: String, lessonId: String, classTypeId: String) {
        // Passes the current mAction to the result page, posts QU_RETRY_TAKE_PHOTO, and closes
        // only this activity.
        val url =
                java.lang.String.format("axx://aiCorrectionResultPhoto?classId=%s&lessonId=%s&classTypeId=%s&action=%s", classId, lessonId, classTypeId, mAction)
        SchemeDispatcher.jumpPage(this, url)
        val bean = AiCorrectionEventBean()
        bean.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
        EventBus.getDefault().post(bean)
        finish()
    }

    protected fun updateFragment() {
        // Rebinds the pager to the current photoViews and jumps to the stored position.
        perPhotoAdapter = CommentVpAdapter(supportFragmentManager, photoViews)
        vpPrePhoto.adapter = perPhotoAdapter
        vpPrePhoto.currentItem = position
    }

    /**
     * Returns null when there is no list or the position is past its end.
     */
    fun getPhoto(position: Int): PhotoStatusBean? {
        return mPhotoStatusBeans?.let {
            if (position < it.size) {
                mPhotoStatusBeans?.get(position)
            } else {
                null
            }
        }
    }

    protected fun initLoadingProgress() {
        // Makes the scan image a square as wide as the screen and moves it up by its own height,
        // so it starts hidden above the view.
        val layoutParams = ivLoading.layoutParams
        layoutParams.width = STBaseConstants.deviceInfoBean.screenWidth
        layoutParams.height = STBaseConstants.deviceInfoBean.screenWidth
        ivLoading.layoutParams = layoutParams
        ivLoading.translationY = -STBaseConstants.deviceInfoBean.screenWidth.toFloat()
    }

    // 加载进度动画显示
    protected fun showLoadingProgress() {
        ivLoading.visibility = View.VISIBLE
        // Moves the image from its hidden position above the view down to the screen height every
        // 2 s, repeating until hideLoadingProgress cancels it.
        animator = ObjectAnimator.ofFloat(
                ivLoading,
                "translationY",
                -STBaseConstants.deviceInfoBean.screenWidth.toFloat(),
                STBaseConstants.deviceInfoBean.screenHeight.toFloat()
        )
        animator?.repeatCount = ObjectAnimator.INFINITE
        animator?.duration = 2000
        animator?.start()
    }

    fun hideLoadingProgress() {
        // After cancelling, the image returns to its hidden start position, so the next
        // showLoadingProgress begins from the top.
        if (animator != null && animator!!.isRunning) {
            animator?.cancel()
        }
        ivLoading.visibility = View.GONE
        ivLoading.translationY = -STBaseConstants.deviceInfoBean.screenWidth.toFloat()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Stores the page index for updateFragment and marks only the matching thumbnail as selected.
     */
    override fun onPageSelected(position: Int) {
        this.position = position
        for (i in mPhotoStatusBeans!!.indices) {
            if (i == position) {
                mPhotoStatusBeans!![position].selectStatus = true
            } else {
                mPhotoStatusBeans!![i].selectStatus = false
            }
        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onBackPressed() {
        // While a check or a recognition is running, back presses are ignored.
        if (!isChecking && !isRecognitioning) {
            super.onBackPressed()
        }
    }

}
