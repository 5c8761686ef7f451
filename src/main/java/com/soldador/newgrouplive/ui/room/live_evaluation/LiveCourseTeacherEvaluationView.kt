/*
 * Shows a post-class evaluation card for one teacher: the user picks one of three levels, toggles
 * tags that belong to that level, may write text in a dialog, and then presses the complete
 * button. setTeacherInfo has to run before any level click, because the tags shown come from the
 * entity it stores, and setFragmentActivity has to run before the content field is tapped. Each
 * level click rebuilds the tag row and clears the selection. onTagAndContentChanged then decides
 * from the teacher type, level, tag count and text whether the complete button is orange and
 * enabled. getTeacherComment writes the choices back into the same stored entity, and scale
 * resizes chosen children from sizes recorded as view tags right after inflation.
 */
package com.soldador.newgrouplive.ui.room.live_evaluation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.CommentTagEntity
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.ui.room.inputwindow.CourseEvaluationDialogFragment
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.xs.utils.LogUtil
import java.util.ArrayList

/**
 * 老师评价ui
 */
class LiveCourseTeacherEvaluationView : RelativeLayout, View.OnClickListener,
        CourseEvaluationDialogFragment.OnEvaluationCompleteClickListener {
    //选中的评论等级
    private var mCheckedLevel = 0
    /**
     * Set by setTeacherInfo. getTeacherComment later mutates this same object rather than a new
     * one.
     */
    private var teacherInfo: EvaluationEntity? = null
    private var mCompleteClickListener: OnCompleteClickListener? = null
    /**
     * Becomes true on the first level click and is never reset, so the expand animation plays at
     * most once per view instance.
     */
    private var isExpand = false
    /**
     * Needed only for its fragment manager when the content field opens the dialog. It stays null
     * until setFragmentActivity is called.
     */
    private var activity: FragmentActivity? = null
    /**
     * Created on first tap and then reused, with this view registered so the typed text comes back
     * through onCompleteClick.
     */
    private val courseEvaluationDialog by lazy {
        CourseEvaluationDialogFragment().setOnCompleteClickListener(this)
    }
    // 选中tag
    private val mSelectedTag: MutableList<CommentTagEntity> = ArrayList()
    // 全部tag
    private var mAllTags: List<CommentTagEntity>? = null

    /**
     * Both constructors inflate the layout and record the initial sizes immediately, so scale
     * always works from the as-inflated dimensions.
     */
    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Order matters: the layout must be inflated before listeners are attached and before
     * saveViewFirstStatus reads the children's layout params.
     */
    fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.newlive_view_teacher_comment, this)
        initListener()
        initViewFirstStatus()
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_comment_level_1).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_comment_level_2).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_comment_level_3).setOnClickListener(this)
        // Notifies the owner first, then disables the button and the tag container. They stay
        // disabled until setEnableSubmit(true) or a later level or tag change enables the button
        // again.
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (mCompleteClickListener != null) {
                    mCompleteClickListener!!.onCompleteClick()
                }
                findViewById<TextView>(R.id.tv_complete).isEnabled = false
                findViewById<LinearLayout>(R.id.ll_tag_parent).isEnabled = false
            }
        })
        // The non-null assertion means setFragmentActivity must have been called before the user
        // taps this field.
        findViewById<TextView>(R.id.tv_comment_content).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                courseEvaluationDialog.show(activity!!.supportFragmentManager, "CourseEvaluationDialogFragment")
            }
        })
    }

    /**
     * mCheckedLevel is 0 until a level is picked, then 1 to 3. Each branch runs only when the
     * tapped row maps to a different level than the current one, so tapping the current level
     * again does not rebuild its tags.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.rl_comment_level_1 && mCheckedLevel != 3) {
            val view = findViewById<TextView>(R.id.tv_comment_level_1)
            recoveryLevelCheckedStatus(view)
            // The row numbering is reversed: row 1 stores level 3, row 2 stores level 2, and row 3
            // stores level 1. Tags are filtered by this stored number, and level 3 is the one
            // whose hint marks the content as required.
            mCheckedLevel = 3
            onEvaluationLevelChanged(mCheckedLevel)
            findViewById<TextView>(R.id.tv_comment_content).hint = "告诉老师，激励我们做的更好！(必填)"
        } else if (v != null && v.id == R.id.rl_comment_level_2 && mCheckedLevel != 2) {
            val view = findViewById<TextView>(R.id.tv_comment_level_2)
            recoveryLevelCheckedStatus(view)
            mCheckedLevel = 2
            onEvaluationLevelChanged(mCheckedLevel)
            //设置可评论输入框
            findViewById<TextView>(R.id.tv_comment_content).hint = "告诉老师，激励我们做的更好！(选填)"
        } else if (v != null && v.id == R.id.rl_comment_level_3 && mCheckedLevel != 1) {
            val view = findViewById<TextView>(R.id.tv_comment_level_3)
            recoveryLevelCheckedStatus(view)
            mCheckedLevel = 1
            onEvaluationLevelChanged(mCheckedLevel)
            findViewById<TextView>(R.id.tv_comment_content).hint = "告诉老师，激励我们做的更好！(选填)"
        }
        // Runs after every level tap, even a repeated one. Because a level change clears
        // mSelectedTag, the button is reset to gray and disabled until a tag is picked again.
        findViewById<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.ic_comment_complete_background_gray)
        findViewById<TextView>(R.id.tv_complete).isEnabled = false
        // Called on every tap, but it returns at once after the first expansion.
        expandTag()
    }

    fun setFragmentActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * 恢复评论等级选中背景图
     */
    private fun recoveryLevelCheckedStatus(checkedTextView: TextView) {
        // Highlights only the row whose text view is the same instance as the argument, and resets
        // the other two rows to the inactive color and background.
        if (findViewById<TextView>(R.id.tv_comment_level_1) === checkedTextView) {
            findViewById<TextView>(R.id.tv_comment_level_1).setTextColor(resources.getColor(R.color.newlive_color_FF8002))
            findViewById<TextView>(R.id.tv_comment_level_1).setBackgroundResource(R.drawable.ic_comment_level_active)
        } else {
            findViewById<TextView>(R.id.tv_comment_level_1).setTextColor(resources.getColor(R.color.newlive_color_333333))
            findViewById<TextView>(R.id.tv_comment_level_1).setBackgroundResource(R.drawable.ic_comment_level_unactive)
        }
        if (findViewById<TextView>(R.id.tv_comment_level_2) === checkedTextView) {
            findViewById<TextView>(R.id.tv_comment_level_2).setTextColor(resources.getColor(R.color.newlive_color_FF8002))
            findViewById<TextView>(R.id.tv_comment_level_2).setBackgroundResource(R.drawable.ic_comment_level_active)
        } else {
            findViewById<TextView>(R.id.tv_comment_level_2).setTextColor(resources.getColor(R.color.newlive_color_333333))
            findViewById<TextView>(R.id.tv_comment_level_2).setBackgroundResource(R.drawable.ic_comment_level_unactive)
        }
        if (findViewById<TextView>(R.id.tv_comment_level_3) === checkedTextView) {
            findViewById<TextView>(R.id.tv_comment_level_3).setTextColor(resources.getColor(R.color.newlive_color_FF8002))
            findViewById<TextView>(R.id.tv_comment_level_3).setBackgroundResource(R.drawable.ic_comment_level_active)
        } else {
            findViewById<TextView>(R.id.tv_comment_level_3).setTextColor(resources.getColor(R.color.newlive_color_333333))
            findViewById<TextView>(R.id.tv_comment_level_3).setBackgroundResource(R.drawable.ic_comment_level_unactive)
        }
    }

    private fun expandTag() {
        if (isExpand) {
            return
        }
        //设置动画开始
        isExpand = true
        // The height is animated in dp from 181 to 266 when teacherType is 1, or to 218 otherwise.
        // Each frame converts the current value to pixels and requests a layout, so the card grows
        // smoothly over 400 ms.
        val heightAnimator = ValueAnimator.ofFloat(181f, if (teacherInfo?.teacherType != null && teacherInfo?.teacherType == 1) 266f else 218f)
        heightAnimator.duration = 400
        heightAnimator.addUpdateListener {
            val currentValue = heightAnimator.animatedValue as Float
            val layoutParams = findViewById<LinearLayout>(R.id.ll_content_parent).layoutParams
            layoutParams.height = ScreenDisplayUtil.dip2px(context, currentValue)
            LogUtil.d("TeacherCommentView currentValue ", currentValue.toString())
            findViewById<LinearLayout>(R.id.ll_content_parent).requestLayout()
        }

        // The comment area fades from transparent to opaque at the same time as the height grows,
        // because both animators are played together in one set.
        val commentFadeIn = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_comment_parent), View.ALPHA, 0f, 1f)
        commentFadeIn.duration = 400
        val set = AnimatorSet()
        set.playTogether(heightAnimator, commentFadeIn)
        set.start()
    }


    /**
     * Only these views get saved tags. Any view passed to scaleWidthAndHeight, scaleMargin or
     * scaleTextSize must be in this list, or the tag casts there will find nothing to read.
     */
    private fun initViewFirstStatus() {
        saveViewFirstStatus(findViewById<RelativeLayout>(R.id.rl_parent))
        saveViewFirstStatus(findViewById<RelativeLayout>(R.id.rlHeadParent))
        saveViewFirstStatus(findViewById<LinearLayout>(R.id.ll_content_parent))
        saveViewFirstStatus(findViewById<TextView>(R.id.tv_title))
        saveViewFirstStatus(findViewById<LinearLayout>(R.id.ll_level_parent))
        saveViewFirstStatus(findViewById<TextView>(R.id.tv_teacher_name))
        saveViewFirstStatus(findViewById<ImageView>(R.id.iv_comment_level_1))
        saveViewFirstStatus(findViewById<ImageView>(R.id.iv_comment_level_2))
        saveViewFirstStatus(findViewById<ImageView>(R.id.iv_comment_level_3))
        saveViewFirstStatus(findViewById<TextView>(R.id.tv_comment_level_1))
        saveViewFirstStatus(findViewById<TextView>(R.id.tv_comment_level_2))
        saveViewFirstStatus(findViewById<TextView>(R.id.tv_comment_level_3))
    }

    /**
     * teacherType 1 gets the lecturer layout with the content field shown. Any other value,
     * including null, gets the second layout with the content field hidden.
     */
    fun setTeacherInfo(teacherInfo: EvaluationEntity) {
        this.teacherInfo = teacherInfo
        // Clearing the cached full tag list makes level changes read the new entity's tagList
        // instead of tags left over from a previous teacher.
        mAllTags = null
        if (teacherInfo.teacherType != null && teacherInfo.teacherType == 1) {
            findViewById<TextView>(R.id.tv_teacher_type).text = "主讲"
            findViewById<TextView>(R.id.tv_comment_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_comment_content).hint = "告诉老师，激励我们做的更好！(选填)"
            findViewById<TextView>(R.id.tv_title).text = "恭喜下课啦！老师讲的怎么样？"
            findViewById<TextView>(R.id.tv_complete).text = "完成"
        } else {
            val view = findViewById<TextView>(R.id.tv_teacher_type)
            view.text = "学习师"
            findViewById<TextView>(R.id.tv_comment_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_complete).text = "提交"
            findViewById<TextView>(R.id.tv_title).text = "对学习师的服务满意吗？"
        }
        findViewById<TextView>(R.id.tv_teacher_name).text = teacherInfo.teacherName
        // The head image is loaded with a circular crop, and the placeholder is shown until the
        // load finishes.
        Glide.with(context).load(teacherInfo.teacherHeadUrl)
                .apply(RequestOptions().circleCrop().placeholder(R.drawable.new_live_empty_small))
                .into(findViewById<ImageView>(R.id.iv_head_image))

    }

    /**
     * Only tags whose evaluationType equals the new level are kept. For example, picking row 2
     * (level 2) shows just the tags with evaluationType 2, and tags with a null type never appear.
     */
    private fun onEvaluationLevelChanged(newEvaluationType: Int) {
        val list: MutableList<CommentTagEntity> = ArrayList()

        // The cached full list is preferred because getTeacherComment replaces the entity's
        // tagList with only the selected tags. The assertion requires that one of the two lists is
        // non-null.
        for (tempTag in (mAllTags ?: teacherInfo?.tagList)!!) {
            if (tempTag.evaluationType != null && tempTag.evaluationType == newEvaluationType) {
                list.add(tempTag)
            }
        }
        // Old tag views are removed and the selection is cleared together, so mSelectedTag only
        // ever holds tags that are visible in the current row.
        findViewById<LinearLayout>(R.id.ll_tag_parent).removeAllViews()
        mSelectedTag.clear()
        for ((index, tempTag) in list.withIndex()) {
            // The index is passed so that only the first tag gets no left margin.
            findViewById<LinearLayout>(R.id.ll_tag_parent).addView(createTagTextView(index, tempTag))
        }
    }

    /**
     * This fills in the stored entity in place: the content text, the level as evaluationType, and
     * the selected tags. It requires setTeacherInfo to have been called first.
     */
    fun getTeacherComment(): EvaluationEntity {
        teacherInfo?.apply {
            this.evaluationContent = findViewById<TextView>(R.id.tv_comment_content).text.toString()
        }
        teacherInfo?.evaluationType = mCheckedLevel
        // The returned entity's tagList becomes a copy of the selected tags. The full tag list is
        // kept in mAllTags for later level changes.
        if (mAllTags == null) {
            mAllTags = teacherInfo?.tagList
        }
        // A new list is made so that later tag toggles, which mutate mSelectedTag, do not change
        // the list held by the returned entity.
        teacherInfo?.tagList = ArrayList(selectedTags)
        return teacherInfo!!

    }

    /**
     * Each tag is 64 dp wide and as tall as its parent, with an 8 dp gap before every tag after
     * the first. The view's own tag field holds its selected state as a Boolean, starting at
     * false.
     */
    private fun createTagTextView(index: Int, commentTag: CommentTagEntity): TextView {
        val tvTag = TextView(context)
        val width = ScreenDisplayUtil.dip2px(context, 64F)
        val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        if (index != 0) {
            layoutParams.leftMargin = ScreenDisplayUtil.dip2px(context, 8F)
        }
        tvTag.layoutParams = layoutParams
        tvTag.tag = false
        tvTag.textSize = 12F
        tvTag.gravity = Gravity.CENTER
        tvTag.text = commentTag.evaluationTag
        tvTag.setTextColor(resources.getColor(R.color.newlive_color_999999))
        tvTag.setBackgroundResource(R.drawable.newlive_shape_corners3_gray)
        tvTag.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Tapping toggles the state: a selected tag turns gray and is removed from
                // mSelectedTag, and an unselected one turns orange and is added. The flipped
                // Boolean is then stored back on the view.
                val booleanValue = tvTag.tag as Boolean
                if (booleanValue) {
                    tvTag.setBackgroundResource(R.drawable.newlive_shape_corners3_gray)
                    tvTag.setTextColor(resources.getColor(R.color.newlive_color_999999))
                    mSelectedTag.remove(commentTag)
                } else {
                    tvTag.setBackgroundResource(R.drawable.newlive_shape_corners3_orange)
                    tvTag.setTextColor(resources.getColor(R.color.newlive_color_FF8002))
                    mSelectedTag.add(commentTag)
                }
                view.tag = !booleanValue
                // The button state is re-evaluated after every toggle, so removing the last
                // selected tag disables submission again.
                onTagAndContentChanged()
            }
        })
        return tvTag
    }

    /**
     * A read-only view of mSelectedTag, used by the enable rules and by getTeacherComment.
     */
    private val selectedTags: List<CommentTagEntity>
        private get() {
            return mSelectedTag
        }

    fun setOnCompleteClickListener(completeClickListener: OnCompleteClickListener) {
        mCompleteClickListener = completeClickListener
    }

    /**
     * Called by the dialog with the typed text, which may be null. The text is shown in the field,
     * and the button is re-checked, because level 3 requires non-empty content.
     */
    override fun onCompleteClick(evaluationContent: String?) {
        findViewById<TextView>(R.id.tv_comment_content).text = evaluationContent
        onTagAndContentChanged()
    }

    /**
     * The button is enabled in three cases only. A lecturer (type 1) needs at least one tag, plus
     * non-empty text when the level is 3. Type 2 needs at least one tag. Every other case,
     * including null or other teacher types, leaves it gray and disabled.
     */
    private fun onTagAndContentChanged() {
        if (teacherInfo?.teacherType != null && teacherInfo?.teacherType == 1 && selectedTags.size > 0 && mCheckedLevel != 3) {
            findViewById<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.ic_comment_complete_background_orange)
            findViewById<TextView>(R.id.tv_complete).isEnabled = true
        } else if (teacherInfo?.teacherType != null && teacherInfo?.teacherType == 1 && selectedTags.size > 0 && mCheckedLevel == 3 && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_comment_content).text)) {
            findViewById<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.ic_comment_complete_background_orange)
            findViewById<TextView>(R.id.tv_complete).isEnabled = true
        } else if (teacherInfo?.teacherType != null && teacherInfo?.teacherType == 2 && selectedTags.size > 0) {
            findViewById<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.ic_comment_complete_background_orange)
            findViewById<TextView>(R.id.tv_complete).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.ic_comment_complete_background_gray)
            findViewById<TextView>(R.id.tv_complete).isEnabled = false
        }
    }

    /**
     * Implemented by the owner and notified when the complete button is tapped. It is set through
     * setOnCompleteClickListener.
     */
    interface OnCompleteClickListener {
        fun onCompleteClick()
    }

    /**
     * Every size is computed from the saved original values, so repeated calls do not compound.
     * For example, scale(1.5f) and then scale(1.5f) again both leave a 100 px view at 150 px, not
     * 225 px.
     */
    fun scale(ration: Float) {
        scaleWidthAndHeight(findViewById<RelativeLayout>(R.id.rl_parent), ration)
        scaleWidthAndHeight(findViewById<RelativeLayout>(R.id.rlHeadParent), ration)
        scaleWidthAndHeight(findViewById<LinearLayout>(R.id.ll_content_parent), ration)

        scaleMargin(findViewById<LinearLayout>(R.id.ll_content_parent), ration)
        scaleMargin(findViewById<TextView>(R.id.tv_title), ration)
        scaleTextSize(findViewById<TextView>(R.id.tv_title), ration)
        scaleMargin(findViewById<LinearLayout>(R.id.ll_level_parent), ration)
        scaleTextSize(findViewById<TextView>(R.id.tv_teacher_name), ration)


        scaleWidthAndHeight(findViewById<ImageView>(R.id.iv_comment_level_1), ration)
        scaleWidthAndHeight(findViewById<ImageView>(R.id.iv_comment_level_2), ration)
        scaleWidthAndHeight(findViewById<ImageView>(R.id.iv_comment_level_3), ration)
        scaleWidthAndHeight(findViewById<TextView>(R.id.tv_comment_level_1), ration)
        scaleMargin(findViewById<TextView>(R.id.tv_comment_level_1), ration)
        scaleTextSize(findViewById<TextView>(R.id.tv_comment_level_1), ration)

        scaleWidthAndHeight(findViewById<TextView>(R.id.tv_comment_level_2), ration)
        scaleMargin(findViewById<TextView>(R.id.tv_comment_level_2), ration)
        scaleTextSize(findViewById<TextView>(R.id.tv_comment_level_2), ration)

        scaleWidthAndHeight(findViewById<TextView>(R.id.tv_comment_level_3), ration)
        scaleMargin(findViewById<TextView>(R.id.tv_comment_level_3), ration)
        scaleTextSize(findViewById<TextView>(R.id.tv_comment_level_3), ration)
    }

    private fun scaleTextSize(text: TextView, ration: Float) {
        // The saved size is in pixels, as getTextSize returns it. It is scaled in pixels and then
        // passed through px2dip before the setter, which does not take pixels.
        val firstTextSize = text.getTag(R.id.newlive_first_text_size) as Float
        text.textSize = ScreenDisplayUtil.px2dip(context, (firstTextSize * ration))
    }

    private fun scaleWidthAndHeight(target: View, ration: Float) {
        val firstWidth = target.getTag(R.id.newlive_first_width) as Int
        val firstHeight = target.getTag(R.id.newlive_first_height) as Int
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not scaled. Multiplying them would produce
        // another constant or a meaningless negative size; for example, -1 times 2 is -2, which
        // turns match into wrap.
        if (firstWidth != ViewGroup.LayoutParams.WRAP_CONTENT && firstWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
            target.layoutParams.width = (firstWidth * ration).toInt()
        }
        if (firstHeight != ViewGroup.LayoutParams.WRAP_CONTENT && firstHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
            target.layoutParams.height = (firstHeight * ration).toInt()
        }
    }

    /**
     * All four margins are rebuilt from the saved originals. The parent's layout params must be
     * either RelativeLayout or LinearLayout params, because any other type fails the cast in the
     * else branch.
     */
    private fun scaleMargin(target: View, ration: Float) {
        val firstMarginLeft = target.getTag(R.id.newlive_first_left_margin) as Int
        val firstMarginTop = target.getTag(R.id.newlive_first_top_margin) as Int
        val firstMarginRight = target.getTag(R.id.newlive_first_right_margin) as Int
        val firstMarginBottom = target.getTag(R.id.newlive_first_bottom_margin) as Int
        val layoutParams = target.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.leftMargin = (firstMarginLeft * ration).toInt()
            layoutParams.topMargin = (firstMarginTop * ration).toInt()
            layoutParams.rightMargin = (firstMarginRight * ration).toInt()
            layoutParams.bottomMargin = (firstMarginBottom * ration).toInt()
        } else {
            layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = (firstMarginLeft * ration).toInt()
            layoutParams.topMargin = (firstMarginTop * ration).toInt()
            layoutParams.rightMargin = (firstMarginRight * ration).toInt()
            layoutParams.bottomMargin = (firstMarginBottom * ration).toInt()
        }
    }

    /**
     * 保存控件初始的宽高、外边距和字号
     */
    private fun saveViewFirstStatus(targetView: View) {
        //WH
        targetView.setTag(R.id.newlive_first_width, targetView.layoutParams.width)
        // Width and height are stored raw, including the negative MATCH_PARENT and WRAP_CONTENT
        // values, which scaleWidthAndHeight later skips.
        targetView.setTag(R.id.newlive_first_height, targetView.layoutParams.height)
        //margin
        val layoutParams = targetView.layoutParams
        // The same rule as in scaleMargin applies: only RelativeLayout and LinearLayout params are
        // handled, and any other type fails the cast.
        if (layoutParams is RelativeLayout.LayoutParams) {
            targetView.setTag(R.id.newlive_first_left_margin, layoutParams.leftMargin)
            targetView.setTag(R.id.newlive_first_top_margin, layoutParams.topMargin)
            targetView.setTag(R.id.newlive_first_right_margin, layoutParams.rightMargin)
            targetView.setTag(R.id.newlive_first_bottom_margin, layoutParams.bottomMargin)
        } else {
            layoutParams as LinearLayout.LayoutParams
            targetView.setTag(R.id.newlive_first_left_margin, layoutParams.leftMargin)
            targetView.setTag(R.id.newlive_first_top_margin, layoutParams.topMargin)
            targetView.setTag(R.id.newlive_first_right_margin, layoutParams.rightMargin)
            targetView.setTag(R.id.newlive_first_bottom_margin, layoutParams.bottomMargin)
        }
        //textSize
        if (targetView is TextView) {
            // Only TextViews get a saved text size, so scaleTextSize may only be called on
            // TextViews listed in initViewFirstStatus.
            targetView.setTag(R.id.newlive_first_text_size, targetView.textSize)
        }
    }

    /**
     * Used by the owner to re-enable or disable submission, for example after a completed submit
     * has disabled both views. It sets the enabled flag directly, without changing the button's
     * background color.
     */
    fun setEnableSubmit(isEnable: Boolean) {
        findViewById<TextView>(R.id.tv_complete).apply {
            this.isEnabled = isEnable
        }
        findViewById<LinearLayout>(R.id.ll_tag_parent).apply {
            this.isEnabled = isEnable
        }
    }
}
