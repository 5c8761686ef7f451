/*
 * Accepts a plain string response and ignores both success and error, so the request's outcome
 * never changes the screen.
 */
package soldador.com.learn.studentapp.aiscene

import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response

class DialogueBehaviorCallback : GSStringCallback() {
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {

    }
}
