package soldador.com.learn.application

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.soldador.passport.Passport
import com.soldador.passport.PassportAPI
import com.soldador.passport.adapter.INetAdapter
import com.solvadex.net.BodyType
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import org.json.JSONObject

/**
 * The passport's requests, sent the way the app sends its own: the asynchronous ones through
 * GSRequest, carrying the session's token and answering with the reply's text, HTTP code and
 * message; the synchronous ones (the token refresh inside a request) block on OkGo and return the
 * reply's text.
 */
class PassportNetAdapter : INetAdapter {

    override fun requestForm(url: String, param: Map<String, String>, adapterCallback: Passport.AdapterCallback) {
        request(url, BodyType.BODY_FORM, param, adapterCallback)
    }

    override fun requestJson(url: String, param: Map<String, String>, adapterCallback: Passport.AdapterCallback) {
        request(url, BodyType.BODY_JSON, param, adapterCallback)
    }

    override fun requestFormSynchronization(url: String, param: Map<String, String>): String {
        return OkGo.post<String>(url).params(HashMap(param)).execute().use { it.body()?.string() ?: "" }
    }

    override fun requestJsonSynchronization(url: String, param: Map<String, String>): String {
        return OkGo.post<String>(url).upJson(JSONObject(param)).execute().use { it.body()?.string() ?: "" }
    }

    private fun request(url: String, bodyType: Int, param: Map<String, String>, adapterCallback: Passport.AdapterCallback) {
        // The session the request is made in, read now: sign-out clears it as soon as it has handed its request over.
        val token = PassportAPI.getInstance().getToken_S()
        GSRequest.startRequest(url, bodyType, param, object : GSStringCallback() {
            override fun onStart(request: Request<String, out Request<*, *>>?) {
                super.onStart(request)
                if (!token.isNullOrEmpty()) {
                    request?.headers("token", token)
                }
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, body: String?) {
                adapterCallback.onCallback(body, code, response?.message())
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                adapterCallback.onCallback(mResponse, code, msg)
            }
        })
    }
}
