/*
 * Binds homework questions into an answer card list, picking one of four row layouts from each
 * item's itemType. convert first fills the question-number label and its click handler, then fills
 * the answer area for the row type: choice options as joined text, fill-in blanks as text or LaTeX
 * bitmaps, judgment marks as symbols, and up to three subjective answer images. Clicking the
 * number reads static fields of AnswerCardActivity, so those must hold the current lesson's values
 * before a row is tapped. Clicking a subjective image opens it full screen through
 * toZoomImageActivity.
 */
package com.soldador.homework.activity.answercard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.homework.R
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.solvadex.base.event.EventBean
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.TypeValue
import com.solvadex.utils.glide.ImageLoader
import com.brararel.activity.ZoomImageActivity
import com.brararel.util.SchemeDispatcher
import com.brararel.view.RoundCornerImageView

import org.greenrobot.eventbus.EventBus
import org.scilab.forge.jlatexmath.core.AjLatexMath
import org.scilab.forge.jlatexmath.core.Insets
import org.scilab.forge.jlatexmath.core.TeXFormula

/**
 * 文件描述: 答题卡适配器
 */
class AnswerCardAdpter: BaseQuickAdapter<HomeWorkQuestionBean, BaseViewHolder>(null) {

    /**
     * These codes must match the itemType values stored in the beans, since init registers each
     * one to its own row layout.
     */
    private val CHOICE_QUESTION_CODE = 1;
    private val COMPLETION_CODE = 2;
    private val JUDGMENT_CODE = 3;
    private val SUBJECTIVE_CODE = 4;

    init {
        setMultiTypeDelegate(object: MultiTypeDelegate<HomeWorkQuestionBean>(){
            // A null item throws here because of !!, and the returned itemType chooses which
            // registered layout the row is inflated from.
            override fun getItemType(questionsBeanX: HomeWorkQuestionBean?): Int {
                return questionsBeanX!!.itemType // 一般是实体类里的变量，itemType区分各条目
            }
        })

        multiTypeDelegate
                .registerItemType(CHOICE_QUESTION_CODE, R.layout.homework_item_anscard_choice)
                .registerItemType(COMPLETION_CODE, R.layout.homework_item_anscard_completion)
                .registerItemType(JUDGMENT_CODE, R.layout.homework_item_anscard_judgment)
                .registerItemType(SUBJECTIVE_CODE, R.layout.homework_item_anscard_subjective)
    }

