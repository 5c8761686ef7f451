package soldador.com.learn.view

import android.annotation.SuppressLint
import android.content.Context
import androidx.cardview.widget.CardView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.solvadex.utils.TypeValue
import com.solvadex.utils.glide.ImageLoader

import soldador.com.learn.R
import soldador.com.learn.bean.todo.TodoListBean
import soldador.com.learn.studentapp.classlesson.status.SubjectId

/**
 *  @desc: 课程卡片
 */
class LessonCardView : CardView {

    /**
     * Every view reference stays null until setMode inflates a layout, so setData and changeStatus
     * touch no views if they are called before setMode.
     */
    private var tvNoContent: TextView? = null
    private var llImageIcons: LinearLayout? = null
    private var rlContainer: RelativeLayout? = null
    private var rlBg: RelativeLayout? = null
    private var tvName: TextView? = null
    private var ivRightIcon: ImageView? = null
    private var tvStatus: TextView? = null
    companion object {
        /**
         * Values accepted by setMode; any other value inflates nothing.
         */
        const val NORMAL= 1 //普通直播
        const val LIVE = 2 //线上直播
    }

    //线上直播
    private var tvOnLineBtnStatus: TextView? = null //线上直播参与状态
    private var tvOnLineStatus: TextView? = null //线上状态
    private var tvOnLineTeacherName: TextView? = null //线上老师名称
    private var ivLiveTeacherHeader: ImageView? = null //线上老师头像

