/*
 * Runs one study lesson: a video fragment in contentGroup, interaction overlays in
 * interactiveGroup, and a web answer page in layoutBody. aiInteractiveViewModel emits open and
 * close events that carry a type and a video position. The activity looks up the matching script
 * in aiVideosViewModel and adds or removes the fragment for that type. The isShowFragmenting flag,
 * shared through the view model, is set while an overlay or the web page is up and blocks the back
 * key. When the web page finishes, the activity reports a scene, marks the interaction done and
 * posts true to videoState; the record-audio permission result is routed back to whichever voice
 * fragment is still added.
 */
package com.renvitix.aicompanion.ui

import android.Manifest
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiInteractiveBean
import com.renvitix.aicompanion.entity.AiInteractiveStatus
import com.renvitix.aicompanion.entity.InteractiveScript
import com.renvitix.aicompanion.ui.fragment.PolyVAIVideoFragment
import com.renvitix.aicompanion.ui.fragment.interactive.AnswerFragment
import com.renvitix.aicompanion.ui.fragment.interactive.CountdownFragment
import com.renvitix.aicompanion.ui.fragment.interactive.InteractionRedPkgFragment
import com.renvitix.aicompanion.ui.fragment.interactive.VoiceFragment
import com.renvitix.aicompanion.ui.fragment.interactive.VoiceTogetherFragment
import com.renvitix.aicompanion.utils.ChivoxManager
import com.renvitix.aicompanion.utils.ws.AiCompanionWebSocketServer
import com.renvitix.aicompanion.video.AiStudyPolyvPlayerMediaController
import com.renvitix.aicompanion.viewmodule.AiVideosViewModel
import com.renvitix.keys.GetSdkKeyCallback
import com.renvitix.keys.SDKKeys
import com.renvitix.padaistudy.viewmodel.AiInteractiveViewModel
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.video.PolyvVideoView
import com.solvadex.utils.StatusBarUtil
import com.soldador.hybridcontainer.base.AXXBaseWebFragment
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import org.json.JSONArray
import org.json.JSONObject
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * AI噢学
 * 共通显示箱
 */
class AiStudyMainActivity : BaseActivity(), VoiceFragment.InteractionJsCallBack {

    /**
     * Filled from intent extras in onCreate, where a missing extra becomes an empty string, and
     * passed unchanged to the video fragment and the script request.
     */
    private lateinit var courseId: String
    private lateinit var lessonId: String
    private lateinit var groupId: String

    /**
     * The same request code is used by requestPermissions and checked in both permission
     * callbacks, so the three must stay in sync.
     */
    private val VOICE_PERMISSION_CODE = 124

    private val aiInteractiveViewModel: AiInteractiveViewModel by viewModels()
    private val aiVideosViewModel: AiVideosViewModel by viewModels()

    /**
     * Hosts the video player; onBackPressed asks it to exit when no interaction is showing.
     */
    private var polyVAIVideoFragment:PolyVAIVideoFragment? = null

    /**
     * One reference per overlay kind. The show methods replace the reference and the hide methods
     * remove whatever it still points to; only hideCountdownFragment clears its reference
     * afterwards.
     */
    private var countdownFragment: CountdownFragment? = null
    private var answerFragment: AnswerFragment? = null
    private var voiceFragment: VoiceFragment? = null
    private var mRedPkgFragment: InteractionRedPkgFragment? = null
    private var voiceTogetherFragment: VoiceTogetherFragment? = null
    /**
     * Internal rather than private, so other code in the module can reach the open answer page; it
     * is replaced each time jumpH5 delivers a script.
     */
    internal var commonAnswerWebFragment: AXXBaseWebFragment? = null

    /**
     * Read when the web answer page finishes and sent to requestScene as the interaction start
     * time; it may still be null there if nothing assigned it.
     */
    internal var interStartTime:Long? = null

