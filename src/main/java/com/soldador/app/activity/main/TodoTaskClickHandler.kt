package com.soldador.app.activity.main

import android.view.View
import com.brararel.util.SchemeDispatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.app.activity.classlesson.LessonDetailPresenter
import com.soldador.app.entity.main.TodoTaskListBean
import com.soldador.app.view.TodoTaskView

/**
 * Clicks in the todo list: a special class (type 5) or a preview (type 6) opens after the course
 * activation check; the lesson row and any other task open the lesson's detail page.
 */
class TodoTaskClickHandler(val fragment: StudyFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val todoTask = adapter?.data?.getOrNull(position) as? TodoTaskListBean ?: return
        val classId = todoTask.classId.toString()
        val lessonId = todoTask.lessonId.toString()
        val taskBean = if (view is TodoTaskView) todoTask.tasks?.getOrNull(view.pos ?: 0) else null
        when (taskBean?.type) {
            5 -> LessonDetailPresenter.checkCourseActivation(classId, lessonId, 2, todoTask.isActivation ?: 0,
                    StudyFragmentCourseStatusListener(taskBean, this, todoTask))
            6 -> LessonDetailPresenter.checkCourseActivation(classId, lessonId, 1, todoTask.isActivation ?: 0,
                    StudyFragmentPreviewListener(taskBean, this, todoTask))
            else -> SchemeDispatcher.jumpPage(fragment.activity, String.format("axx://lessonDetail?classId=%s&lessonId=%s", classId, lessonId))
        }
    }
}
