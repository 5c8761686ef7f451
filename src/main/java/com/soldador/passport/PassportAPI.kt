/*
 * Wraps a passport login service: password, verification-code and one-key login, sending codes,
 * token refresh (async and blocking), user switching, password update and logout. Each request
 * method builds a flat string map, sends it through the INetAdapter stored in Holder to an
 * endpoint from Holder, and parses the returned JSON with org.json into a BaseResponseBean with a
 * typed body. Tokens and the user id are stored through SharedPreferencesUtil under the
 * companion's keys: login, switch, refresh and updateToken write them, and kickOut erases them.
 * The companion flag isUsePassport is shared by every object and gates most requests. init hands
 * the Context to SharedPreferencesUtil and must run before the stored flag is read; most request
 * methods throw RuntimeException when no adapter has been set.
 */
package com.soldador.passport

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.soldador.passport.Passport.AdapterCallback
import com.soldador.passport.Passport.Callback
import com.soldador.passport.Passport.CheckTokenValidity
import com.soldador.passport.Passport.RefreshTokenCallback
import com.soldador.passport.adapter.INetAdapter
import com.soldador.passport.bean.BaseResponseBean
import com.soldador.passport.bean.LoginResponseBean
import com.soldador.passport.bean.RefreshResponseBean
import com.soldador.passport.bean.UpdatePsdResponseBean
import com.soldador.passport.bean.UserSwitchResponseBean
import com.soldador.passport.util.SharedPreferencesUtil
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap

/**
 * The constructor is private, so objects come only from the companion's lazy instance and from
 * Holder.passportApi. Every fluent setter returns the companion instance, not this.
 */
class PassportAPI private constructor() {
    /**
     * Tag that v logs under.
     */
    private val TAG = "callback"
    /**
     * Per-object flag read only by v. setDebug on one object does not change logging done through
     * another object.
     */
    private var isDebug = false


    companion object {
        /**
         * Process-wide switch shared by all objects. init and getIsUsePassport load it from
         * preferences, defaulting to true. setUsePassport(false) turns it off and kickOut turns it
         * back on. While false, request methods report an error with code -1 and sends nothing,
         * and refresh and refreshSynchronization call onPass at once.
         */
        var isUsePassport = true
        const val CODE_1001 = "1001"
        const val CODE_1002 = "1002"
        const val CODE_1003 = "1003"
        const val CODE_1004 = "1004"
        const val CODE_1005 = "1005"
        const val CODE_1006 = "1006"
        const val CODE_1007 = "1007"
        const val CODE_1008 = "1008"
        const val CODE_1009 = "1009"
        const val CODE_1010 = "1010"
        const val CODE_1011 = "1011"
        const val CODE_1012 = "1012"
        const val CODE_1013 = "1013"
        const val CODE_1014 = "1014"

        const val CODE_1 = "1"
        /**
         * Preference keys. TOKEN_S holds the short token, written from axxProof at login, ptoken
         * at refresh and jwt at switch. TOKEN_L holds the refresh token. TOKEN_S_USER is a second
         * copy of the short token written by refresh, switch and updateToken but not by login.
         */
        const val TOKEN_S = "token_s"
        const val TOKEN_L = "token_l"
        const val USER_ID = "user_id"
        const val IS_USE_PASSPORT = "is_use_passport"
        const val TOKEN_S_USER = "token_s_user"

        /**
         * Created on first access. Kotlin's default lazy mode is synchronized, so all threads get
         * the same object.
         */
        val instance: PassportAPI by lazy { PassportAPI() }

        /** The same object for Kotlin callers, which can't call the getter of instance. */
        @JvmName("getInstanceForKotlin")
        fun getInstance(): PassportAPI = instance
    }


