/*
 * Defines the shared MVP contract for live course screens: a view that shows or hides a course
 * card, a model that fetches card data through an OnServerCallback, and a presenter that starts
 * that fetch.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.CourseCardInfo

interface CommonLiveBaseConstract {

    interface IView:IBaseLiveView{
        fun showCourseCardInfo(cardInfo: CourseCardInfo);
        fun hideCourseCardInfo();

    }

    interface IModel: IBaseModel {
        fun courseCardInfo(callback: OnServerCallback)
    }

    interface CommonPresenter: IPresenter {

        fun getCourseCardInfo();
    }
}
