/*
 * Holds a code, message and nullable data payload as a Wrapper, plus a request tag that starts
 * empty and can be replaced.
 */
package com.callerex.gaosil.model

class ObtainEntity<T>(override val code: String,
                      override val message: String,
                      override val data: T?,
                      var mRequestTag: String = "") : Wrapper<T> {
    /**
     * Reports the same value as code.
     */
    override val responseCode: String
        get() = code

    override fun getRequestTag(): String {
        return mRequestTag
    }

    override fun setRequestTag(requestUrl: String?) {
        // a null tag keeps the current one
        if (requestUrl != null) {
            mRequestTag = requestUrl
        }
    }
}