    /**
     * Static configuration shared by every PassportAPI: endpoint URLs, device and login system
     * from init, the network adapter, the Context and the refresh callback. The URL setters are
     * private, so only Holder can change them.
     */
    object Holder {
        var BASE_URL = "https://www.passport-service.example/"
            private set
        /**
         * Each endpoint is a plain string concatenated when Holder is initialized, not a computed
         * getter. A later change to BASE_URL would not reach these values.
         */
        var LOGIN = BASE_URL + "surrogates/passport/user/login"
            private set
        var VALIDATE = BASE_URL + "surrogates/validate/code/verificationCode"
            private set
        var REFRESH_TOKEN = BASE_URL + "surrogates/passport/user/refresh"
            private set
        var LOGOUT = BASE_URL + "surrogates/passport/user/logout"
            private set
        var USER_SWITCH = BASE_URL + "surrogates/passport/user/switch"
            private set
        var UPDATE_PASSWORD = BASE_URL + "surrogates/passport/user/update/password"
            private set
        @get:JvmName("getINSTANCE")
        val passportApi: PassportAPI = PassportAPI()
        /**
         * Stays empty until init. The login methods send "" for a null device or login system.
         */
        var device: String? = ""
        var loginSystem: String? = ""
        /**
         * Every network call goes through this adapter. The public request methods except
         * updatePassword throw RuntimeException when it is null, before checking the passport
         * switch.
         */
        var mINetAdapter: INetAdapter? = null
        var mContext: Context? = null
        /**
         * Read only by refreshTokenCallback.
         */
        var mRefreshTokenCallback: RefreshTokenCallback? = null

        init {
            BASE_URL = "https://www.passport-service.example/"
            LOGIN = BASE_URL + "surrogates/passport/user/login"
            VALIDATE = BASE_URL + "surrogates/validate/code/verificationCode"
            REFRESH_TOKEN = BASE_URL + "surrogates/passport/user/refresh"
            LOGOUT = BASE_URL + "surrogates/passport/user/logout"
            USER_SWITCH = BASE_URL + "surrogates/passport/user/switch"
            UPDATE_PASSWORD = BASE_URL + "surrogates/passport/user/update/password"
            device = ""
            loginSystem = ""
        }
    }

    /**
     * Stores device, login system and context in Holder and passes the context to
     * SharedPreferencesUtil.init. It then loads the switch, using true when getBoolean yields
     * null. Returns the companion instance for chaining.
     */
    fun init(device: String, loginSystem: String, context: Context): PassportAPI {
        Holder.device = device
        Holder.loginSystem = loginSystem
        Holder.mContext = context
        SharedPreferencesUtil.init(context)
        isUsePassport = SharedPreferencesUtil.getBoolean(IS_USE_PASSPORT, true) ?: true

        return instance
    }

    /**
     * Must be called before any request that checks for an adapter, or those calls throw.
     */
    fun setNetAdapter(netAdapter: INetAdapter): PassportAPI {
        Holder.mINetAdapter = netAdapter
        return instance
    }

    /**
     * Registers the listener that refreshTokenCallback forwards to. A second call replaces the
     * first.
     */
    fun setRefreshTokenCallback(mRefreshTokenCallback: RefreshTokenCallback): PassportAPI {
        Holder.mRefreshTokenCallback = mRefreshTokenCallback
        return instance
    }

    /**
     * Affects only this object's v. Some methods log through instance.v, so their output follows
     * the companion instance's flag instead.
     */
    fun setDebug(isDebug: Boolean): PassportAPI {
        this.isDebug = isDebug
        return instance
    }

    /**
     * kickOut runs first: it clears the stored tokens and sets the switch to true in memory and in
     * preferences. Only a false argument is then written. For example, setUsePassport(true) just
     * clears tokens and leaves passport on, while setUsePassport(false) clears tokens and stores
     * false.
     */
    fun setUsePassport(usePassport: Boolean) {
        kickOut()
        if (!usePassport) {
            isUsePassport = usePassport
            SharedPreferencesUtil.putBoolean(IS_USE_PASSPORT, isUsePassport)
        }
    }

