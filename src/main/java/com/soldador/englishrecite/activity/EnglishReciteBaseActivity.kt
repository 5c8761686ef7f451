package com.soldador.englishrecite.activity

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.player.IPlayerView
import com.brararel.player.NavPlayer
import com.brararel.player.OnPlayerStatusListener
import com.brararel.player.Player
import com.brararel.util.SchemeDispatcher
import com.constraint.ResultBody
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.model.Response
import com.soldador.englishhomework.util.FrameAnimationUtil
import com.soldador.englishrecite.EnglishReciteApi
import com.soldador.englishrecite.R
import com.soldador.englishrecite.base.BaseEnglishReciteFragment
import com.soldador.englishrecite.entity.EnglishReciteDataBean
import com.soldador.englishrecite.entity.ReciteSignatureBean
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.soldador.englishrecite.fragment.TopicListDialogFragment
import com.soldador.englishrecite.inter.IAnimaPlayListener
import com.soldador.englishrecite.status.RESULT
import com.soldador.englishrecite.view.EnglishReciteSlideViewPager
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.bean.BaseData
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.title.TitleBar
import com.xs.SingEngine
import com.xs.impl.ResultListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Description: base of the recitation screen (axx://AiEnglishRecite): reads the link's extras, holds the
 * SingSound engine, the model-audio player and the paper's shared state for the question pages, and
 * handles the tabs, the answer card, the praise animations and handing the paper in.
 */
abstract class EnglishReciteBaseActivity : BaseActivity(), TabLayout.OnTabSelectedListener, OnPlayerStatusListener {

    companion object {
        private const val REQUEST_RECORD_AUDIO = 1001

        var mEngine: SingEngine? = null

        //范读、回放共用的播放器
        val mPlayer: IPlayerView by lazy { Player(0) }

        var mReciteSignatureBean: ReciteSignatureBean? = null

        var version: String? = ""

        var uploadToken: String? = ""

        //是否批后订正
        var commitLastOne = false

        //是否开启复习权限
        var isOpenReview = false

        var pagerId: Int? = 0

        var classId: String? = ""

        var lessonId: String? = ""

        var mHasPermission = false
    }

    protected var mFragments: ArrayList<GSBaseFragment>? = ArrayList()

    protected var mCurrentItem = 0

    protected var mEnglishReciteDataBean: EnglishReciteDataBean? = null

    protected var mAllRight = 0

    protected var topicId = -1

    protected var num = -1

    protected var mFlag: String? = null

    //评测引擎初始化已有结果
    protected var mIsEngineReaded = false

    private var isCanSlide = true

    private val mNavPlayer: IPlayerView by lazy { NavPlayer(0) }

    // 本页面创建的评测引擎
    private var mOwnEngine: SingEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared fields outlive the screen, so every launch resets them before reading the link.
        commitLastOne = false
        isOpenReview = false
        mCurrentItem = 0
        getData()
        EventBus.getDefault().register(this)
        setContentView(R.layout.englishrecite_activity_voice)
    }

    private fun getData() {
        classId = intent.getStringExtra("classId")
        lessonId = intent.getStringExtra("lessonId")
        version = intent.getStringExtra("version")
        mFlag = intent.getStringExtra("flag")
        topicId = toInt(intent.getStringExtra("topicId"))
        num = toInt(intent.getStringExtra("num"))
        mAllRight = toInt(intent.getStringExtra("allRight"))
    }

    private fun toInt(value: String?): Int {
        return if (TextUtils.isEmpty(value)) -1 else value!!.toIntOrNull() ?: -1
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        findViewById<ImageView>(R.id.ivShowAll).setOnClickListener(this)
        // The error view covers the question pages; the paper's request sets its state.
        findViewById<ErrorView>(R.id.evError).register(findViewById(R.id.vpVoice))
        requestPermissions()
        requestReciteSignature()
        initEngine()
    }

    abstract fun loadEnglishReciteContent()

    abstract fun showAppointQuestion(position: Int)

    private fun initEngine() {
        mIsEngineReaded = false
        mEngine = SingEngine.newInstance(this)
        mOwnEngine = mEngine
        mEngine?.setListener(object : ResultListener {
            override fun onReady() {
                runOnUiThread { onEngineReaded() }
            }

            override fun onEnd(result: ResultBody?) {
                // An engine that could not be made answers here with its code: the paper is still
                // shown, and each recording reports that code on its page.
                if (result != null && result.code != 0 && !mIsEngineReaded) {
                    LogUtil.w("先声引擎初始化失败 " + result.code)
                    runOnUiThread { onEngineReaded() }
                }
            }

            override fun onBegin() {}
            override fun onResult(result: JSONObject?) {}
            override fun onUpdateVolume(volume: Int) {}
            override fun onFrontVadTimeOut() {}
            override fun onBackVadTimeOut() {}
            override fun onRecordingBuffer(data: ByteArray?, size: Int) {}
            override fun onRecordLengthOut() {}
            override fun onPlayCompeleted() {}
            override fun onRecordStop() {}
        })
        try {
            // No key of the app's own: each evaluation is signed by the warrant of reciteSignature.
            mEngine?.setNewCfg(mEngine?.buildInitJson(STBaseConstants.appKey, ""))
            mEngine?.createEngine()
        } catch (e: Exception) {
            LogUtil.w("先声引擎初始化异常 $e")
        }
    }

    private fun onEngineReaded() {
        if (isFinishing || isDestroyed || mIsEngineReaded) {
            return
        }
        mIsEngineReaded = true
        // Until the paper arrives, its request loads the content itself.
        if (mEnglishReciteDataBean?.questions?.isNotEmpty() == true) {
            loadEnglishReciteContent()
        }
    }

    // 获取评测签名
    fun requestReciteSignature() {
        val map: MutableMap<String, String> = HashMap()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(EnglishReciteApi.reciteSignature, map, object : GSJsonCallback<ReciteSignatureBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<ReciteSignatureBean>) {
                mReciteSignatureBean = result.body
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                LogUtil.w("获取评测签名失败 $message")
            }
        })
    }

    fun requestPermissions() {
        mHasPermission = EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
        if (!mHasPermission) {
            EasyPermissions.requestPermissions(this, "背诵需要使用麦克风录音", REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_AUDIO) {
            mHasPermission = EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * 打开页面时选中的题：链接带的题，订正时第一道未背好的题，否则第一道未提交的题
     */
    protected fun calcPageIndex(): Int {
        val questions = mEnglishReciteDataBean?.questions ?: return 0
        if (topicId > 0) {
            val index = questions.indexOfFirst { it.topicId == topicId }
            if (index >= 0) return index
        }
        val index = if (commitLastOne) {
            questions.indexOfFirst { it.trueAnswerResult == RESULT.BAD }
        } else {
            questions.indexOfFirst { it.submitStatus != 1 }
        }
        return if (index >= 0) index else 0
    }

    protected fun changeTabStyle(position: Int, drawable: Drawable?, textColor: Int) {
        val textView = findViewById<TabLayout>(R.id.tlVoice).getTabAt(position)?.customView?.tag as? TextView ?: return
        textView.background = drawable
        textView.setTextColor(textColor)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        if (tab.position == mCurrentItem) {
            return
        }
        if (mPlayer.isPlaying) {
            mPlayer.stop()
        }
        showAppointQuestion(tab.position)
        // 引导关闭后，切题播放范读
        if (mEnglishReciteDataBean?.cancelEnglishWindow == 1) {
            (mFragments?.getOrNull(tab.position) as? BaseEnglishReciteFragment)?.playFundamentalTone()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        changeTabStyle(tab.position, null, findViewById<TabLayout>(R.id.tlVoice).tabTextColors?.defaultColor ?: 0)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    fun showAnswerCard() {
        TopicListDialogFragment.newInstance(mEnglishReciteDataBean).show(supportFragmentManager, "dialog")
    }

    fun changeNextQuestion(position: Int) {
        if (position in 0 until (mFragments?.size ?: 0)) {
            showAppointQuestion(position)
        }
    }

    fun setViewPagerCanSlide(canSlide: Boolean) {
        isCanSlide = canSlide
        val tabLayout = findViewById<TabLayout>(R.id.tlVoice)
        for (i in 0 until tabLayout.tabCount) {
            (tabLayout.getTabAt(i)?.customView?.parent as? View)?.isClickable = canSlide
        }
        findViewById<EnglishReciteSlideViewPager>(R.id.vpVoice).setCanSlide(canSlide)
    }

    private fun getRes(res: Int): IntArray {
        val typedArray = resources.obtainTypedArray(res)
        val resId = IntArray(typedArray.length())
        for (i in resId.indices) {
            resId[i] = typedArray.getResourceId(i, -1)
        }
        typedArray.recycle()
        return resId
    }

    fun showAnim(res: Int, playListener: IAnimaPlayListener?) {
        val ivAnim = findViewById<ImageView>(R.id.iv_anim)
        ivAnim.visibility = View.VISIBLE
        FrameAnimationUtil(ivAnim, getRes(res), 50, false).setAnimationListener(object : FrameAnimationUtil.AnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
                if (isFinishing || isDestroyed) {
                    return
                }
                ivAnim.visibility = View.GONE
                playListener?.onPlayAnimationEnd()
            }

            override fun onAnimationRepeat() {
            }
        })
    }

    fun play(name: String?) {
        mNavPlayer.setOnPlayerStatusListener(this)
        mNavPlayer.reCreate(name)
    }

    override fun onCompletion(tag: Int) {
    }

    override fun onPrepared(tag: Int) {
        if (!mNavPlayer.isPlaying) {
            mNavPlayer.play()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                // While a recording runs, the back button is ignored.
                if (isCanSlide) {
                    finish()
                }
            }
            R.id.ivShowAll -> showAnswerCard()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnglishReciteEvent(event: EventBean) {
        when (event.what) {
            EnglishReciteEventType.BACK_LOOK_UP_HOMEWORK -> {
                val index = mEnglishReciteDataBean?.questions?.indexOfFirst { it.topicId == event.arg1 } ?: -1
                if (index >= 0) {
                    showAppointQuestion(index)
                }
            }
            EnglishReciteEventType.SUBMIT_HOMEWORK -> submitAll()
        }
    }

    // 提交全部题目
    private fun submitAll() {
        showLoadingProgressDialog()
        val map: MutableMap<String, String> = HashMap()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = classId ?: ""
        map["lessonId"] = lessonId ?: ""
        map["paperId"] = pagerId.toString()
        map["version"] = version ?: ""
        GSRequest.startRequest(EnglishReciteApi.submitAll, map, object : GSJsonCallback<BaseData>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<BaseData>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                EventBus.getDefault().post(EventBean(EnglishReciteEventType.TASK_COMPLETE))
                SchemeDispatcher.jumpPage(this@EnglishReciteBaseActivity,
                        String.format("axx://AiEnglishReciteResult?classId=%s&lessonId=%s&showReward=%s", classId, lessonId, "1"))
                finish()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                ToastUtil.showToast(message.toString())
            }
        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (mPlayer.isPlaying) {
            mPlayer.stop()
        }
        mNavPlayer.destroy()
        mOwnEngine?.cancelQuiet()
        mOwnEngine?.delete()
        if (mEngine === mOwnEngine) {
            mEngine = null
        }
        mOwnEngine = null
        mFragments = null
        super.onDestroy()
    }
}
