/*
 * Shows one recitation question inside a LinearLayout: the question text, a per-word coloured
 * result after submission, and a result badge, in either sentence (SENT) or paragraph (PRED) mode.
 * Callers first push state through the setters (type, content, index, total, listener), which only
 * store it, and then call initPage, which reads that state to build the page. During evaluation,
 * startEvaluating clears the badge and shows the re-study button, and setResult writes the submit
 * result into the held content bean and redraws the badge. Tapping re-study hides the button and
 * notifies the listener, and after onDetach any further setResult is ignored.
 */
package com.soldador.englishrecite.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldador.englishrecite.R
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.entity.EnglishReciteSubmitBean
import com.soldador.englishrecite.inter.IContentView
import com.soldador.englishrecite.inter.IReStudyListener
import com.soldador.englishrecite.status.ColorConfig
import com.soldador.englishrecite.status.RESULT
import com.soldador.englishrecite.status.TYPE
import com.solvadex.utils.LOGGER
import com.solvadex.utils.TypeValue

class EnglishReciteContentView: LinearLayout, IContentView, View.OnClickListener {
    /**
     * Question being shown; the same object the caller passed in, so setResult's writes are
     * visible to the caller's bean. When null, initPage leaves the text untouched.
     */
    private var mContent: EnglishReciteQuestionBean? = null
    /**
     * Assigned only by the PRED branch of initPage, so reading controlView in SENT mode or before
     * initPage throws UninitializedPropertyAccessException.
     */
    private lateinit var mControlView: EnglishReciteControlView
    /**
     * Shown as "index/total" in PRED mode, and index 1 decides whether the type heading is
     * visible.
     */
    private var mCurrentIndex = 0
    private var mParagraphTotalNum = 0
    private var mType: TYPE = TYPE.SENT
    /**
     * Overwritten by showResultStatus only when content is non-null; otherwise the previous value
     * is redrawn.
     */
    private var mResult: Int = RESULT.NONE

    private var reStudyListener: IReStudyListener? = null

    /**
     * All three constructors inflate the same layout, so a view built from XML or from code has
     * the same children.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as root attaches the children to this layout, which every
        // findViewById below relies on.
        LayoutInflater.from(context).inflate(R.layout.englishrecite_content_view, this)
    }

    /**
     * This and the other setters only store values; nothing on screen changes until initPage or
     * showResultStatus runs.
     */
    override fun setType(type: TYPE) {
        this.mType = type
    }

    override fun setReStudyListener(reStudyListener: IReStudyListener?) {
        this.reStudyListener = reStudyListener
    }

    override fun setContent(content: EnglishReciteQuestionBean?) {
        mContent = content
    }

    override fun setParagraphTotalNum(total: Int) {
        this.mParagraphTotalNum = total
    }

    override fun setCurrentIndex(current: Int) {
        this.mCurrentIndex = current
    }

    override fun getCurrentIndex() = this.mCurrentIndex

