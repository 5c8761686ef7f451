/*
 * Declares the model, view and presenter interfaces for a LessonData list screen, built on the
 * BaseMuiltStatusConstract multi-status base. The model adds preloading and a suspending list
 * fetch, the view takes scroll, item and header updates, and the presenter adds refresh and
 * logging calls.
 */
package com.soldador.studycenter.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.soldador.studycenter.data.HttpResponseParse
import com.soldador.studycenter.data.LessonData
import com.soldador.studycenter.mvp.base.BaseMuiltStatusConstract
import com.soldador.studycenter.mvp.base.model.IModel
import com.soldador.studycenter.mvp.base.view.BaseMuiltStatusView

interface OnlineLessonConstract {
    interface Model : IModel<LessonData> {
        fun startPreLoad()
        /**
         * Suspends until the list reply arrives and returns it inside HttpResponseParse, so
         * success or failure is read from the wrapper fields.
         */
        suspend fun getListInfo(isRefresh: Boolean): HttpResponseParse<LessonData>
    }

    interface View<T> : BaseMuiltStatusView<T> {
        fun scrollAdapterPosition(position: Int)
        fun refreshItemPosition(data: LessonData.ListBean, replacePostion: Int)
        fun refreshHeader(headerInfo: LessonData)
        fun refreshCoursePreparation(headerInfo: LessonData)
    }

    interface Presenter : BaseMuiltStatusConstract.Presenter {
        fun refreshData()
        /**
         * tag defaults to "default", the same default that OkGoRequest.startRequest uses for its
         * request tag.
         */
        fun collectLog(value: Any?, tag: String = "default")
        fun refreshIndexData(jsonObject: JSONObject)
        fun collectClickLog(key: String, value: String)
    }
}
