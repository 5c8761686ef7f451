package com.soldador.app.activity.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.main.TodoTaskListBean
import com.soldador.app.view.TodoTaskView
import com.soldador.classlist.status.SubjectId

class TodoTaskAdapter : BaseQuickAdapter<TodoTaskListBean, BaseViewHolder>(R.layout.app_item_todo_task) {
    override fun convert(helper: BaseViewHolder?, item: TodoTaskListBean?) {
        helper?.let { helper ->
            val ivSubject: ImageView = helper.getView(R.id.ivSubject)
            val tvLessonName: TextView = helper.getView(R.id.tvLessonName)
            val tvClassName: TextView = helper.getView(R.id.tvClassName)
            val llContainer: LinearLayout = helper.getView(R.id.llContainer)
            // The first child stays and every later child is dropped, so task views from an
            // earlier bind of this recycled row do not pile up.
            if (llContainer.childCount > 1) {
                llContainer.removeViews(1, llContainer.childCount - 1)
            }

            helper.addOnClickListener(R.id.rlLessonInfo)

            tvLessonName.text = "第${item?.lessonNum}讲 ${item?.lessonName}"

            if (item?.tol == "1") {
                tvClassName.text = item?.courseName ?: ""
                // A course may span several subjects; no single subject label is shown then
                if ((item.courseSubjects?.size ?: 0) > 1) {
                    ivSubject.visibility = View.GONE
                } else {
                    ivSubject.visibility = View.VISIBLE
                    ivSubject.setImageResource(SubjectId.getSubjectLabel(convertOnlineSubjectId(item)))
                }
            } else {
                tvClassName.text = item?.className
                ivSubject.visibility = View.VISIBLE
                ivSubject.setImageResource(SubjectId.getSubjectLabel(item?.subjectId))
            }

            // Tasks are numbered from 0 in list order.
            var pos = 0
            item?.tasks?.forEach {
                val todoTaskView = TodoTaskView(mContext)
                todoTaskView.pos = pos++
                todoTaskView.setData(it)
                llContainer.addView(todoTaskView)
                // The task view itself is passed as the clicked view, and the header-free position
                // is read from the holder when the click happens.
                todoTaskView.setOnClickListener {
                    onItemChildClickListener?.onItemChildClick(this@TodoTaskAdapter, it, getClickPosition(helper))
                }
            }
        }
    }

    /**
     * Maps the first course subject id to the subject id used by [SubjectId]; -1 if there is none.
     */
    private fun convertOnlineSubjectId(item: TodoTaskListBean): Int {
        if (item.courseSubjects.isNullOrEmpty()) {
            return -1
        }
        val bean = item.courseSubjects?.get(0)
        // A missing or non-numeric id counts as 1.
        val id: Int = bean?.id?.toIntOrNull() ?: 1
        val idList = arrayListOf<Int>(2, 3, 4, 5, 6, 10, 25, 26, 24)
        // The index is id - 1, so id 1 gives 2 and id 9 gives 24; id 0 or 10 falls outside the
        // list, and the catch then returns -1.
        return try {
            idList[id - 1]
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    // Item position without the header views
    internal fun getClickPosition(holder: BaseViewHolder): Int {
        // With 2 headers, layout position 5 gives item 3, and positions inside the headers give 0.
        return if (holder.layoutPosition >= headerLayoutCount) {
            holder.layoutPosition - headerLayoutCount
        } else {
            0
        }
    }
}