    /**
     * Registers every LiveData observer against this activity's lifecycle, so the callbacks stop
     * when the activity is destroyed.
     */
    private fun setupObserve(){
        // 关闭交互
        aiInteractiveViewModel.closeInteractiveH5.observe(this, Observer {
            // A finished event reaches the web page only for type 102 with source 1, or for any
            // type with source 2. The bean is serialised by fastjson and re-parsed into an
            // org.json object before it is passed as a string under "interactFinished".
            it?.let { its ->

                if ((its.type == 102 && its.params?.source == 1)
                    ||  its.params?.source == 2){
                   commonAnswerWebFragment?.fireGlobalEventCallback("interactFinished", JSONObject(JSON.toJSONString(its)).toString())
                }
            }
        })

        // 打开交互
        aiInteractiveViewModel.aiInteractiveStatus.observe(this, object : Observer<AiInteractiveBean> {
            override fun onChanged(it: AiInteractiveBean) {
                // Any status other than START counts as a close. The close path removes the
                // overlay for the bean's type, posts true to videoState, drops the current script
                // and then fires closeInteractiveScript, in that order.
                when (it.aiInteractiveStatus) {
                    AiInteractiveStatus.START -> { // 打开
                        // A new START while a script is still active first removes every interaction
                        // fragment, so the old fragment is removed before nowInteractiveScript is replaced.
                        if (aiInteractiveViewModel.nowInteractiveScript != null) {
                            hideVoiceTogetherFragment()
                            hideAnswerFragment()
                            hideRedFragment()
                            hideVoiceFragment()
                            hideCountdownFragment()
                        }
                        // The script is looked up by the bean's position, so a position with no
                        // script leaves nowInteractiveScript null even though the overlay is still
                        // shown.
                        aiInteractiveViewModel.nowInteractiveScript = aiVideosViewModel.getInteractiveDataByPosition(it.position)
                        showInteractive(it)
                    }
                    else -> {
                        closeInteractive(it)
                        aiInteractiveViewModel.videoState.postValue(true)
                        aiInteractiveViewModel.nowInteractiveScript = null
                        aiInteractiveViewModel.closeInteractiveScript.call()
                    }
                }
            }
        })

        // Maps the splash flag straight onto the base class's loading dialog: true shows it and
        // false dismisses it.
        aiVideosViewModel.splashStatus.observe(this, object :Observer<Boolean>{
            override fun onChanged(show: Boolean) {
                if (show){
                   showLoadingProgressDialog()
                }else{
                    dismissLoadingProgressDialog()
                }
            }

        })

        // 跳转interactiveH5
        aiInteractiveViewModel.jumpH5.observe(this, object :Observer<InteractiveScript?>{
            override fun onChanged(interactiveScript: InteractiveScript?) {
                // The `!!` throws if the layout has no playerMediaController view. The dialog is
                // hidden whether or not a script arrived.
                this@AiStudyMainActivity.findViewById<AiStudyPolyvPlayerMediaController>(R.id.playerMediaController)!!.hideDialog()
                if (interactiveScript != null) {
                    // Builds the payload for the answer page from the script's topic, options and
                    // answer, the lesson and course ids, both user ids, the current time, the
                    // position, type, topic id, source and sync flag. Options are turned into a
                    // string by fastjson and parsed back as an org.json JSONArray so they nest as
                    // an array, not a quoted string.
                    var jsonObject = JSONObject()
                    jsonObject.put("topicContent", interactiveScript.params?.topicContent)
                    jsonObject.put("topicOptionList", JSONArray(JSON.toJSONString(interactiveScript.params?.topicOptionList)))
                    jsonObject.put("correctAnswer", interactiveScript.params?.correctAnswer)
                    jsonObject.put("lessonId", aiVideosViewModel.lessonId)
                    jsonObject.put("courseId", aiVideosViewModel.courseId)
                    jsonObject.put("studentId", STBaseConstants.userId)
                    jsonObject.put("userId", STBaseConstants.businessUserId)
                    jsonObject.put("interactBeginTime", System.currentTimeMillis().toString())

                    jsonObject.put("position", interactiveScript.position.toString())
                    jsonObject.put("interactType", interactiveScript.type.toString())
                    jsonObject.put("topicId", interactiveScript.params?.topicId.toString())
                    jsonObject.put("source", interactiveScript.params?.source)
                    jsonObject.put("syncFlag", aiVideosViewModel.syncFlag.value)

                    // Loads commonAnswer.html in the "ai" container with the payload string, then
                    // adds it over layoutBody with a fade animation.
                    commonAnswerWebFragment = AXXBaseWebFragment.instance("commonAnswer.html","ai",jsonObject.toString())
                    supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.aicompanion_anim_fade_in,R.anim.aicompanion_anim_fade_out).add(R.id.layoutBody, commonAnswerWebFragment!!).commitAllowingStateLoss()
                    supportFragmentManager.beginTransaction().show(commonAnswerWebFragment!!)
                    aiInteractiveViewModel.jumpH5.call()
                    // Back presses are ignored from here until onFinishContainer clears the flag.
                    aiInteractiveViewModel.isShowFragmenting = true
                    commonAnswerWebFragment?.setHybridContainerAdapter(object : AXXBaseWebFragment.HybridContainerAdapter {
                        override fun updateLoadStatus(jsLoadStatus: Int) {
                        }

                        // When the page closes itself, it is removed and the interaction is wound
                        // down. The scene report uses the player's current position and duration,
                        // the code "8", interStartTime and the finish time; interactDone is then
                        // called for the same script.
                        override fun onFinishContainer() {
                            commonAnswerWebFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
                            aiInteractiveViewModel.nowInteractiveScript = null
                            aiInteractiveViewModel.closeInteractiveH5.call()
                            aiInteractiveViewModel.videoState.postValue(true)
                            val videoView = findViewById<PolyvVideoView>(R.id.videoView)
                            aiVideosViewModel.requestScene(interactiveScript,videoView.currentPosition,videoView.duration,"8",interStartTime,System.currentTimeMillis())
                            aiInteractiveViewModel.interactDone(interactiveScript)
                            aiInteractiveViewModel.isShowFragmenting = false
                        }

                        override fun setKeyDownMode(mode: Int) {
                        }

                        override fun setStatusBarMode(mode: Int) {
                        }

                    })
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.aicompanion_activity_main)
        ChivoxManager.initAIEngine(null)
        // The SDK key arrives through a callback, and the video client is configured only inside
        // onSuccess. Any key field that is missing is passed on as null.
        SDKKeys.getSdkKey(object : GetSdkKeyCallback{
            override fun onSuccess(sdkKey: com.alibaba.fastjson.JSONObject?) {
                // 视频
                PolyvSDKClient.getInstance()?.settingsWithUserid(sdkKey?.getString("polyvUserid"),sdkKey?.getString("polyvSecretkey"),sdkKey?.getString("polyvReadtoken"),sdkKey?.getString("polyvWritetoken"))
            }
        })

        if (intent != null) {
            courseId = intent.getStringExtra("courseId")?:""
            lessonId = intent.getStringExtra("lessonId")?:""
            groupId = intent.getStringExtra("groupId")?:""
        }
            // The fourth argument is always an empty string here.
            polyVAIVideoFragment = PolyVAIVideoFragment.newInstance(courseId, lessonId, groupId,"")
            polyVAIVideoFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.contentGroup, it)
                    .commit()
            }

        // Observers are attached before the script request below is issued.
        setupObserve()

        aiVideosViewModel.requestAIVideoJsInfo(courseId, lessonId, groupId)
    }

