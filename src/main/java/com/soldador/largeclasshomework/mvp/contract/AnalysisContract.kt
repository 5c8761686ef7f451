/*
 * Declares the roles for an analysis screen. The model checks, reads and writes cache entries by
 * key and fetches analysis data through a string callback. The view reports request start, success
 * with an optional bottom flag and data, or error, and may supply a web view provider.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface AnalysisContract {
    interface Model : IModel {
        fun checkCacheIsExist(key: String): Boolean

        fun getCache(key: String): String?

        fun putCache(key: String, value: Any?)

        fun obtainAnalysisData(params: MutableMap<String, String>?, callback: LCStringCallback)
    }

    interface View : IView {
        fun startReq()

        fun finalSuccess(isShowBottom: Boolean?, data: String?)

        fun reqErr()

        fun getX5WebViewProvider(): X5WebViewProvider?
    }

}
