/*
 * Declares the view, model and presenter interfaces for loading an AddTeacherWechatEntity by
 * course id, where the view receives either the entity or a bare error signal.
 */
package com.soldador.studycenter.mvp.contract

import com.soldador.axxolcomm.mvp.model.IBaseModel
import com.soldador.axxolcomm.mvp.presenter.IPresenter
import com.soldador.axxolcomm.mvp.view.IBaseView
import com.soldador.studycenter.base.callback.OnServerCallback
import com.soldador.studycenter.data.AddTeacherWechatEntity

interface AddTeacherWechatConstract {
    interface IView : IBaseView {
        fun onShowTeacherWechat(data:AddTeacherWechatEntity)
        fun onError()
    }

    interface IModel : IBaseModel{
        /**
         * The callback is nullable, so a caller may start the load without asking for the result.
         */
        fun loadAddTeacherWechat(courseId: String, callback: OnServerCallback<AddTeacherWechatEntity>?)
    }

    interface IAddTeacherWechatPresenter : IPresenter {
        fun reqAddTeacherWechat(courseId: String)
    }
}