    // 互动栏
    private fun showInteractive(aiInteractiveBean: AiInteractiveBean) {
        aiInteractiveViewModel.isShowFragmenting = true
        when (aiInteractiveBean.aiInteractiveType) {
            110 -> showVoiceTogetherFragment(aiInteractiveBean.position) // 跟读
            102 -> showAnswerFragment(aiInteractiveBean.position) // 课中互动
            101 -> showRedFragment(aiInteractiveBean.position) // 领取红包
            105 -> showVoiceFragment(aiInteractiveBean.position) // 问AI
            121 ->showAnswerFragment(aiInteractiveBean.position) // 找语感
            100 -> showCountdownFragment(aiInteractiveBean.position) // 课中登录
        }
    }

    // 跟读
    private fun showVoiceTogetherFragment(position: Double) {
        val bundle = Bundle().apply {
            putDouble("position", position)
        }
        // Each overlay is built through its declared no-arg constructor by reflection, made
        // accessible first, and receives its video position only through the "position" argument.
        val constructor = VoiceTogetherFragment::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        voiceTogetherFragment = constructor.newInstance()

        voiceTogetherFragment?.arguments = bundle
        voiceTogetherFragment?.let {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.aicompanion_anim_fade_in, R.anim.aicompanion_anim_fade_out)
                .add(R.id.interactiveGroup, it).commitAllowingStateLoss()
        }
    }

    // 关闭跟读
    private fun hideVoiceTogetherFragment() {
        // The transaction is committed even when there is no fragment reference, in which case it
        // changes nothing. commitAllowingStateLoss lets this run after the state has been saved.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.aicompanion_anim_fade_in, R.anim.aicompanion_anim_fade_out)
            .apply {
                voiceTogetherFragment?.let {
                    remove(it)
                }
            }.commitAllowingStateLoss()
    }

    /**
     * Clears the flag for every close event; 102 and 121 both remove the answer overlay, mirroring
     * showInteractive.
     */
    private fun closeInteractive(aiInteractiveBean: AiInteractiveBean) {
        aiInteractiveViewModel.isShowFragmenting = false
        when (aiInteractiveBean.aiInteractiveType) {
            110 -> hideVoiceTogetherFragment()
            102, 121  -> hideAnswerFragment()
            101 -> hideRedFragment()
            105 -> hideVoiceFragment()
            100 -> hideCountdownFragment()
        }
    }

    // 弹题、找语感
    private fun showAnswerFragment(position: Double) {
        val bundle = Bundle().apply {
            putDouble("position", position)
        }
        val constructor = AnswerFragment::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        answerFragment = constructor.newInstance()
        answerFragment?.arguments = bundle
        answerFragment?.let {
            // This show method and the answer page's add use commit(), which throws
            // IllegalStateException if it runs after the activity has saved its state; the other
            // overlays use commitAllowingStateLoss.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.aicompanion_anim_bottom_in, R.anim.aicompanion_anim_bottom_out)
                .add(R.id.interactiveGroup, it).commit()
        }

    }

    private fun hideAnswerFragment() {
        supportFragmentManager.beginTransaction().apply {
            answerFragment?.let {
                remove(it)
            }
        }.commitAllowingStateLoss()
    }

    // 问AI
    private fun showVoiceFragment(position: Double) {
        val bundle = Bundle().apply {
            putDouble("position", position)
        }
        val constructor = VoiceFragment::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        voiceFragment = constructor.newInstance()
        voiceFragment?.arguments = bundle
        voiceFragment?.let {
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.aicompanion_anim_fade_in, R.anim.aicompanion_anim_fade_out)
                .add(R.id.interactiveGroup, it).commitAllowingStateLoss()
        }
    }

    // 关闭问AI
    private fun hideVoiceFragment() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.aicompanion_anim_fade_in, R.anim.aicompanion_anim_fade_out)
            .apply {
                voiceFragment?.let {
                    remove(it)
                }
            }.commitAllowingStateLoss()

    }

    // 课中登录
    private fun showCountdownFragment(position: Double) {
        val bundle = Bundle().apply {
            putDouble("position", position)
        }
        val constructor = CountdownFragment::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        countdownFragment = constructor.newInstance()
        countdownFragment?.arguments = bundle
        countdownFragment?.let {
            // The countdown overlay is added without a custom animation.
            supportFragmentManager.beginTransaction().add(R.id.interactiveGroup, it).commitAllowingStateLoss()
        }

    }

    // 关闭课中登录
    private fun hideCountdownFragment() {
        supportFragmentManager.beginTransaction().apply {
            countdownFragment?.let {
                remove(it)
            }
        }.commitAllowingStateLoss()
        // Clearing the reference means a second hide call commits an empty transaction instead of
        // removing a stale fragment.
        countdownFragment = null
    }

    // 红包
    private fun showRedFragment(position: Double) {
        val bundle = Bundle().apply {
            putDouble("position", position)
        }
        val constructor = InteractionRedPkgFragment::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        mRedPkgFragment = constructor.newInstance()
        mRedPkgFragment?.arguments = bundle
        mRedPkgFragment?.let {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.aicompanion_anim_fade_in, R.anim.aicompanion_anim_fade_out)
                .add(R.id.interactiveGroup, it).commitAllowingStateLoss()
        }
    }

    /**
     * The only hide method that is not private, so it can be called from outside this class.
     */
    fun hideRedFragment() {
        supportFragmentManager.beginTransaction().apply {
            mRedPkgFragment?.let {
                remove(it)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * super is never called, so the system back action never finishes the activity directly.
     * Leaving goes through the video fragment's exit, and only while no interaction is showing.
     */
    override fun onBackPressed() {
        if (!aiInteractiveViewModel.isShowFragmenting)
            polyVAIVideoFragment?.exit()
    }

    override fun setStatusBar() {
        // Makes the status bar transparent (alpha 0) over mRootView.
        StatusBarUtil.setTranslucentForImageView(this,0,mRootView)
    }

    /**
     * Ignores results for other request codes. If the user chose never to ask again, a dialog
     * sends them to the app settings to grant recording access.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (requestCode != VOICE_PERMISSION_CODE) {
            return
        }
        if (this.let { EasyPermissions.somePermissionPermanentlyDenied(it, perms) }) {
            this.let {
                AppSettingsDialog.Builder(it)
                    .setTitle("权限申请")
                    .setRationale("请在手机设置里打开录音权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .build().show()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // RECORD_AUDIO is the only permission requested with this code. Whichever voice fragment
        // that is still added gets to start recording.
        if (requestCode == VOICE_PERMISSION_CODE && perms.size == 1) {
            voiceFragment?.takeIf { it.isAdded }?.actionRecord()
            voiceTogetherFragment?.takeIf { it.isAdded }?.actionRecord(true)
        }
    }


    /**
     * Flags the background switch in aiVideosViewModel so observers of taskSwitchToBackground can
     * react.
     */
    override fun onTaskSwitchToBackground() {
        super.onTaskSwitchToBackground()
        aiVideosViewModel.taskSwitchToBackground.value = true
    }

    /**
     * Base-class hook; reports whether RECORD_AUDIO is already granted.
     */
    override fun hasPermissions(): Boolean {
        return hasPermissions(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Requests RECORD_AUDIO with a rationale string and VOICE_PERMISSION_CODE, so the callbacks
     * above match this request.
     */
    override fun requestPermissions() {
        this.requestPermissions("请求获取录音权限", VOICE_PERMISSION_CODE, Manifest.permission.RECORD_AUDIO)
    }

    override fun onDestroy() {
        // Fetches the SDK key again and applies its polyvConfig to the video client inside the
        // callback, so this may complete after the activity is gone.
        SDKKeys.getSdkKey(object : GetSdkKeyCallback{
            override fun onSuccess(sdkKey: com.alibaba.fastjson.JSONObject?) {
                // 视频
                PolyvSDKClient.getInstance()?.setConfig(sdkKey?.getString("polyvConfig"))
            }
        })
        // Stops the countdown, shuts down the voice engine and closes the WebSocket server before
        // super.onDestroy runs.
        aiInteractiveViewModel.clearCountdown()
        ChivoxManager.onDestroy(null)
        AiCompanionWebSocketServer.close()
        super.onDestroy()
    }
}