    /**
     * Builds the page from the stored state, so the setters must be called first. Each PRED call
     * creates a new control view and adds it to rlControl.
     */
    @SuppressLint("SetTextI18n")
    override fun initPage() {
        when(mType) {
            TYPE.SENT -> {
                findViewById<TextView>(R.id.tvReciteType).text = "背诵句子"
                findViewById<TextView>(R.id.tvQuestionIndex).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlControl).visibility = View.GONE
                if (mContent != null) {
                    setResultText()
                }
            }

            TYPE.PRED -> {
                // The first paragraph carries the heading; later ones hide it and use a 12dp top
                // margin on the badge row instead.
                if (mCurrentIndex == 1) {
                    findViewById<TextView>(R.id.tvReciteType).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvReciteType).text = "背诵短文"
                } else {
                    findViewById<TextView>(R.id.tvReciteType).visibility = View.GONE
                    val rlEnglishReciteStatus = findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus)
                    // The cast requires the badge row to sit in a RelativeLayout, and reassigning
                    // layoutParams at the next step makes the new margin take effect.
                    val params = rlEnglishReciteStatus.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = TypeValue.dp2px(12f)
                    findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).layoutParams = params
                }
                findViewById<TextView>(R.id.tvQuestionIndex).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlControl).visibility = View.GONE
                // For example, index 2 with a total of 5 shows "2/5".
                findViewById<TextView>(R.id.tvQuestionIndex).text = "$mCurrentIndex/$mParagraphTotalNum"
                // The control view is created here but stays hidden, because rlControl stays GONE
                // until showControlView is called.
                mControlView = EnglishReciteControlView(this.context)
                mControlView.setType(TYPE.PRED)
                findViewById<RelativeLayout>(R.id.rlControl).addView(mControlView)
                if (mContent != null) {
                    setResultText()
                }
            }

            else -> {
            }
        }

        // Registered in every mode, including types that fall into the empty else branch.
        findViewById<TextView>(R.id.tvReStudy).setOnClickListener(this)

        showResultStatus()
    }

    override fun isControlShow(): Boolean {
        // The nullable lookup makes this return false instead of throwing when rlControl is
        // absent.
        return findViewById<RelativeLayout?>(R.id.rlControl)?.visibility == View.VISIBLE
    }

    override fun hideControlView() {
        findViewById<RelativeLayout>(R.id.rlControl).visibility = View.GONE
    }

    override fun showControlView() {
        findViewById<RelativeLayout>(R.id.rlControl).visibility = View.VISIBLE
    }

    override fun refreshPage() {
    }

    val controlView: EnglishReciteControlView
        get() = mControlView

    val contentTextView: TextView
        get() = findViewById(R.id.tvReciteContent)

    /**
     * INVISIBLE keeps the text's space in the layout, unlike GONE, so the page does not shift
     * while the text is hidden.
     */
    fun hideContentText() {
        findViewById<TextView>(R.id.tvReciteContent).visibility = View.INVISIBLE
    }

    /**
     * Accepts styled text such as a Spanned, and makes the text visible again after
     * hideContentText.
     */
    fun setRealTimeResult(char: CharSequence) {
        findViewById<TextView>(R.id.tvReciteContent).text = char
        findViewById<TextView>(R.id.tvReciteContent).visibility = View.VISIBLE
    }

    /**
     * Shows the plain text first, then replaces it with HTML coloured per word when submitStatus
     * is 1 and the result list is non-empty. A word with tipsResult 1 is yellow even if charResult
     * is 4; otherwise charResult 3 or more is red and 2 is gray. Each word is followed by a space.
     */
    private fun setResultText() {
        mContent?.let {
            findViewById<TextView>(R.id.tvReciteContent).text = it.contentText
            if (it.submitStatus != null) {
                if (it.submitStatus == 1 && !it.studentEnglishHomeworkResults.isNullOrEmpty()) {
                    // Any exception while formatting or parsing the HTML is logged, and the plain
                    // text set above stays on screen.
                    try {
                        val builder = StringBuilder()
                        it.studentEnglishHomeworkResults?.let { list ->
                            for (resultBean in list) {
                                if (resultBean.tipsResult == 1) { // 提醒
                                    builder.append(
                                        String.format(
                                            ColorConfig.mYellowFormat,
                                            "${resultBean.englishChar} "
                                        )
                                    )
                                } else if (resultBean.charResult >= 3) { // 错读
                                    builder.append(
                                        String.format(
                                            ColorConfig.mRedFormat,
                                            "${resultBean.englishChar} "
                                        )
                                    )
                                } else { // 正常
                                    builder.append(
                                        String.format(
                                            ColorConfig.mGrayFormat,
                                            "${resultBean.englishChar} "
                                        )
                                    )
                                }
                            }
                            findViewById<TextView>(R.id.tvReciteContent).text =
                                Html.fromHtml(builder.toString())
                        }
                    } catch (e: Exception) {
                        LOGGER.log(e)
                    }
                }
            }
        }
    }

    private fun showResultStatus() {
        // Without a result from the content, fall back to 4, which shows no status
        mContent?.let {
            // A null answerResult maps to UN_RESULR, which matches none of the branches below, so
            // no badge is shown.
            mResult = it.answerResult ?: RESULT.UN_RESULR
        }
        // Clearing first means switching from BAD to GOOD hides the BAD icon, and a value outside
        // the branches leaves everything hidden.
        resetResultStatus()

        when (mResult) {
            RESULT.PERFECT -> { // 优秀
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEnglishReciteStatus).text = "优秀"
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).setBackgroundResource(R.drawable.englishrecite_bg_voice_perfect)
            }

            RESULT.GOOD -> { // 良好
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEnglishReciteStatus).text = "良好"
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).setBackgroundResource(R.drawable.englishrecite_bg_voice_good)
            }

            RESULT.QUALIFIED -> { // 合格
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEnglishReciteStatus).text = "合格"
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).setBackgroundResource(R.drawable.englishrecite_bg_voice_qualified)
            }

            // Unlike the three text grades, BAD shows an icon and leaves the status text hidden.
            RESULT.BAD -> { // 加油
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivEnglishReciteStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivEnglishReciteStatus).setImageResource(R.drawable.englishrecite_icon_voice_bad)
                findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).setBackgroundResource(R.drawable.englishrecite_bg_voice_bad)
            }
        }
    }

    private fun resetResultStatus() {
        findViewById<RelativeLayout>(R.id.rlEnglishReciteStatus).visibility = View.GONE
        findViewById<TextView>(R.id.tvEnglishReciteStatus).visibility = View.GONE
        findViewById<ImageView>(R.id.ivEnglishReciteStatus).visibility = View.GONE
    }

    /**
     * Redraws only the badge; the word colouring from setResultText is not rebuilt. If content is
     * null nothing is stored, and the old mResult is shown again.
     */
    override fun setResult(result: EnglishReciteSubmitBean?) {
        if (isFinish == true) {
            return
        }

        mContent?.let {
            it.answerResult = result?.answerResult
            it.trueAnswerResult = result?.trueAnswerResult
            it.submitStatus = 1
            it.studentAnswerParsing = result?.studentAnswerParsing
        }

        showResultStatus()
    }

    /**
     * Hides any earlier badge while a new attempt is in progress.
     */
    override fun startEvaluating() {
        resetResultStatus()
        findViewById<TextView>(R.id.tvReStudy).visibility = View.VISIBLE
    }

    override fun stopEvaluat() {
        findViewById<TextView>(R.id.tvReStudy).visibility = View.GONE
    }

    /**
     * Set once by onDetach and never reset, so a late result arriving after detach cannot touch
     * the views.
     */
    private var isFinish = false

    override fun onDetach() {
        isFinish = true
    }

    /**
     * The button is hidden before the listener runs, so the listener sees the view already out of
     * the evaluating state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReStudy -> {
                stopEvaluat()
                reStudyListener?.onReStudy()
            }
        }
    }

}
