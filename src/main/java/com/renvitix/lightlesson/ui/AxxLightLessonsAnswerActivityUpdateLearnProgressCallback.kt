/*
 * Callback for a learning-progress request that only prints the result message on success, or the
 * error message on failure, to standard output; the response body is never read.
 */
package com.renvitix.lightlesson.ui

import com.alibaba.fastjson.JSON
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.lzy.okgo.model.Response

class AxxLightLessonsAnswerActivityUpdateLearnProgressCallback : GSJsonCallback<JSON>() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<JSON>) {
        System.out.print("progress log : net success p2" + result.message);
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        System.out.print("progress log : net error " + message);
    }
}
