package com.soldador.app.activity.main

import com.soldador.app.activity.classlesson.LessonDetailPresenter
import com.soldador.app.entity.main.TaskBean
import com.soldador.app.entity.main.TodoTaskListBean
import com.solvadex.utils.ToastUtil

class StudyFragmentCourseStatusListener(val taskBean: TaskBean, val handler: TodoTaskClickHandler, val todoTask: TodoTaskListBean) : LessonDetailPresenter.OnCheckCourseActivationListener{

    override fun onCheckCourseStatus(code: Int, msg: String) {
        // Only code 1 counts as activated; any other code just shows msg as a toast.
        if (1 == code) {
            todoTask.isActivation = 1
            if (0 == taskBean.hasNewVersion) {
                handler.fragment.gotoSpecialCoursePage("0", todoTask.classId.toString(), todoTask.lessonId.toString())
            } else {
                handler.fragment.showSpecialClassUpdateDialog(todoTask.classId.toString(), todoTask.lessonId.toString())
            }

            // The click is logged in both branches, after navigation or the update dialog.
            handler.fragment.collectClickEvent("XSD_550")
        } else {
            ToastUtil.showToast(msg)
        }
    }
}
