package com.soldador.app.activity.main

import android.view.View
import com.soldador.app.R
import com.soldador.app.activity.classlesson.LessonDetailPresenter
import com.soldador.app.entity.main.TaskBean
import com.soldador.app.entity.main.TodoTaskListBean
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.STBaseConstants

class StudyFragmentPreviewListener(val taskBean: TaskBean, val handler: TodoTaskClickHandler, val todoTask: TodoTaskListBean) : LessonDetailPresenter.OnCheckCourseActivationListener{

    override fun onCheckCourseStatus(code: Int, msg: String) {
        if (1 == code) {
            todoTask.isActivation = 1
            // preview 1 plays the video preview, 2 starts English homework for the user, class and
            // lesson, and 3 offers both in a dialog. Any other value only sets the activation
            // flag.
            if (taskBean.preview == 1) {
                //只看视频
                handler.fragment.requestEnglishPreview(todoTask.classId.toString(), todoTask.lessonId.toString(),
                        todoTask.lessonNum.toString(), todoTask.lessonName)
            } else if (taskBean.preview == 2) {
                //英语预习
                EnglishHomeworkOptions.getInstance().with(handler.fragment.activity).pad(handler.fragment.pageId).start(STBaseConstants.userId, todoTask.classId.toString()
                        , todoTask.lessonId.toString())
            } else if (taskBean.preview == 3) {
                //听说读写（都需要展示）
                DialogUtil.getInstance().create(handler.fragment.activity, R.layout.app_ui_preview_dialog, true, true).show(object : AbsAdapter() {

                    // Only tv_play and tv_read receive the click listener.
                    override fun bindListener(listener: View.OnClickListener) {
                        bindListener(listener, R.id.tv_play)
                        bindListener(listener, R.id.tv_read)
                    }

                    override fun onClick(v: View, dialog: DialogUtil) {
                        // The base handling runs before the branch on the tapped view.
                        super.onClick(v, dialog)
                        if (v.id == R.id.tv_play) {
                            handler.fragment.requestEnglishPreview(todoTask.classId.toString(), todoTask.lessonId.toString(),
                                    todoTask.lessonNum.toString(), todoTask.lessonName)
                            // The dialog closes after each action starts; a tap on any other view
                            // leaves it open.
                            dialog.dismiss()
                        } else if (v.id == R.id.tv_read) {
                            EnglishHomeworkOptions.getInstance().with(handler.fragment.activity).pad(handler.fragment.pageId).start(STBaseConstants.userId, todoTask.classId.toString(),
                                    todoTask.lessonId.toString())
                            dialog.dismiss()
                        }
                    }
                })
            }
        } else {
            ToastUtil.showToast(msg)
        }
    }
}