    /**
     * Converted from 32dp once per instance and used as both width and height of every resource
     * icon.
     */
    private val iconSize = TypeValue.dp2px(32f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setMode(mode: Int) {
        // Clearing children first keeps repeated setMode calls from stacking one layout on top of
        // another.
        this.removeAllViews()
        when (mode) {
            NORMAL -> View.inflate(context, R.layout.ui_study_lesson_item, this)
            LIVE ->{
                View.inflate(context, R.layout.ui_study_live_lesson_item, this)
                //线上直播
                ivLiveTeacherHeader = findViewById(R.id.ivLiveTeacherHeader)
                tvOnLineTeacherName = findViewById(R.id.tvOnLineTeacherName)
                tvOnLineStatus = findViewById(R.id.tvOnLineStatus)
                tvOnLineBtnStatus = findViewById(R.id.tvOnLineBtnStatus)
            }
        }

        // Looked up after either inflate, so both layouts must provide these ids; with an unknown
        // mode nothing is inflated and each lookup yields null.
        rlContainer = findViewById(R.id.rl_container)
        tvName = findViewById(R.id.tvName)
        tvNoContent = findViewById(R.id.tvNoContent)
        llImageIcons = findViewById(R.id.llImageIcons)
        tvStatus = findViewById(R.id.tvStatus)
        rlBg = findViewById(R.id.rl_bg)
        ivRightIcon = findViewById(R.id.ivRightIcon)
    }

    @SuppressLint("SetTextI18n")
    fun setData(todoListBean: TodoListBean?, lessonType: Int?, status: Int?) {
        // A null bean returns early and leaves whatever the card showed before.
        if (todoListBean == null ) return
        // For example num 3 and lessonname "Grammar" give "第 3 讲  Grammar".
        tvName?.text = "第 ${todoListBean.num} 讲  ${todoListBean.lessonname}"
        // Icons from an earlier binding are removed and the row is reset to visible; the check
        // after packageIcon decides whether the empty-content text replaces it.
        llImageIcons?.removeAllViews()
        llImageIcons?.visibility = View.VISIBLE
        tvNoContent?.visibility = View.GONE

        // Called before the SubjectId ids are read on the next lines and inside packageIcon, so
        // those reads come after it has run for this lessonType.
        SubjectId.adjustResourceIds(lessonType) //科目id对应的资源
        rlContainer?.setBackgroundColor(resources.getColor(SubjectId.backgroundColorId))
        ivRightIcon?.setImageResource(SubjectId.rightIconResourceId)
        packageIcon(todoListBean)

        //网课
        if(todoListBean.hasAxxOnline == 1){ //线上直播课程
            tvOnLineTeacherName?.setText("主讲老师："+todoListBean.onlineTeacherName)
            // onlineStatus is matched as a string; a value outside "1"–"5" leaves the status text
            // and button visibility unchanged.
            when (todoListBean.onlineStatus) { //状态：1 未开始 2 准备上课中 3 正在直播 4 回放生成中 5 回放已生成
                "1", "2" -> {
                    tvOnLineBtnStatus?.visibility = View.GONE
                    tvOnLineStatus?.setText("即将开课")
                }
                "3" -> {
                    tvOnLineBtnStatus?.visibility = View.VISIBLE
                    tvOnLineStatus?.setText("正在直播")
                }
                "4" -> {
                    tvOnLineBtnStatus?.visibility = View.GONE
                    tvOnLineStatus?.setText("回放生成中...")
                }
                "5" -> {
                    tvOnLineBtnStatus?.visibility = View.VISIBLE
                    tvOnLineStatus?.setText("回放已生成")
                }
            }
            // A null teacher URL is passed as an empty string, with the default header drawable as
            // the fallback image.
            ImageLoader.setCircleImageViewResource(ivLiveTeacherHeader,todoListBean.onlineTeacherUrl?:"", R.drawable.icon_default_teacher_header)
        }
        // Only when packageIcon added no icon is the row hidden and the empty-content text shown.
        if (llImageIcons?.childCount == 0) {
            llImageIcons?.visibility = View.GONE
            tvNoContent?.visibility = View.VISIBLE
        }
        // The status overlay is applied last, on top of the content set above.
        changeStatus(status)
    }

    /**
     * 安排资源图标
     */
    private fun packageIcon(todoListBean: TodoListBean) {
        if (todoListBean.hasAxxOnline == 1) { //在线直播课程
            addImageIcon(SubjectId.axxLiveResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasPrepareEnglish == 1) { //预习
            addImageIcon(SubjectId.preStudyResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasSpecialLesson == 1) {
            addImageIcon(SubjectId.specialClassResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasHomework == 1) { //作业
            addImageIcon(SubjectId.homeworkIconResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasEnglishSpeaking == 1) { //极速口语
            addImageIcon(SubjectId.voiceIconResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasPlayBack == 1) { //回放
            addImageIcon(SubjectId.playbackIconResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasReport == 1) { //报告
            addImageIcon(SubjectId.reportIconResourceId,llImageIcons?.childCount == 0)
        }

        if (todoListBean.hasForeignCourse == 1){
            addImageIcon(SubjectId.sigaoIconResourceId,llImageIcons?.childCount == 0)
        }
    }

    private fun addImageIcon(id:Int, isFirst:Boolean){
        val imageView = ImageView(context)
        imageView.setImageResource(id)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val lp = LinearLayout.LayoutParams(iconSize, iconSize)
        // Only icons after the first get the 8dp gap, so the row starts flush with its container.
        if(!isFirst) lp.marginStart = TypeValue.dp2px(8f)
        llImageIcons?.addView(imageView,lp)
    }

    /**
     *  0 未开课，1 隐藏状态遮罩，2、4 已结课，3、5 已退班
     */
    private fun changeStatus( status: Int?) {
        // Null or any unlisted value leaves the overlay and its text unchanged; for example,
        // status 4 shows the overlay with "已结课", while status 1 hides it.
        when (status) {
            0 -> {
                rlBg?.visibility = View.VISIBLE
                tvStatus?.text = "未开课"
            }
            1 -> {
                rlBg?.visibility = View.GONE
            }

            2, 4 -> {
                rlBg?.visibility = View.VISIBLE
                tvStatus?.text = "已结课"
            }

            3, 5 -> {
                rlBg?.visibility = View.VISIBLE
                tvStatus?.text = "已退班"
            }
        }
    }

}
