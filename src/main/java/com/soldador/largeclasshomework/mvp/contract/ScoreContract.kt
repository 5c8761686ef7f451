/*
 * Declares a score screen: the Model fetches the score and the homework ids through callbacks, and
 * the View shows the result and can open the analysis or correction pages.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface ScoreContract {

    interface Model : IModel {
        fun obtainScore(params: Map<String, String>, callback: LCStringCallback)
        fun obtainHomeworkIds(params: Map<String, String>, callback: LCStringCallback)
    }

    interface View : IView {
        fun reqError()
        fun startReq()
        /**
         * isOverDue is a nullable Boolean, so a view must handle a third, unknown state besides
         * true and false.
         */
        fun finalSuccess(isOverDue: Boolean?, isCanCorrect: Boolean, url: String?)
        fun getX5WebViewProvider(): X5WebViewProvider?
        fun correctOrRejectOrBoth(ids: LongArray)
        fun openAnalysisPage(scrollTo2Number: Int)
    }
}