    /**
     * loginType "1". The checks run in order: a missing adapter throws; a disabled switch calls
     * onError with code -1 and sends nothing.
     */
    fun loginByPassword(username: String, password: String, callback: Callback<LoginResponseBean>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["loginSystem"] = Holder.loginSystem ?: ""
        request["username"] = username
        request["password"] = password
        request["device"] = Holder.device ?: ""
        request["loginType"] = "1"
        // Map minus key returns a copy without that key, so the password is kept out of the log
        // while the request still carries it.
        v("loginByPassword: ${request - "password"}")
        login(request, callback)
    }

    /**
     * loginType "2", carrying the code received through sendValidateCode.
     */
    fun loginByValidateCode(username: String, validateCode: String, callback: Callback<LoginResponseBean>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["loginSystem"] = Holder.loginSystem ?: ""
        request["username"] = username
        request["validateCode"] = validateCode
        request["device"] = Holder.device ?: ""
        request["loginType"] = "2"
        // validateCode is left out of the logged copy.
        v("loginByValidateCode: ${request - "validateCode"}")
        login(request, callback)
    }

    /**
     * loginType "5", carrying appId and clToken instead of a username.
     */
    fun oneKeyLogin(appId: String, clToken: String, callback: Callback<LoginResponseBean>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["loginSystem"] = Holder.loginSystem ?: ""
        request["device"] = Holder.device ?: ""
        request["loginType"] = "5"
        request["appId"] = appId
        request["clToken"] = clToken
        // clToken is left out of the logged copy.
        v("oneKeyLogin: ${request - "clToken"}")
        login(request, callback)
    }

