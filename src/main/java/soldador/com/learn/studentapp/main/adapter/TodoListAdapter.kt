package soldador.com.learn.studentapp.main.adapter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.solvadex.base.log.LogUtil
import com.dalnora.log.GSLogUtil
import com.brararel.util.SchemeDispatcher

import soldador.com.learn.R
import soldador.com.learn.bean.todo.ClassAndLessonBean
import soldador.com.learn.bean.todo.TodoListBean
import soldador.com.learn.bean.todo.TodoSectionBean
import soldador.com.learn.view.LessonCardView

/**
 * These are the view-type keys used both by the delegate and by the switch in `convert`.
 */
private const val HEADER:Int = 1
private const val CONTENT:Int =  2

/**
 * No single layout is passed here because the delegate registers both layouts.
 */
class TodoListAdapter : BaseQuickAdapter<TodoSectionBean, BaseViewHolder>(null) {
    /**
     * Until `setPageId` is called, click logs carry an empty page id.
     */
    private var mPageId:String = "" // 埋点统一字段

    /**
     * 根据是否为头部数据显示不同布局
     */
    init {
        multiTypeDelegate = object : MultiTypeDelegate<TodoSectionBean>() {
            override fun getItemType(data: TodoSectionBean): Int {
                // Only `isHeader == true` gives a header row. Both null and false are treated as
                // content.
                return if (data.isHeader != true)CONTENT else HEADER
            }
        }
        this.multiTypeDelegate
                .registerItemType(HEADER, R.layout.item_todo_list_header)
                .registerItemType(CONTENT, R.layout.item_todo_list_content)
    }

    fun setPageId(pageId:String){
        mPageId = pageId
    }

    override fun convert(helper: BaseViewHolder?, data: TodoSectionBean?) {
        when (helper?.itemViewType) {
            HEADER ->
                run {
                    // Header items are assumed to be `ClassAndLessonBean`. Any other subtype here
                    // throws a `ClassCastException`.
                    data as ClassAndLessonBean
                    helper.setText(R.id.tvSubject, data.subjectName)
                    // A null period becomes 0, so `getPeriod` returns only the separator, which is
                    // followed by the class name.
                    helper.setText(R.id.tvClassName, "${getPeriod(data.period ?: 0)}${data.className}")
                    //班级属性
                    val classAttrName = helper.getView<TextView>(R.id.tvClassAttrName)
                    // The double-teacher flag wins over `classAttrId`. If both are 1, only the
                    // double-teacher badge is shown.
                    if (data.isDoubleTeacherClass == 1) {
                        //双师班
                        classAttrName.apply {
                            text = "双师班"
                            setTextColor(Color.parseColor("#A9DC35"))
                            setBackgroundResource(R.drawable.bg_double_teacher_status)
                            visibility = View.VISIBLE
                        }
                    } else if (data.classAttrId == 1) {
                        classAttrName.apply {
                            text = data.classAttrName
                            setTextColor(Color.parseColor("#FFBD14"))
                            setBackgroundResource(R.drawable.bg_axxlive_status)
                            visibility = View.VISIBLE
                        }
                    } else {
                        // Without either attribute, the badge is removed from the layout entirely.
                        classAttrName.visibility = View.GONE
                    }

                    helper.getView<View>(R.id.llAllLession).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val soldadorScheme = "axx://myClass?classId=%s&requestArea=%s"
                            val urlSoldador = String.format(soldadorScheme, data.classId, "2")
                            // This cast requires the adapter's context to be an Activity.
                            SchemeDispatcher.jumpPage(mContext as Activity, urlSoldador)
                            GSLogUtil.collectClickLog(mPageId, "as_clk_study_all_lessons", "")
                        }

                    })
                }
            CONTENT ->
                run {
                    data as TodoListBean
                    // The view at `cvLesson` must be a `LessonCardView`, or the cast fails.
                    val cardView = helper.getView<View>(R.id.cvLesson) as LessonCardView
                    setCardViewData(cardView, data)
                }
        }

    }

    /**
     * 设置课程卡片数据，点击跳转到课程详情页面
     */
    private fun setCardViewData(cardView: LessonCardView, todoListBean: TodoListBean?) {
        // For a null bean, nothing is bound and no click listener is set.
        todoListBean?.apply {
            // Null or 0 gives mode 1. Any other value, such as 1, gives mode 2.
            if (hasAxxOnline != null) {
                if (hasAxxOnline == 0) {
                    cardView.setMode(1)
                } else {
                    cardView.setMode(2)
                }
            } else {
                cardView.setMode(1)
            }
            cardView.setData(todoListBean, subjectId, status)
            cardView.setOnClickListener {
                //跳转到详情页面
                val soldadorScheme = "axx://lessonDetail?classId=%s&lessonId=%s"
                // The bean's own `classId` and `lessonId` fill the detail scheme.
                val url = String.format(soldadorScheme, classId, lessonId)
                LogUtil.d("url: $url")
                SchemeDispatcher.jumpPage(mContext as Activity, url)
                //课程卡片点击埋点
                GSLogUtil.collectClickLog(mPageId, "as101_clk_liangjiangci", "")
            }
        }
    }

    /**
     * Codes 1–4 map to the season prefixes. Any other value, including 0, returns just the
     * separator.
     */
    private fun getPeriod(period: Int): String {
        when (period) {
            1 -> return "春·"
            2 -> return "暑·"
            3 -> return "秋·"
            4 -> return "寒·"
            else -> return "·"
        }
    }
}
