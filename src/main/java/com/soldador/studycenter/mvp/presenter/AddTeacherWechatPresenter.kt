/*
 * Fetches a course's teacher WeChat data through AddTeacherWechatModel and hands the result to the
 * view. reqAddTeacherWechat passes the model a callback. On success, the callback forwards the
 * entity to onShowTeacherWechat. On error, it notifies the view and, when a message is present,
 * shows a toast and logs it. Both paths return early once isViewDestroyed is true, so the view is
 * never touched after it is gone.
 */
package com.soldador.studycenter.mvp.presenter

import android.text.TextUtils
import com.soldador.axxolcomm.mvp.presenter.BasePresenter
import com.soldador.studycenter.base.callback.OnServerCallback
import com.soldador.studycenter.data.AddTeacherWechatEntity
import com.soldador.studycenter.mvp.contract.AddTeacherWechatConstract
import com.soldador.studycenter.mvp.model.AddTeacherWechatModel
import com.soldador.studycenter.utils.SCReportLog
import com.solvadex.utils.ToastUtil

/**
 * 添加老师微信的 Presenter。
 */
public class AddTeacherWechatPresenter :
    AddTeacherWechatConstract.IAddTeacherWechatPresenter,
    BasePresenter<AddTeacherWechatConstract.IView, AddTeacherWechatModel>() {

    /**
     * Each call builds a new model instance with no arguments.
     */
    override fun initModel(): AddTeacherWechatModel {
        return AddTeacherWechatModel()
    }

    override fun reqAddTeacherWechat(courseId: String) {
        model.loadAddTeacherWechat(courseId,
            object : OnServerCallback<AddTeacherWechatEntity> {

                override fun onOK(data: AddTeacherWechatEntity) {
                    if (isViewDestroyed) {
                        // 视图已被销毁时，不再处理回调数据，防止对象已被销毁出现异常
                        return
                    }

                    view.onShowTeacherWechat(data)
                }

                override fun onError(code: Int, msg: String) {
                    if (isViewDestroyed) {
                        // 视图已被销毁时，不再处理回调数据，防止对象已被销毁出现异常
                        return
                    }
                    view.onError()
                    // view.onError() has already run by this point. A null or empty message skips
                    // the toast and records only a plain log entry.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg)
                        SCReportLog.error("AddTeacherWechatPresenter", "onError() msg" + msg)
                    } else {
                        SCReportLog.log("AddTeacherWechatPresenter", "onError() msg == null")
                    }
                }

            })

    }

}
