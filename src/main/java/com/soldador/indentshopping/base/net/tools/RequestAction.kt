/*
 * Holds the optional callbacks that a request DSL block configures, with each builder function
 * storing its lambda in the matching property for HttpExt to read afterwards. Any slot left null
 * is skipped through safe calls.
 */
package com.soldador.indentshopping.base.net.tools

open class RequestAction<ResultType> {
    var api: (suspend () -> ApiResult<ResultType>)? = null

    fun api(block: suspend () -> ApiResult<ResultType>) {
        this.api = block
    }

    /**
     * The default returns the result's data, so callers that only need the payload can leave
     * transformer unset.
     */
    var transformer: ((ApiResult<ResultType>) -> ResultType?)? = {
        // 默认，先取它的 data
        it?.data
    }
        private set

    fun transformer(block: (ApiResult<ResultType>) -> ResultType?) {
        this.transformer = block
    }

    var start: (() -> Unit)? = null
        private set

    fun start(block: () -> Unit) {
        start = block
    }

    var success: ((ResultType) -> Unit)? = null
        private set

    fun success(block: (ResultType) -> Unit) {
        success = block
    }

    var failed: ((ApiException) -> Unit)? = null
        private set

    fun failed(block: (ApiException) -> Unit) {
        failed = block
    }

    var complete: (() -> Unit)? = null
        private set

    fun complete(block: () -> Unit) {
        complete = block
    }
}
