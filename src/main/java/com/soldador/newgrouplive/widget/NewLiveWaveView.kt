/*
 * Draws a row of mLineCount bars whose heights follow a volume level, and each call to
 * setCurrentVolume picks a random value below that level for every bar and redraws. At volume 0
 * every bar is drawn as a circle of the line width. Otherwise each bar becomes a rounded rect
 * centered vertically and clamped between the line width and the view height. Bars alternate
 * between the even and odd colors by index, and onMeasure sizes an AT_MOST width to fit exactly
 * the bars and the gaps between them.
 */
package com.soldador.newgrouplive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.soldador.newgrouplive.R
import java.util.Random

class NewLiveWaveView : View {
    var mOddLineColor = Color.BLACK
    var mEvenLineColor = Color.BLACK
    private var mLineWidth = 40f
    private var mLineSpace = 30f
    private var mLineCount = 10
    private var mLinePaint: Paint? = null

    private var mRealVolume = 0

    private val r = Random()


    constructor(context: Context) : super(context) {
        init(null)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Holds one RectF per bar, allocated once in init and refilled in onDraw. onDraw indexes it by
     * bar, so it must hold at least mLineCount entries.
     */
    private val mLineArray: MutableList<RectF> = mutableListOf()
    private fun init(attrs: AttributeSet?) {
        attrs?.let {
            val ta = this.context.obtainStyledAttributes(it, R.styleable.NewLiveWaveView)
            mOddLineColor = ta.getColor(R.styleable.NewLiveWaveView_wvLineOddColor, Color.BLACK)
            mEvenLineColor = ta.getColor(R.styleable.NewLiveWaveView_wvLineEvenColor, Color.BLACK)
            mLineWidth = ta.getDimensionPixelSize(R.styleable.NewLiveWaveView_wvLineWidth, 40).toFloat()
            mLineSpace = ta.getDimensionPixelSize(R.styleable.NewLiveWaveView_wvLineSpace, 30).toFloat()
            mLineCount = ta.getInt(R.styleable.NewLiveWaveView_wvLineCount, 10)
            ta.recycle()
        }

        // Property initializers, including the null one for volumeArray, run before the
        // constructor bodies call init, so this allocates mLineCount slots each time.
        if (volumeArray == null) {
            volumeArray = IntArray(mLineCount)
        }

        mLinePaint = Paint()
        mLinePaint?.strokeWidth = mLineWidth
        mLinePaint?.isAntiAlias = true

        for (i in 0 until mLineCount) {
            mLineArray.add(RectF())
        }
    }

    private var volumeArray: IntArray? = null


    fun setCurrentVolume(realVolume: Int) {
        mRealVolume = realVolume
        if (mRealVolume == 0) {
            for (i in 0 until mLineCount) {
                volumeArray?.set(i, 0)
            }
        } else {
            for (i in 0 until mLineCount) {
                // nextInt needs a positive bound, so a negative volume throws; with volume 30,
                // each bar gets a value from 0 to 29.
                volumeArray?.set(i, r.nextInt(realVolume))
            }
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(TAG, "onMeasure")
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // With the defaults, this is 40 * 10 + 30 * 9 = 670 px. When neither dimension is AT_MOST,
        // the size set by super.onMeasure stands.
        val defaultWidth = (mLineWidth * mLineCount + mLineSpace * (mLineCount - 1)).toInt()

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, 400)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, height)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, 400)
        }

    }

    override fun onDraw(canvas: Canvas) {
        val contentHeight = height
        val centerY = contentHeight / 2
        val startX = 0
        if (mRealVolume == 0) {
            var relStartX: Float
            var paintIndex = 0
            for (i in 0 until mLineCount) {
                if (i % 2 == 0) {
                    mLinePaint?.color = mEvenLineColor
                } else {
                    mLinePaint?.color = mOddLineColor
                }
                // Circle centers sit half a line width into each slot: with the defaults, index 2
                // gives 70 * 2 + 20 = 160.
                relStartX =
                    if (paintIndex == 0) mLineWidth.toFloat() / 2 else (mLineWidth + mLineSpace) * paintIndex + mLineWidth.toFloat() / 2
                relStartX += startX.toFloat()


                mLinePaint?.let { canvas.drawCircle(relStartX,centerY.toFloat(),mLineWidth/2,it) }

                paintIndex++
            }
            return
        }

        var relStartX = 0f
        var lineheight: Float
        var drawHeight: Float
        for (j in 0 until mLineCount) {
            val isEven = j % 2 == 0
            if (isEven) {
                mLinePaint?.color = mEvenLineColor
            } else {
                mLinePaint?.color = mOddLineColor
            }
            relStartX = if (j == 0) 0f else (mLineWidth + mLineSpace) * j
            relStartX += startX.toFloat()

            //view高度的1/50
            lineheight = contentHeight.toFloat() / 50
            // Each volume unit is one fiftieth of the view height: at 400 px and a value of 30 the
            // bar is 8 * 30 = 240 px, or 168 px at an even index.
            drawHeight = lineheight * (volumeArray?.get(j) ?: 1)
            if (isEven) {
                drawHeight *= 0.7f
            }
            // A small value such as 3 gives 24 px, which is raised here to the 40 px default line
            // width.
            if (drawHeight < mLineWidth) {
                drawHeight = mLineWidth
            }
            if (drawHeight > contentHeight) {
                drawHeight = height.toFloat()
            }
            val rectF = mLineArray[j]
            rectF.left = relStartX
            rectF.top = centerY - drawHeight/2
            rectF.right = relStartX + mLineWidth
            rectF.bottom = centerY + drawHeight/2
            mLinePaint?.let { canvas.drawRoundRect(rectF, 20f, 15f, it) }
        }
    }

    companion object {
        private const val MAX_VOLUME = 50f
        private const val TAG = "VoiceView"
    }
}
