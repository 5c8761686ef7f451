package com.soldador.app.activity.aiscene

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.activity.aiscene.core.AiSceneCoreService
import com.soldador.app.activity.aiscene.entity.AiSceneResult
import com.soldador.app.activity.aiscene.entity.DialogueBean
import com.soldador.app.activity.aiscene.entity.SceneBean
import com.solvadex.net.GSRequest
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants

/**
 * Description：情景对话 (axx://aiscene?sceneId=…): the scene's dialogues one after another; the student records an
 * answer, the voice-evaluation engine scores it and the server judges it (DialogueAnswerCallback)
 */
class AiSceneActivity : BaseActivity() {

    var mSceneBean: SceneBean? = null
    var mDialogues: List<DialogueBean> = ArrayList()
    var mCurrDialoguePosition = 0

    /** The dialogue to show next (its dialogueNum). */
    var mCurrDialogueNum = 0

    /** Answers not understood on the current dialogue. */
    var mTestCount = 0
    var mIsTestEnd = false
    private var mRecordStatus = AiScene.RECORD_STATUS.NONE
    private val mRecordBtnStatusListener = ChangeRecordBtnStatusListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiscene_activity_scene)
        findViewById<View>(R.id.btnRecord).setOnClickListener(this)
        reset(AiScene.RECORD_STATUS.NONE)
        AiSceneCoreService.getInstance().initCore(this)
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["sceneId"] = intent.getStringExtra("sceneId") ?: ""
        GSRequest.startRequest(AppApi.aiSceneDetail, params, GetDataCallback(this))
    }

    /** The background is in place: the first dialogue shows. */
    fun loadData() {
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.llLoading).removeAllViews()
        showDialogue()
    }

    /** Shows the dialogue numbered mCurrDialogueNum. */
    fun showNextDialogue() {
        val position = mDialogues.indexOfFirst { it.dialogueNum == mCurrDialogueNum }
        if (position >= 0) {
            mCurrDialoguePosition = position
            showDialogue()
        }
    }

    private fun showDialogue() {
        val dialogue = mDialogues.getOrNull(mCurrDialoguePosition) ?: return
        mTestCount = 0
        findViewById<TextView>(R.id.tvDialogue).text = dialogue.content
        findViewById<TextView>(R.id.tvFeedback).text = ""
        val vpStrongPrompt = findViewById<WrapContentHeightViewPager>(R.id.vpStrongPrompt)
        vpStrongPrompt.adapter = PromptAdapter(dialogue.answers ?: emptyList())
        vpStrongPrompt.visibility = View.INVISIBLE
        reset(AiScene.RECORD_STATUS.TESTING)
    }

    /**
     * Sets the record button's state (AiScene.RECORD_STATUS); 9 after a first answer not understood asks again,
     * 7 after the second also shows the answers (the strong prompt), 10 ends the test.
     */
    fun reset(status: Int) {
        mRecordStatus = status
        when (status) {
            7 -> findViewById<View>(R.id.vpStrongPrompt).visibility = View.VISIBLE
            9 -> findViewById<TextView>(R.id.tvFeedback).setText(R.string.aiscene_again)
            10 -> findViewById<TextView>(R.id.tvFeedback).setText(R.string.aiscene_end)
        }
        val btnRecord = findViewById<Button>(R.id.btnRecord)
        btnRecord.isEnabled = !mIsTestEnd && status != AiScene.RECORD_STATUS.NONE && status != AiScene.RECORD_STATUS.STOPED
        btnRecord.setText(if (status == AiScene.RECORD_STATUS.RECORDING) R.string.aiscene_stop else R.string.aiscene_record)
    }

    fun excellent() {
        findViewById<TextView>(R.id.tvFeedback).setText(R.string.aiscene_excellent)
        goOn()
    }

    fun wellDone() {
        findViewById<TextView>(R.id.tvFeedback).setText(R.string.aiscene_well_done)
        goOn()
    }

    private fun goOn() {
        if (mIsTestEnd) {
            reset(10)
        } else {
            showNextDialogue()
        }
    }

    override fun onClick(v: View) {
        if (v.id != R.id.btnRecord) {
            return
        }
        if (mRecordStatus == AiScene.RECORD_STATUS.RECORDING) {
            reset(AiScene.RECORD_STATUS.STOPED)
            mRecordBtnStatusListener.onStop()
            return
        }
        val dialogue = mDialogues.getOrNull(mCurrDialoguePosition) ?: return
        reset(AiScene.RECORD_STATUS.RECORDING)
        AiSceneCoreService.getInstance().recordStart(this, dialogue.answers?.firstOrNull() ?: "", mRecordBtnStatusListener,
                object : AiSceneCoreService.OnRecordResultListener {
                    override fun onResult(result: String) {
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        reset(AiScene.RECORD_STATUS.STOPED)
                        requestDialogueAnswer(dialogue, result)
                    }

                    override fun onError() {
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        reset(AiScene.RECORD_STATUS.TESTING)
                    }
                })
    }

    /** Sends the scored answer; the last dialogue is the one nothing follows. */
    private fun requestDialogueAnswer(dialogue: DialogueBean, result: String) {
        val aiSceneResult = AiSceneResult()
        aiSceneResult.recommendBranchId = dialogue.recommendBranchId
        aiSceneResult.result = result
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["sceneId"] = intent.getStringExtra("sceneId") ?: ""
        params["dialogueNum"] = dialogue.dialogueNum.toString()
        params["result"] = result
        GSRequest.startRequest(AppApi.aiSceneDialogueAnswer, params,
                DialogueAnswerCallback(dialogue.recommendBranchId == null, aiSceneResult, this))
    }

    /** The strong prompt: one page per answer the student may give. */
    private class PromptAdapter(private val answers: List<String>) : PagerAdapter() {
        override fun getCount() = answers.size

        override fun isViewFromObject(view: View, any: Any) = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val textView = TextView(container.context)
            textView.text = answers[position]
            container.addView(textView)
            return textView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }
}