    /**
     * Shared send-and-parse path for the three login methods. Tokens are stored here, so every
     * login type persists them the same way.
     */
    private fun login(request: Map<String, String>, callback: Callback<LoginResponseBean>) {
        Holder.mINetAdapter?.requestJson(Holder.LOGIN, request, object : AdapterCallback {
            override fun onCallback(json: String?, code: Int, msg: String?) {
                // A null or empty body yields the "net work error" message whatever the code is.
                if (!TextUtils.isEmpty(json)) {
                    // Codes from 20 through 299 are parsed as success. For example, 200 is parsed,
                    // while 404 calls onError with the adapter's msg. onError always receives code
                    // -1 here.
                    if (code in 20..299) {
                        try {
                            val jsonObject = JSONObject(json)
                            val response = BaseResponseBean<LoginResponseBean>()
                            // optInt returns 0 when status is absent, so a response without status
                            // is treated like status 0 below.
                            response.status = jsonObject.optInt("status", 0)
                            response.errorCode = jsonObject.optString("errorCode", "")
                            response.errorMessage = jsonObject.optString("errorMessage", "")
                            // optString gives "" when body is absent, and the JSON text when body
                            // is an object; that text is parsed again below.
                            val body = jsonObject.optString("body")
                            if (!TextUtils.isEmpty(body)) {
                                // With status 0 the body is not read and response.body is not set
                                // here, yet onSuccess still fires. Callers must check status
                                // themselves.
                                if (response.status != null && response.status == 0) {
                                    // status 0: body is not parsed
                                } else {
                                    val bodyBean = LoginResponseBean()
                                    val bodyJson = JSONObject(body)
                                    bodyBean.axxProof = bodyJson.optString("axxProof")
                                    // businessUserId is read as the first element of a JSON array.
                                    // An absent key or an empty array throws and ends in the catch
                                    // below as a data error.
                                    bodyBean.businessUserId = bodyJson.optJSONArray("businessUserId").getString(0)
                                    bodyBean.refreshToken = bodyJson.optString("refreshToken")
                                    bodyBean.gsId = bodyJson.optString("gsId")
                                    response.body = bodyBean
                                    // The tokens are written only when a body was parsed, and
                                    // before onSuccess, so a callback that reads getToken_S
                                    // already sees the new value.
                                    SharedPreferencesUtil.putString(TOKEN_S, bodyBean.axxProof ?: "")
                                    SharedPreferencesUtil.putString(TOKEN_L, bodyBean.refreshToken ?: "")
                                    SharedPreferencesUtil.putString(USER_ID, bodyBean.businessUserId ?: "")
                                }
                            }
                            // onSuccess runs inside the try. If the caller's onSuccess throws, the
                            // catch then calls onError, so one request can reach both callbacks.
                            callback.onSuccess(response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onError("数据错误", -1)
                        }
                    } else {
                        callback.onError(msg, -1)
                    }
                } else {
                    callback.onError("net work error", -1)
                }
            }
        })
    }

    /**
     * Sends the caller's map unchanged as JSON. Unlike the other request methods, it checks
     * neither the adapter nor the switch, and it stores nothing.
     */
    fun updatePassword(request: Map<String, String>, callback: Callback<UpdatePsdResponseBean>) {
        Holder.mINetAdapter?.requestJson(Holder.UPDATE_PASSWORD, request, object : AdapterCallback {
            override fun onCallback(json: String?, code: Int, msg: String?) {
                if (!TextUtils.isEmpty(json)) {
                    if (code in 20..299) {
                        try {
                            val jsonObject = JSONObject(json)
                            val response = BaseResponseBean<UpdatePsdResponseBean>()
                            response.status = jsonObject.optInt("status", 0)
                            response.errorCode = jsonObject.optString("errorCode", "")
                            response.errorMessage = jsonObject.optString("errorMessage", "")
                            val body = jsonObject.optString("body")
                            if (!TextUtils.isEmpty(body)) {
                                if (response.status != null && response.status == 0) {
                                    // status 0: body is not parsed
                                } else {
                                    val bodyBean = UpdatePsdResponseBean()
                                    val bodyJson = JSONObject(body)
                                    bodyBean.msg = bodyJson.optString("msg")
                                    // The nested status defaults to -1, which keeps an absent
                                    // value apart from 0.
                                    bodyBean.status = bodyJson.optInt("status", -1)
                                    response.body = bodyBean
                                }
                            }
                            callback.onSuccess(response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onError("数据错误", -1)
                        }
                    } else {
                        callback.onError(msg, -1)
                    }
                } else {
                    callback.onError("net work error", -1)
                }
            }
        })
    }

    /**
     * Sends a form with businessType fixed to "login". The whole map, including the telephone
     * number, is logged.
     */
    fun sendValidateCode(telephone: String, callback: Callback<String>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["telephone"] = telephone
        request["businessType"] = "login"
        v("sendValidateCode: $request")
        // The verification-code and refresh endpoints use the adapter's form method; the other
        // endpoints use requestJson.
        Holder.mINetAdapter?.requestForm(Holder.VALIDATE, request, object : AdapterCallback {
            override fun onCallback(json: String?, code: Int, msg: String?) {
                if (!TextUtils.isEmpty(json)) {
                    if (code in 20..299) {
                        try {
                            val jsonObject = JSONObject(json)
                            val response = BaseResponseBean<String>()
                            response.status = jsonObject.optInt("status", 0)
                            response.errorCode = jsonObject.optString("errorCode", "")
                            response.errorMessage = jsonObject.optString("errorMessage", "")
                            // Only status, errorCode and errorMessage are read; any body in the
                            // reply is ignored.
                            callback.onSuccess(response)
                        } catch (e: Exception) {
                            callback.onError("数据错误", -1)
                        }
                    } else {
                        callback.onError(msg, -1)
                    }
                } else {
                    callback.onError("net work error", -1)
                }
            }
        })
    }

    /**
     * Sends the given refresh token and only parses the reply. Storing new tokens is left to
     * refresh.
     */
    fun refreshToken(refreshToken: String, callback: Callback<RefreshResponseBean>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["refreshToken"] = refreshToken
        // The map has only the key that is removed, so this always logs an empty map. For example,
        // {refreshToken=abc} logs "refreshToken: {}".
        v("refreshToken: ${request - "refreshToken"}")
        Holder.mINetAdapter?.requestForm(Holder.REFRESH_TOKEN, request, object : AdapterCallback {
            override fun onCallback(json: String?, code: Int, msg: String?) {
                if (!TextUtils.isEmpty(json)) {
                    if (code in 20..299) {
                        try {
                            val jsonObject = JSONObject(json)
                            val response = BaseResponseBean<RefreshResponseBean>()
                            response.status = jsonObject.optInt("status", 0)
                            response.errorCode = jsonObject.optString("errorCode", "")
                            response.errorMessage = jsonObject.optString("errorMessage", "")
                            val body = jsonObject.optString("body")
                            if (!TextUtils.isEmpty(body)) {
                                if (response.status != null && response.status == 0) {
                                    // status 0: body is not parsed
                                } else {
                                    val bodyBean = RefreshResponseBean()
                                    val bodyJson = JSONObject(body)
                                    bodyBean.ptoken = bodyJson.optString("ptoken")
                                    bodyBean.refreshToken = bodyJson.optString("refreshToken")
                                    response.body = bodyBean
                                }
                            }
                            callback.onSuccess(response)
                        } catch (e: Exception) {
                            callback.onError("数据错误", -1)
                        }
                    } else {
                        callback.onError(msg, -1)
                    }
                } else {
                    callback.onError("net work error", -1)
                }
            }
        })
    }

    /**
     * Blocking variant: the adapter returns the reply text on the calling thread, and the callback
     * runs before this method returns. No HTTP code is available, so only the null or empty check
     * applies. An IOException from the adapter propagates to the caller.
     */
    @Throws(IOException::class)
    fun refreshTokenSynchronization(refreshToken: String, callback: Callback<RefreshResponseBean>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["refreshToken"] = refreshToken
        v("refreshToken: ${request - "refreshToken"}")
        val json: String? = Holder.mINetAdapter?.requestFormSynchronization(Holder.REFRESH_TOKEN, request)
        // Any non-empty text goes to the JSON parser; a parse failure becomes a data error with
        // code -1.
        if (!TextUtils.isEmpty(json)) {
            try {
                val jsonObject = JSONObject(json)
                val response = BaseResponseBean<RefreshResponseBean>()
                response.status = jsonObject.optInt("status", 0)
                response.errorCode = jsonObject.optString("errorCode", "")
                response.errorMessage = jsonObject.optString("errorMessage", "")
                val body = jsonObject.optString("body")
                if (!TextUtils.isEmpty(body)) {
                    if (response.status != null && response.status == 0) {
                        // status 0: body is not parsed
                    } else {
                        val bodyBean = RefreshResponseBean()
                        val bodyJson = JSONObject(body)
                        bodyBean.ptoken = bodyJson.optString("ptoken")
                        bodyBean.refreshToken = bodyJson.optString("refreshToken")
                        response.body = bodyBean
                    }
                }
                callback.onSuccess(response)
            } catch (e: Exception) {
                callback.onError("数据错误", -1)
            }
        } else {
            callback.onError("net work error", -1)
        }
    }

    /**
     * Sends an empty JSON map to the logout endpoint; the map carries no token.
     */
    fun logOutApp(callback: Callback<String>) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        v("logOutApp: $request")
        Holder.mINetAdapter?.requestJson(Holder.LOGOUT, request, object : AdapterCallback {
            override fun onCallback(json: String?, code: Int, msg: String?) {
                if (!TextUtils.isEmpty(json)) {
                    if (code in 20..299) {
                        try {
                            val jsonObject = JSONObject(json)
                            val response = BaseResponseBean<String>()
                            response.status = jsonObject.optInt("status", 0)
                            response.errorCode = jsonObject.optString("errorCode", "")
                            response.errorMessage = jsonObject.optString("errorMessage", "")
                            callback.onSuccess(response)
                            // Logged only after the caller's onSuccess returns without throwing.
                            v("logOutApp: 登出成功")
                        } catch (e: Exception) {
                            v("logOutApp: $e")
                            callback.onError("数据错误", -1)
                        }
                    } else {
                        callback.onError(msg, -1)
                    }
                } else {
                    callback.onError("net work error", -1)
                }
            }
        })
        // Runs as soon as requestJson returns, not inside the callback. Local tokens are cleared
        // whatever the server answers, and the switch is reset to true.
        kickOut()
    }

    /**
     * Needs a stored short token, which it sends in the body together with the target business
     * user id.
     */
    fun userSwitch(
            businessUserId: String,
            isForce: Boolean,
            callback: Callback<UserSwitchResponseBean>
    ) {
        if (Holder.mINetAdapter == null) throw RuntimeException("请添加网络请求适配器")
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val token_s = getToken_S()
        // Logs only whether a token exists, showing "***" or nothing, never the token itself.
        instance.v("PassportAPI: token_s" + (if (TextUtils.isEmpty(token_s)) "" else "***"))
        if (!TextUtils.isEmpty(token_s)) {
            val request = HashMap<String, String>()
            request["businessUserId"] = businessUserId
            request["loginSystem"] = Holder.loginSystem ?: ""
            request["token"] = token_s ?: ""
            // Boolean.toString sends "true" or "false".
            request["force"] = isForce.toString()
            v("userSwitch: ${request - "token"}")
            Holder.mINetAdapter?.requestJson(Holder.USER_SWITCH, request, object : AdapterCallback {
                override fun onCallback(json: String?, code: Int, msg: String?) {
                    if (!TextUtils.isEmpty(json)) {
                        if (code in 20..299) {
                            try {
                                val jsonObject = JSONObject(json)
                                val response = BaseResponseBean<UserSwitchResponseBean>()
                                response.status = jsonObject.optInt("status", 0)
                                response.errorCode = jsonObject.optString("errorCode", "")
                                response.errorMessage = jsonObject.optString("errorMessage", "")
                                val body = jsonObject.optString("body")
                                if (!TextUtils.isEmpty(body)) {
                                    if (response.status != null && response.status == 0) {
                                        // status 0: body is not parsed
                                    } else {
                                        val bodyBean = UserSwitchResponseBean()
                                        val bodyJson = JSONObject(body)
                                        bodyBean.businessIds = bodyJson.optString("businessIds")
                                        bodyBean.loginSystem = bodyJson.optString("loginSystem")
                                        bodyBean.gsId = bodyJson.optString("gsId")
                                        bodyBean.jwt = bodyJson.optString("jwt")
                                        bodyBean.businessPlatform = bodyJson.optString("businessPlatform")
                                        response.body = bodyBean
                                        // The returned jwt replaces both short-token copies.
                                        // TOKEN_L and USER_ID are left unchanged.
                                        SharedPreferencesUtil.putString(TOKEN_S, bodyBean.jwt ?: "")
                                        SharedPreferencesUtil.putString(TOKEN_S_USER, bodyBean.jwt ?: "")
                                    }
                                }
                                callback.onSuccess(response)
                            } catch (e: Exception) {
                                callback.onError("数据错误", -1)
                            }
                        } else {
                            callback.onError(msg, -1)
                        }
                    } else {
                        callback.onError("net work error", -1)
                    }
                }
            })
        } else {
            // With no stored short token, no request is sent.
            callback.onError("token为null", -1)
        }
    }

    /**
     * When the switch is off, it passes without any network call. Otherwise it reads TOKEN_L,
     * fails when that is empty, and else starts an async refresh. onPass is called only after a
     * reply with nonzero status, a parsed body and both tokens non-empty, once the new tokens are
     * stored.
     */
    fun refresh(checkTokenValidity: CheckTokenValidity) {
        try {
            if (!isUsePassport) {
                checkTokenValidity.onPass()
                return
            }
            val token_l = getToken_L()
            instance.v("PassportAPI: token_l" + (if (TextUtils.isEmpty(token_l)) "" else "***"))
            if (!TextUtils.isEmpty(token_l)) {
                instance.v("PassportAPI: 开始刷新")
                instance.refreshToken(token_l
                        ?: "", object : Callback<RefreshResponseBean> {
                    override fun onError(msg: String?, code: Int?) {
                        try {
                            checkTokenValidity.onFail()
                            instance.v("PassportAPI: 刷新请求失败$msg")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            checkTokenValidity.onFail()
                            instance.v("PassportAPI: 刷新请求失败$e")
                        }
                    }

                    override fun onSuccess(response: BaseResponseBean<RefreshResponseBean>) {
                        try {
                            // && binds tighter than ||, so this reads as (status == 0) or body
                            // missing. For example, status 1 with no body fails, and status 0
                            // fails even with a body.
                            if (response.status != null && response.status == 0 || response.body == null) {
                                try {
                                    checkTokenValidity.onFail()
                                    instance.v("PassportAPI: 刷新请求失败")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    checkTokenValidity.onFail()
                                    instance.v("PassportAPI: 刷新请求失败$e")
                                }
                                return
                            }
                            // Both tokens must be non-empty. For example, ptoken "x" with
                            // refreshToken "" calls onFail and stores nothing.
                            if (TextUtils.isEmpty(response.body?.refreshToken)) {
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                return
                            }
                            if (TextUtils.isEmpty(response.body?.ptoken)) {
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                return
                            }
                            // The timestamp is used only in the log message.
                            val currentTimeMillis = System.currentTimeMillis()
                            // ptoken goes into both short-token keys, and the refresh token is
                            // replaced, so the next refresh sends the new one.
                            SharedPreferencesUtil.putString(TOKEN_S, response.body?.ptoken ?: "")
                            SharedPreferencesUtil.putString(TOKEN_S_USER, response.body?.ptoken
                                    ?: "")
                            SharedPreferencesUtil.putString(TOKEN_L, response.body?.refreshToken
                                    ?: "")
                            checkTokenValidity.onPass()
                            instance.v("PassportAPI: 刷新成功  refresh_time=$currentTimeMillis")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            checkTokenValidity.onFail()
                            instance.v("PassportAPI: 刷新请求失败$e")
                        }
                    }
                })
            } else {
                // With no stored refresh token, it fails without sending a request.
                checkTokenValidity.onFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            checkTokenValidity.onFail()
            instance.v("PassportAPI: 刷新请求失败$e")
        }
    }

    @Synchronized
    fun refreshSynchronization(checkTokenValidity: CheckTokenValidity) {
        try {
            if (!isUsePassport) {
                checkTokenValidity.onPass()
                return
            }
            val token_l = getToken_L()
            instance.v("PassportAPI: token_l" + (if (TextUtils.isEmpty(token_l)) "" else "***"))
            if (!TextUtils.isEmpty(token_l)) {
                instance.v("PassportAPI: 开始刷新")
                // Blocks the calling thread. An IOException from the adapter reaches the outer
                // catch below and becomes onFail.
                instance.refreshTokenSynchronization(token_l
                        ?: "", object : Callback<RefreshResponseBean> {
                    override fun onError(msg: String?, code: Int?) {
                        try {
                            checkTokenValidity.onFail()
                            instance.v("PassportAPI: 刷新请求失败$msg")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            checkTokenValidity.onFail()
                            instance.v("PassportAPI: 刷新请求失败$e")
                        }
                    }

                    override fun onSuccess(response: BaseResponseBean<RefreshResponseBean>) {
                        try {
                            if (response.status != null && response.status == 0 || response.body == null) {
                                try {
                                    checkTokenValidity.onFail()
                                    instance.v("PassportAPI: 刷新请求失败")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    checkTokenValidity.onFail()
                                    instance.v("PassportAPI: 刷新请求失败$e")
                                }
                                return
                            }
                            if (TextUtils.isEmpty(response.body?.refreshToken)) {
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                return
                            }
                            if (TextUtils.isEmpty(response.body?.ptoken)) {
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                return
                            }
                            // Same checks and storage order as refresh, but all of it runs while
                            // the lock is held.
                            val currentTimeMillis = System.currentTimeMillis()
                            SharedPreferencesUtil.putString(TOKEN_S, response.body?.ptoken ?: "")
                            SharedPreferencesUtil.putString(TOKEN_S_USER, response.body?.ptoken
                                    ?: "")
                            SharedPreferencesUtil.putString(TOKEN_L, response.body?.refreshToken
                                    ?: "")
                            checkTokenValidity.onPass()
                            instance.v("PassportAPI: 刷新成功  refresh_time=$currentTimeMillis")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            checkTokenValidity.onFail()
                            instance.v("PassportAPI: 刷新请求失败$e")
                        }
                    }

                })
            } else {
                checkTokenValidity.onFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            checkTokenValidity.onFail()
            instance.v("PassportAPI: 刷新请求失败$e")
        }
    }

    /**
     * Writes an externally obtained short token into both short-token keys and the refresh token
     * into TOKEN_L. USER_ID is untouched, and nothing is written while the switch is off.
     */
    fun updateToken(token: String, refreshToken: String) {
        if (!isUsePassport) return
        SharedPreferencesUtil.putString(TOKEN_S, token)
        SharedPreferencesUtil.putString(TOKEN_S_USER, token)
        SharedPreferencesUtil.putString(TOKEN_L, refreshToken)
    }

    /**
     * Forwards to the registered listener; it does nothing if none is set.
     */
    fun refreshTokenCallback(code: String, message: String) {
        Holder.mRefreshTokenCallback?.onRefresh(code, message)
    }

    /**
     * Defaults to "" when nothing is stored. The return type allows null, so callers test with
     * TextUtils.isEmpty, which covers both cases.
     */
    fun getToken_L(): String? {
        return SharedPreferencesUtil.getString(TOKEN_L, "")
    }

    fun getToken_S(): String? {
        return SharedPreferencesUtil.getString(TOKEN_S, "")
    }

    fun getToken_S_User(): String? {
        return SharedPreferencesUtil.getString(TOKEN_S_USER, "")
    }

    fun getUser_Id(): String? {
        return SharedPreferencesUtil.getString(USER_ID, "")
    }

    /**
     * Reloads the switch from preferences and updates the shared field before returning it. The
     * `?: true` fallback means it never returns null.
     */
    fun getIsUsePassport(): Boolean? {
        isUsePassport = SharedPreferencesUtil.getBoolean(IS_USE_PASSPORT, true) ?: true
        return isUsePassport
    }

    /**
     * Used by setUsePassport and logOutApp. It removes the four token and user entries and the
     * switch, then writes the switch back as true. Any exception is only logged, and no exception
     * reaches the caller.
     */
    fun kickOut() {
        try {
            SharedPreferencesUtil.remove(TOKEN_L)
            SharedPreferencesUtil.remove(TOKEN_S)
            SharedPreferencesUtil.remove(TOKEN_S_USER)
            SharedPreferencesUtil.remove(USER_ID)
            // Removing the switch and then writing it leaves the key stored as true, matching the
            // in-memory value.
            SharedPreferencesUtil.remove(IS_USE_PASSPORT)
            isUsePassport = true
            SharedPreferencesUtil.putBoolean(IS_USE_PASSPORT, isUsePassport)
            v("logOutApp: 删除信息成功")
        } catch (e: Exception) {
            v("logOutApp: 删除信息失败")
        }
    }

    /**
     * Writes a verbose log under the tag "callback" only when this object's isDebug is true.
     */
    fun v(msg: String) {
        if (isDebug) Log.v(TAG, "PassportAPI msg:$msg")
    }
}
