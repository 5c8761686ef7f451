/*
 * Shows a timed multiple-choice question and submits the selected option, either when submit is
 * tapped or automatically when the shared countdown reaches zero. The countdown in
 * aiInteractiveViewModel starts from the script's interactTime, pauses on stop or submit and
 * resumes on resume. A returned result shows a right or wrong mark and any coins, then the answer
 * panel slides out.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiSubmitResult
import com.soldador.baselib.util.ext.click
import kotlinx.android.synthetic.main.aicompanion_fragment_interactive_answer.*

class AnswerFragment : InteractiveBaseFragment() {

    // Set when the view is created and sent with the submit time, so the submission carries how
    // long the question was shown.
    private var startTime: Long? = null

    override fun initView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        return inflater?.inflate(R.layout.aicompanion_fragment_interactive_answer, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = System.currentTimeMillis()
        interactiveScript?.apply {
            params?.apply {
                interactTime?.let { time ->
                    time.toInt().let {
                        aiInteractiveViewModel.startCountdown(it)
                        setTimeText(it.toLong())
                    }
                }
            }
        }
        // A zero tick pins the label to 00:00 and, unless the script is paused or syncFlag is
        // non-zero, clicks submit in code, so the selected option or an empty answer is sent.
        aiInteractiveViewModel.countDownTime.observe(viewLifecycleOwner) {
            if (it != 0L) {
                setTimeText(it)
            } else {
                tvAnswerCountdown.setText("00:00")
                aiInteractiveViewModel.pauseCountdown()
                if (interactiveScript?.pause == false && aiVideosViewModel.syncFlag.value == 0) {
                    tvSubmit.performClick()
                }
            }
        }

        optionList.add(tvAnswerA)
        optionList.add(tvAnswerB)
        optionList.add(tvAnswerC)
        optionList.add(tvAnswerD)

        // All four options start hidden but clickable; the loop below reveals only as many as the
        // script supplies.
        optionList.forEach {
            it.click {
                switchOptions(it)
            }
            it.visibility = View.INVISIBLE
        }

        interactiveScript?.apply {
            params?.apply {
                // Entries past the fourth are skipped, so with three options A to C show and D
                // stays hidden.
                topicOptionList?.forEachIndexed { index, option ->
                    if (index >= optionList.size) return@forEachIndexed
                    optionList[index].visibility = View.VISIBLE
                }
            }
        }
        tvSubmit.click {
            // Pausing first keeps the countdown from reaching zero and clicking submit again.
            aiInteractiveViewModel.pauseCountdown()
            requestSubmit()
        }
    }

    override fun doSubmit() {
        aiVideosViewModel.requestSubmitAnswer(
            interactiveScript,
            getAnswer(),
            0,
            startTime,
            System.currentTimeMillis()
        )
    }

    override fun showScoreResult(result: AiSubmitResult) {
        showResult(result)
        hideAnswerGroup()
    }

    private fun hideAnswerGroup() {
        AnimationUtils.loadAnimation(activity, R.anim.aicompanion_anim_bottom_out).apply {
            // fillAfter keeps the end frame, so the panel stays out instead of snapping back.
            fillAfter = true
            contentGroup.animation = this
            start()
        }
    }


    private fun showResult(result: AiSubmitResult) {
        ivAnswerResult.visibility = View.VISIBLE
        answerErrorGroup.visibility = View.GONE
        interactiveScript?.apply {
            params?.apply {
                // With no correct answer in the script, only the result icon is made visible.
                correctAnswer?.let {
                    val answer = result.result
                    // A result of 1 counts as correct; any other value shows the right answer next
                    // to the one picked.
                    if (answer == 1) {
                        ivAnswerResult.setImageResource(R.drawable.aicompanion_icon_answer_result_yes)
                    } else {
                        ivAnswerResult.setImageResource(R.drawable.aicompanion_icon_answer_result_no)
                        tvAnswerCorrect.setText(it)
                        tvAnswerWrong.setText(getAnswer())
                        answerErrorGroup.visibility = View.VISIBLE
                    }

                    // Null coins count as zero and hide the coin row; 5 coins shows +5.
                    if ((result.coins ?: 0) > 0) {
                        llHasCoin.visibility = View.VISIBLE
                        tvCoinCount.setText("+${result.coins}")
                    } else {
                        llHasCoin.visibility = View.GONE
                    }
                }
            }
        }
    }

    // Text of the first selected option, or an empty string when none is selected, as on a timeout
    // with no choice.
    private fun getAnswer(): String {
        optionList.forEach {
            if (it.isSelected) return it.text.toString()
        }
        return ""
    }

    private val optionList = ArrayList<TextView>()

    // Treats the value as whole seconds: 125 gives second 5, minute 2 and the label 02:05.
    private fun setTimeText(time: Long) {
        time.let {
            val second = it % 60
            val minute = (it - second) / 60
            tvAnswerCountdown.setText("${minute.toFormatStr()}:${second.toFormatStr()}")
        }
    }


    // Selects only the clicked option and enables submit once an option is selected.
    internal fun switchOptions(clickOption: TextView) {
        optionList.forEach {
            it.isSelected = clickOption.equals(it)
        }
        tvSubmit.isSelected = false
        optionList.forEach {
            if (it.isSelected) {
                tvSubmit.isEnabled = true
            }
        }
    }


    override fun onStop() {
        super.onStop()
        aiInteractiveViewModel.pauseCountdown()
    }

    override fun onResume() {
        super.onResume()
        aiInteractiveViewModel.resumeCountdown()
    }
}
