package soldador.com.learn.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that counts down the time left, shown after its front text as HH:mm:ss, once a second.
 */
class CountDownTimeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface OnFinishListener {
        fun onFinish()
    }

    private var frontText = ""
    private var millisLeft = 0L
    private var listener: OnFinishListener? = null
    private var timer: CountDownTimer? = null

    fun setFrontText(frontText: String) {
        this.frontText = frontText
    }

    /** Sets the time left and who hears the end; start() runs it. */
    fun start(millis: Long, listener: OnFinishListener?) {
        this.millisLeft = millis
        this.listener = listener
        show(millis)
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(millisLeft, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                millisLeft = millisUntilFinished
                show(millisUntilFinished)
            }

            override fun onFinish() {
                millisLeft = 0
                show(0)
                listener?.onFinish()
            }
        }.start()
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }

    private fun show(millis: Long) {
        val seconds = millis / 1000
        text = String.format("%s%02d:%02d:%02d", frontText, seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }
}
