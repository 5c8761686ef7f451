/*
 * Declares listener interfaces for results. Callback receives either a typed BaseResponseBean or a
 * nullable message and code. The other interfaces receive raw adapter bodies, refresh outcomes or
 * a token validity verdict.
 */
package com.soldador.passport

import com.soldador.passport.bean.BaseResponseBean
import java.io.IOException

interface Passport {

    interface Callback<T : Any> {
        fun onSuccess(response: BaseResponseBean<T>)
        fun onError(message: String?, code: Int?)
    }

    /**
     * Callback2 only adds onStart, so any Callback2 can also be passed where a Callback is
     * expected.
     */
    interface Callback2<T : Any> : Callback<T> {
        fun onStart()
    }

    interface AdapterCallback {
        fun onCallback(body: String?, code: Int, message: String?)
    }

    interface RefreshTokenCallback {
        fun onRefresh(code: String, message: String)
    }

    interface CheckTokenValidity {
        /**
         * token校验有效
         */
        @Throws(IOException::class)
        fun onPass()

        /**
         * token校验无效
         */
        fun onFail()
    }
}
