/*
 * Wraps one request outcome as a status with optional data, cache flag, error and tag; the two
 * factories set the status and always leave the tag null.
 */
package com.soldador.indentshopping.base.net.tools

data class ResultData<T>(val requestStatus: RequestStatus,
                         val data: T?,
                         val isCache: Boolean = false,
                         val error: ApiException? = null,
                         val tag: Any? = null) {

    companion object {
        fun <T> success(data: T?, isCache: Boolean = false) =
                ResultData<T>(RequestStatus.SUCCESS, data, isCache)

        /**
         * Error results always carry null data and a false cache flag.
         */
        fun <T> error(error: ApiException) =
                ResultData<T>(RequestStatus.ERROR, null, false, error)

    }
}