    /**
     * Rows are recycled, so every branch clears what a previous item left, such as text, child
     * views or image visibility, before it fills in this item's answer.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeWorkQuestionBean?) {

        var tvNum = helper!!.getView<TextView>(R.id.tv_num)

        // When showTopic is 1 the question is marked as optional, so index 5 shows "自选5"; any
        // other value shows just "5".
        if (item!!.showTopic == 1){
            tvNum.setText("自选" + item.questionsIndex)
        }else{
            tvNum.setText("" + item.questionsIndex);
        }

        // layoutPosition is read when the click happens, not when the row is bound, so it reflects
        // the row's current place in the list.
        tvNum.setOnClickListener({
            // 来源为2时通过scheme跳回做题页，否则发送跳题事件
            if (AnswerCardActivity.mSource.equals("2")){
                // Only the lesson title is URI-encoded, because free text can contain characters
                // that would break the query string; the other values are inserted as they are.
                var scheme = String.format("axx://doHomework?classId=%s&lessonId=%s&num=%s&lessonTitle=%s&flag=%s&questionIndex=%s",
                        AnswerCardActivity.mClassId,
                        AnswerCardActivity.mLessonId,
                        AnswerCardActivity.mNum,
                        Uri.encode(AnswerCardActivity.mLessonTitle),
                        AnswerCardActivity.mFlag,
                        helper!!.layoutPosition.toString())
                SchemeDispatcher.jumpPage(ActivityCollector.getInstance().currentActivity as Activity, scheme)
            }else{
                var event = EventBean(7)
                event.arg1 = helper!!.layoutPosition
                EventBus.getDefault().post(event)
            }
            // Runs after either branch, so the card is closed whether it jumped by scheme or
            // posted the event.
            ActivityCollector.getInstance().finishActivity()
        })

        when(helper.getItemViewType()){
            CHOICE_QUESTION_CODE -> {
                var sb:StringBuilder = StringBuilder()
                // The text is cleared first so that a recycled row shows nothing when myAnswer is
                // null.
                helper.setText(R.id.tv_answer, "")
                // Option texts are joined with no separator, so selected options "A" and "C" give
                // "AC".
                item.myAnswer?.let { answers ->
                    answers.forEach {
                        var myOption = it
                        sb.append(myOption.contentText)
                    }

                    helper.setText(R.id.tv_answer, sb.toString())
                }
            }

            COMPLETION_CODE -> {
                var ll_answer = helper.getView<LinearLayout>(R.id.ll_answer)
                ll_answer.removeAllViews()
                // Only an empty list returns early; for a null list, null == 0 is false, so
                // answerSize empty blanks are still built.
                if (item.myAnswer?.size == 0){
                    return
                }
                // One blank view is added for each expected answer, so an answerSize of 0 adds
                // none and the loop below fills nothing.
                var count = item.answerSize

                for (i in 0 until count){
                    if (item.useCustomKeyboard != 0){// 使用自定义键盘作答时，答案以latex图片显示
                        ll_answer.addView(View.inflate(mContext, R.layout.homework_include_anscard_completion_latex, null))
                    }else{
                        ll_answer.addView(View.inflate(mContext, R.layout.homework_include_anscard_completion, null))
                    }
                }

                var index = 0

                item.myAnswer?.forEach {
                    // Answers beyond answerSize are dropped: with answerSize 2 and three answers,
                    // the third reaches the else branch, and its return leaves convert entirely
                    // because forEach is inline.
                    if (index < item.answerSize){
                        var childView = ll_answer.getChildAt(index)
                        if (item.useCustomKeyboard != 0) {
                            var imageView = childView.findViewById<ImageView>(R.id.iv_answer)
                            // Null or empty answer text leaves the blank's image unset.
                            if (!TextUtils.isEmpty(it.contentText)){

                                var mathBitmap = latexToBitmap(it.contentText ?: "")

                                // latexToBitmap returns null when rendering fails, in which case
                                // the blank stays empty.
                                if (mathBitmap != null){
                                    var layoutParam = imageView.layoutParams
                                    layoutParam.width = mathBitmap.width
                                    // The width always follows the bitmap, but the height grows
                                    // only for tall formulas; at 3x density 39dp is 117px, so a
                                    // 90px bitmap keeps the layout height while a 150px one sets
                                    // it to 150.
                                    if (mathBitmap.height > TypeValue.dp2px(39F)){
                                        layoutParam.height = mathBitmap.height
                                    }
                                    imageView.layoutParams = layoutParam
                                    imageView.setImageBitmap(mathBitmap)
                                }
                            }

                        } else{
                            var answerView = childView.findViewById<TextView>(R.id.tv_answer)
                            answerView.setText(it.contentText)
                        }
                    } else{
                        return
                    }
                    index++
                }

            }

            JUDGMENT_CODE -> {
                var tv_answer = helper.getView<TextView>(R.id.tv_answer)
                tv_answer.setText("")

                // A null myAnswer leaves the text cleared.
                if (item.myAnswer != null){
                    var sb = StringBuilder()
                    item.myAnswer?.forEach {
                        var myAnswer = it
                        // "1" maps to √, "0" to ✕, and anything else, empty included, to 未作答, each
                        // followed by two spaces, so ["1","0"] becomes "√  ✕  ".
                        when(myAnswer.contentText){
                            "1" -> {
                                sb.append("√" + "  ")
                            }

                            "0" -> {
                                sb.append("✕" + "  ")
                            }

                            "" -> {
                                sb.append("未作答" + "  ")
                            }

                            else -> {
                                sb.append("未作答" + "  ")
                            }
                        }
                    }

                    tv_answer.setText(sb.toString())
                }
            }

            SUBJECTIVE_CODE -> {
                var iv1 = helper.getView<RoundCornerImageView>(R.id.ivAnswer1)
                var iv2 = helper.getView<RoundCornerImageView>(R.id.ivAnswer2)
                var iv3 = helper.getView<RoundCornerImageView>(R.id.ivAnswer3)
                // All three images are hidden first, so a recycled row shows only as many images
                // as this item has answers.
                iv1.visibility = View.GONE
                iv2.visibility = View.GONE
                iv3.visibility = View.GONE

                if (item.myAnswer != null){
                    // Only indexes 0 to 2 match the when branches, so a fourth answer or any later
                    // one is ignored; each answer's text is loaded as an image source and also
                    // passed to the zoom screen on click.
                    item.myAnswer?.forEachIndexed { index, optionX ->
                        var myAnswer = optionX
                        when(index){
                            0 -> {
                                iv1.visibility = View.VISIBLE
                                ImageLoader.setImageViewResource(iv1, myAnswer.contentText ?: "",
                                        R.drawable.homework_icon_placeholder)
                                iv1.setOnClickListener({
                                    toZoomImageActivity(myAnswer.contentText)
                                })
                            }

                            1 -> {
                                iv2.visibility = View.VISIBLE
                                ImageLoader.setImageViewResource(iv2, myAnswer.contentText ?: "",
                                        R.drawable.homework_icon_placeholder)
                                iv2.setOnClickListener({
                                    toZoomImageActivity(myAnswer.contentText)
                                })
                            }

                            2 -> {
                                iv3.visibility = View.VISIBLE
                                ImageLoader.setImageViewResource(iv3, myAnswer.contentText ?: "",
                                        R.drawable.homework_icon_placeholder)
                                iv3.setOnClickListener({
                                    toZoomImageActivity(myAnswer.contentText)
                                })
                            }
                        }
                    }

                }
            }

        }
    }

    fun toZoomImageActivity(url: String?){
        var intent = Intent(mContext, ZoomImageActivity::class.java)
        // The image source goes under the extra key "data" and may be null when the answer text is
        // null.
        intent.putExtra("data", url)
        mContext.startActivity(intent)
    }

    /**
     * latex 转图片
     * */
    private fun latexToBitmap(tex:String): Bitmap?{
        // Any exception from parsing or rendering is printed and turned into a null return, which
        // callers treat as having no image.
        try{

            var screenWidth = mContext.resources.displayMetrics.widthPixels
            var screenHeight = mContext.resources.displayMetrics.heightPixels

            val formula = TeXFormula.getPartialTeXFormula(tex)
            // The font size is 8sp converted to pixels, and the width is given as the screen width
            // with setIsMaxWidth(true), so wide formulas are laid out within the screen width.
            val icon = formula.TeXIconBuilder()
                    .setStyle(0)
                    .setSize(TypeValue.sp2px(8F).toFloat())
                    .setWidth(2, screenWidth.toFloat(), 0)
                    .setIsMaxWidth(true)
                    .setInterLineSpacing(2,
                            AjLatexMath.getLeading(8f).toFloat())
                    .build()
            // The insets must be set before iconWidth and iconHeight are read, because jlatexmath
            // includes them in those sizes, and the bitmap is sized from them.
            icon.insets = Insets(5, 5, 5, 5)
            // ARGB_4444 keeps an alpha channel, so the transparent fill below shows through around
            // the formula.
            val image = Bitmap.createBitmap(
                    icon.iconWidth,
                    icon.iconHeight,
                    Bitmap.Config.ARGB_4444)
            val canvas = Canvas(image)
            canvas.drawColor(Color.TRANSPARENT)
            icon.paintIcon(canvas, 0, 0)
            return image

        }catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }
}
